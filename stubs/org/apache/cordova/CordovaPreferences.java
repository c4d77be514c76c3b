// Patched copy of Cordova's org.apache.cordova.CordovaPreferences (the app was built against a patched
// Cordova; stock 10.1.1 lacks getAppendUserAgent): the preferences of config.xml, keys without case,
// where the launching Intent's extras win; getAppendUserAgent is the user-agent suffix by which
// mini-app pages know that they run inside the app.
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

public class CordovaPreferences {
    private static final String APPEND_USER_AGENT = "CCMiniApp";
    private final HashMap<String, String> prefs = new HashMap<>();
    private Bundle preferencesBundleExtras;

    public static String getAppendUserAgent() {
        return APPEND_USER_AGENT;
    }

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public void set(String name, boolean value) {
        set(name, String.valueOf(value));
    }

    public boolean contains(String name) {
        return getString(name, null) != null;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInteger(String name, int defaultValue) {
        String value = getString(name, null);
        // Colours such as "0xff000000" or "#ff000000" are read as hex.
        return value == null ? defaultValue : (int) Long.decode(value.startsWith("#") ? "0x" + value.substring(1) : value).longValue();
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        if (preferencesBundleExtras != null && preferencesBundleExtras.get(name) != null) {
            return String.valueOf(preferencesBundleExtras.get(name));
        }
        String value = prefs.get(name);
        return value == null ? defaultValue : value;
    }
}
