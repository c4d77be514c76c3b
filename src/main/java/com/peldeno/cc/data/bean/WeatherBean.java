/*
 * Read-only weather snapshot in three parts: current conditions in NowBean, the place in
 * LocationBean and a list of daily ForecastsBean entries. Nothing in these classes assigns a
 * field, so values must be filled from outside, for example by a reflection-based mapper that
 * matches the snake_case field names to the sample keys. The outer class and every nested class
 * implement Serializable, so a whole snapshot can be written out as one object graph.
 */
package com.peldeno.cc.data.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherBean implements Serializable {
    /**
     * now : {"text":"多云","image_url":"","color":"#c67700","temp":39,"feels_like":45,"rh":29,"wind_class":"小于3级","wind_dir":"西南风","uptime":"07:00"}
     * forecasts : [{"date":"2017-07-15","week":"星期六","text_day":"多云","text_night":"多云","high":40,"low":28,"wd_day":"西北风","wd_night":"西北风","wc_day":"3-4级","wc_night":"小于3级"},{"date":"2017-07-16","week":"星期日","text_day":"晴","text_night":"多云","high":35,"low":29,"wd_day":"西南风","wd_night":"东南风","wc_day":"小于3级","wc_night":"小于3级"},{"date":"2017-07-17","week":"星期一","text_day":"晴","text_night":"晴","high":35,"low":31,"wd_day":"西南风","wd_night":"东北风","wc_day":"小于3级","wc_night":"小于3级"}]
     * location : {"id":"WTSM321MVET0","name":"从化","country":"中国","province":"广东","city":"广州","timezone":"Asia/Shanghai","timezone_offset":"+08:00"}
     */

    private NowBean now;
    /**
     * Serializing a WeatherBean also needs the runtime List held in forecasts to be serializable.
     * A null location or forecasts list is allowed and simply stays null.
     */
    private LocationBean location;
    private List<ForecastsBean> forecasts;


    public NowBean getNow() {
        return now;
    }

    public LocationBean getLocation() {
        return location;
    }

    public List<ForecastsBean> getForecasts() {
        return forecasts;
    }

    /**
     * The sample keys image_url and color have no matching field here, so a mapper keyed on field
     * names drops them.
     */
    public static class NowBean implements Serializable{
        /**
         * text : 多云
         * image_url :
         * color : #c67700
         * temp : 39
         * feels_like : 45
         * rh : 29
         * wind_class : 小于3级
         * wind_dir : 西南风
         * uptime : 07:00
         */

        private String text;
        /**
         * temp, feels_like and rh are primitives that read 0 when their key is absent, so 0 cannot
         * be told apart from a missing reading. The sample gives temp 39, feels_like 45 and rh 29.
         */
        private int temp;
        private int feels_like;
        private int rh;
        private String wind_class;
        private String wind_dir;
        /**
         * uptime stays a string such as 07:00 and is never parsed into a time type.
         */
        private String uptime;

        public String getText() {
            return text;
        }

        public int getTemp() {
            return temp;
        }

        public int getFeels_like() {
            return feels_like;
        }

        public int getRh() {
            return rh;
        }

        public String getWind_class() {
            return wind_class;
        }

        public String getWind_dir() {
            return wind_dir;
        }

        public String getUptime() {
            return uptime;
        }
    }

    /**
     * The sample's timezone and timezone_offset have no field, so only id, name, country, province
     * and city are kept.
     */
    public static class LocationBean implements Serializable{
        /**
         * id : WTSM321MVET0
         * name : 从化
         * country : 中国
         * province : 广东
         * city : 广州
         * timezone : Asia/Shanghai
         * timezone_offset : +08:00
         */

        private String id;
        private String name;
        private String country;
        private String province;
        private String city;

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * One entry per day. The sample's three consecutive days each give a high and a low, such as
     * 40 and 28 on the first day.
     */
    public static class ForecastsBean implements Serializable{
        /**
         * date : 2017-07-15
         * week : 星期六
         * text_day : 多云
         * text_night : 多云
         * high : 40
         * low : 28
         * wd_day : 西北风
         * wd_night : 西北风
         * wc_day : 3-4级
         * wc_night : 小于3级
         */

        private String date;
        /**
         * date and week arrive as plain strings and are neither parsed nor checked against each
         * other.
         */
        private String week;
        private String text_day;
        private String text_night;
        /**
         * These primitive ints read 0 when their key is missing, just as the NowBean readings do.
         */
        private int high;
        private int low;
        private String wd_day;
        private String wd_night;
        private String wc_day;
        private String wc_night;

        public String getWd_night() {
            return wd_night;
        }

        public String getDate() {
            return date;
        }

        public int getHigh() {
            return high;
        }

        public String getWeek() {
            return week;
        }

        public String getText_night() {
            return text_night;
        }

        public String getWd_day() {
            return wd_day;
        }

        public int getLow() {
            return low;
        }

        public String getWc_night() {
            return wc_night;
        }

        public String getText_day() {
            return text_day;
        }

        public String getWc_day() {
            return wc_day;
        }
    }
}
