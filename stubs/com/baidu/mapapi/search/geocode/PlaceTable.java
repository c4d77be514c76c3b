// Part of the Baidu map/location stand-in (no class of the SDK): the named places in places.csv
// beside this file, read once from the class path, and distances between points in metres.
package com.baidu.mapapi.search.geocode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {
    private static List<Place> places;

    private PlaceTable() {
    }

    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final double latitude;
        public final double longitude;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            district = f[4];
            latitude = Double.parseDouble(f[5]);
            longitude = Double.parseDouble(f[6]);
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceTable.class.getResourceAsStream("places.csv")) {
                if (in != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (String line; (line = reader.readLine()) != null; ) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            list.add(new Place(line.split(",")));
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.csv", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place closest to the point, or null when the table is empty. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place place : all()) {
            if (best == null || distance(latitude, longitude, place.latitude, place.longitude)
                    < distance(latitude, longitude, best.latitude, best.longitude)) {
                best = place;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
