/*
 * Gson fills the private fields from the login reply by name; the class exposes them through
 * getters only.
 */
package com.elredor.treasure.entity;

/**
 * Login reply (codeRegister, quickLogin): code 1 means success and info carries the user token.
 */
public class Loginentity {

    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Loginentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        private String userToken;

        public String getUserToken() {
            return userToken;
        }

        @Override
        public String toString() {
            // Prints a fixed mask in place of the token, so logging a Loginentity through its
            // toString never shows the token itself.
            return "InfoBean{userToken='***'}";
        }
    }
}
