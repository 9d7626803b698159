package com.elredor.treasure.entity;

/**
 * FanYiGou's conversion reply: a code, a message and the task (tid, status and its message).
 */
public class FYGConvertFileEntity {

    public int code;
    public String msg;
    /**
     * Null when the reply has no data member; check it before reading tid or status.
     */
    public Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String tid;
        /**
         * A missing status also reads 0.
         */
        public int status;
        public String msg;

        public String getTid() {
            return tid;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
