package com.elredor.treasure.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * FanYiGou request sign: the non-empty parameters sorted by name as name=value&..., the private
 * key appended, then MD5 in upper-case hex.
 */
public class FanYiGouCreateSignUtil {

    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    public static String createSign(Map<String, String> map) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            if (value != null && value.length() > 0 && !key.equals("token")) {
                sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            }
        }
        sb.append("privatekey=").append(PRIVATE_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
