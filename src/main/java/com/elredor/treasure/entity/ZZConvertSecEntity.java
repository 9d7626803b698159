package com.elredor.treasure.entity;

import java.util.List;

/**
 * Conversion-server polling reply: a code, a message and the state of each file as a list.
 */
public class ZZConvertSecEntity {

    public int code;
    public String msg;
    /**
     * One entry per file; null when the reply has no data member.
     */
    public List<ZZDataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ZZDataEntity> getData() {
        return data;
    }
}
