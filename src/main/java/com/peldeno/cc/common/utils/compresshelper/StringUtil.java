package com.peldeno.cc.common.utils.compresshelper;

/**
 * String checks.
 */
public class StringUtil {

    /**
     * True for null or zero length; blanks count as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
