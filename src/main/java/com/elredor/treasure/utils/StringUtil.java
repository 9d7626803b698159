package com.elredor.treasure.utils;

/**
 * String checks shared by the screens.
 */
public class StringUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        // Whitespace such as " " counts as not empty.
        return str == null || str.length() == 0;
    }
}
