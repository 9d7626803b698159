package com.elredor.treasure.entity;

/**
 * Plain backend reply: a numeric code (1 means success) and a message text.
 */
public class Codeentity {

    /**
     * A missing code leaves 0, so an empty reply never reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Codeentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
