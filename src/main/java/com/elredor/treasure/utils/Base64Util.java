package com.elredor.treasure.utils;

import android.util.Base64;

/**
 * Base64 text of bytes, without line breaks, as the Baidu APIs and the photo server take it.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        // NO_WRAP because the default flags insert a line break every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
