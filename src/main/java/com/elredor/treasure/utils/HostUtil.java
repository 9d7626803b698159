package com.elredor.treasure.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Points outside addresses at another host: when the SharedUtil key HOST is set (a base such as
 * "http://127.0.0.1:8080"), url() swaps the scheme, host and port of an outside URL for it; unset,
 * the URL stands.
 */
public class HostUtil {

    public static final String HOST = "server_host";

    public static String url(String url) {
        String host = SharedUtil.getString(HOST);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri base = Uri.parse(host);
        return Uri.parse(url).buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
