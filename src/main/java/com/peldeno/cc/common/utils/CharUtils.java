/*
 * Holds two static string helpers: one filters a string down to the characters of a single
 * contiguous Unicode range by char comparison, the other turns HTML into a Spanned with the call
 * each API level offers.
 */
package com.peldeno.cc.common.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Text helpers.
 */
public class CharUtils {

    /**
     * Keeps only the Chinese characters (U+4E00 to U+9FA5): "研发A部" gives "研发部".
     */
    public static String getChinese(String str) {
        // A null input gives an empty string, not null, so callers can use the result directly.
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlByVersion(String html) {
        // From API 24 the flag-taking overload is used, and FROM_HTML_MODE_LEGACY keeps the older
        // parsing behaviour; older devices fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
