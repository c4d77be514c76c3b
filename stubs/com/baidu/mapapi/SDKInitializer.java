// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer). The stand-in map needs no
// native library, key check or server, and draws in whatever coordinates it is given, so there is
// nothing to initialise or set.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
