package com.peldeno.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Build facts the common module needs: whether this is the pad build, and the environment prefix
 * of the local store names.
 */
public class AppCommonUtils {
    /**
     * Prefix of every store id of this module, so that the stores of this environment never share
     * an id with the app's older stores of the same name.
     */
    private static final String ENV_PRE = "prod";

    private static boolean padBuildType = false;

    public static void init(boolean isPadBuildType) {
        padBuildType = isPadBuildType;
    }

    public static boolean isPadBuildType() {
        return padBuildType;
    }

    public static String getEnvPre() {
        return ENV_PRE;
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
