package com.elredor.treasure.entity;

/**
 * FanYiGou's plain reply: a code and a message.
 */
public class FYGCommonEntity {

    /**
     * The public field and its getter read the same value that Gson filled.
     */
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
