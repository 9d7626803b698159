package com.elredor.treasure.entity;

/**
 * Alipay order reply: code 1 means the order was created; orderString is handed to PayTask.payV2.
 */
public class Alipayentity {

    /**
     * A reply without code leaves 0, which is not success.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply lacks this member.
     */
    private String orderString;

    public int getCode() {
        return code;
    }

    public String getOrderString() {
        return orderString;
    }

    @Override
    public String toString() {
        return "Alipayentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", orderString='" + orderString + '\'' +
                '}';
    }
}
