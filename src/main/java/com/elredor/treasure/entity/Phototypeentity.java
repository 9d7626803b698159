package com.elredor.treasure.entity;

import java.util.List;

/**
 * Photo spec categories reply: code, msg and the list of categories (id, title and the weight
 * quanzhong used for ordering, all as text).
 */
public class Phototypeentity {

    /**
     * code and msg have no getters; only toString shows them.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply has no data member.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Phototypeentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private String id;
        private String title;
        /**
         * A weight kept as text. Parse it to order by number, since "10" sorts before "9" as text.
         */
        private String quanzhong;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getQuanzhong() {
            return quanzhong;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", quanzhong='" + quanzhong + '\'' +
                    '}';
        }
    }
}
