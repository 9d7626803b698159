package com.elredor.treasure.entity;

/**
 * Watermark removal reply: code 1 means success and date holds the address of the cleaned video.
 */
public class Inpaintentity {

    private int code;
    private String msg;
    /**
     * Gson fills this field by its exact name; renaming it breaks parsing.
     */
    private String date;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "Inpaintentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
