package com.peldeno.common.utils;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small helpers shared by the app and the calendar: the application context, full-width to
 * half-width text, touch hit tests and the 4-byte voice length.
 */
public class CCUtils {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Full-width (SBC) characters to half-width (DBC): the ideographic space becomes a space and
     * U+FF01..U+FF5E become U+0021..U+007E, e.g. "ＡＢ，１" gives "AB,1". Null stays null.
     */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Whether the event's screen position lies inside the view's bounds on screen.
     */
    public static boolean isTouchedOnView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /**
     * The first 4 bytes as a big-endian int, the order the voice message header is written in.
     */
    public static int byteArray2int(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
