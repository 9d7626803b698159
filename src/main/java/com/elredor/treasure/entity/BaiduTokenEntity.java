package com.elredor.treasure.entity;

/**
 * Baidu's OAuth token reply: the access token.
 */
public class BaiduTokenEntity {

    /**
     * The name matches Baidu's JSON member, so Gson fills the field without an annotation.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
