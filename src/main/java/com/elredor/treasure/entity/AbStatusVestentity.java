package com.elredor.treasure.entity;

/**
 * The ab switch reply: code 1 means the query worked; status 1 means the switch is on.
 */
public class AbStatusVestentity {

    private int code;
    private String msg;
    /**
     * A reply without status leaves 0 here, which reads the same as the switch being off.
     */
    private int status;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "AbStatusVestentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }
}
