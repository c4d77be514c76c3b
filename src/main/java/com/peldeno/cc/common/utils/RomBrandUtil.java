package com.peldeno.cc.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The phone's maker, which decides the push channel.
 */
public class RomBrandUtil {

    /**
     * Upper-case manufacturer name (e.g. "XIAOMI", "ONEPLUS"), never null.
     */
    public static String getName() {
        String name = TextUtils.isEmpty(Build.MANUFACTURER) ? Build.BRAND : Build.MANUFACTURER;
        return name == null ? "" : name.trim().toUpperCase(Locale.US);
    }

    /** Huawei and Honor phones (EMUI). */
    public static boolean isEmui() {
        String name = getName();
        return name.equals("HUAWEI") || name.equals("HONOR");
    }

    public static boolean isOppo() {
        return getName().equals("OPPO");
    }

    public static boolean isVivo() {
        return getName().equals("VIVO");
    }
}
