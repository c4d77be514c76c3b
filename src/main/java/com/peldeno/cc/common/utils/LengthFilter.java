package com.peldeno.cc.common.utils;

/**
 * Shortens names for one-line labels: text longer than the maximum keeps its first max
 * characters followed by "...".
 */
public class LengthFilter {

    private final int max;

    public LengthFilter(int max) {
        this.max = max;
    }

    /**
     * Null gives "".
     */
    public String filter(String text) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }
}
