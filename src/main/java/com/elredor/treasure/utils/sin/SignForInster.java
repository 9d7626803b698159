package com.elredor.treasure.utils.sin;

import java.net.URLEncoder;
import java.util.Map;

public class SignForInster {

    /**
     * Builds a form body "k1=v1&k2=v2" from the map, in the map's own key order, values URL-encoded.
     */
    public static String maptobody(Map<String, String> map) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                // Keys are written unencoded and spaces in values become "+". A null value makes
                // encode throw; the body then ends with that key and "=".
                body.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
