/*
 * Gson fills the reply into these fields by their names, and callers read each goods entry through
 * getInfo. No setters exist, so the parsed values are read-only to the app.
 */
package com.elredor.treasure.entity;

import java.util.List;

/**
 * Price list reply: code 1 means success; info holds one item per goods and pay channel (payType
 * "wx" or "zfb"), prices and day counts kept as text.
 */
public class MemberPricessBean {

    private int code;
    private String msg;
    /**
     * One entry per goods and pay channel, so the same goods can appear twice, once per payType;
     * null if the reply has no info member.
     */
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "MemberPricessBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        private String id;
        private String goodsName;
        private String payType;
        /**
         * Kept as the server's text; a caller doing arithmetic must parse it first, e.g. "19.9" to
         * 19.9.
         */
        private String price;
        private String yuanPrice;
        private String huiyuanDays;
        private String description;
        private String quanZhong;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPayType() {
            return payType;
        }

        public String getPrice() {
            return price;
        }

        public String getYuanPrice() {
            return yuanPrice;
        }

        /**
         * A day count as text, so it must be parsed before it is used as a number.
         */
        public String getHuiyuanDays() {
            return huiyuanDays;
        }

        public String getDescription() {
            return description;
        }

        public String getQuanZhong() {
            return quanZhong;
        }

        /**
         * Lists every field except description.
         */
        @Override
        public String toString() {
            return "InfoBean{" +
                    "id='" + id + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", payType='" + payType + '\'' +
                    ", price='" + price + '\'' +
                    ", yuanPrice='" + yuanPrice + '\'' +
                    ", huiyuanDays='" + huiyuanDays + '\'' +
                    ", quanZhong='" + quanZhong + '\'' +
                    '}';
        }
    }
}
