package com.meltenex.basemodule.utils;

/**
 * Null and blank checks.
 */
public class StringUtils {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
