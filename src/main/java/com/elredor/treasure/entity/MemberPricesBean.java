/*
 * Holds a list of PersonalvipBean entries together with two boolean flags, zfbStatus and wxStatus,
 * at list level. Each entry also carries its own pair of flags with the same names, and nothing
 * here links the two levels, so setting one leaves the other untouched. Entries store their price
 * fields as Strings, so no arithmetic or format checking happens in this code. The outer
 * constructor fills all three fields at once, and the setters let any of them be replaced later.
 */
package com.elredor.treasure.entity;

import java.util.List;

public class MemberPricesBean {

    private boolean zfbStatus;
    private boolean wxStatus;
    private List<PersonalvipBean> personalvip;

    /**
     * Stores the list reference as given, without copying; a null list stays null, and later
     * changes the caller makes to the same list show through getPersonalvip.
     */
    public MemberPricesBean(boolean zfbStatus, boolean wxStatus, List<PersonalvipBean> personalvip) {
        this.zfbStatus = zfbStatus;
        this.wxStatus = wxStatus;
        this.personalvip = personalvip;
    }

    public boolean isZfbStatus() {
        return zfbStatus;
    }

    public void setZfbStatus(boolean zfbStatus) {
        this.zfbStatus = zfbStatus;
    }

    public boolean isWxStatus() {
        return wxStatus;
    }

    public void setWxStatus(boolean wxStatus) {
        this.wxStatus = wxStatus;
    }

    /**
     * Returns the stored reference itself, so adding or removing entries through it changes this
     * bean's list.
     */
    public List<PersonalvipBean> getPersonalvip() {
        return personalvip;
    }

    public void setPersonalvip(List<PersonalvipBean> personalvip) {
        this.personalvip = personalvip;
    }

    @Override
    public String toString() {
        return "InfoBean{" +
                "zfbStatus=" + zfbStatus +
                ", wxStatus=" + wxStatus +
                ", personalvip=" + personalvip +
                '}';
    }

    /**
     * Static nested class, so entries can be built without an outer MemberPricesBean; its
     * constructor sets every field except usableNum and vtype, which stay 0 until their setters
     * run.
     */
    public static class PersonalvipBean {

        private String price;
        private String wxprice;
        private String quanzhong;
        private String day;
        /**
         * Primitive int, so it starts at 0 and has no null state; the constructor never sets it.
         */
        private int usableNum;
        private String daytitle;
        private String mean;
        private String id;

        public String getYuanPrice() {
            return yuanPrice;
        }

        public void setYuanPrice(String yuanPrice) {
            this.yuanPrice = yuanPrice;
        }

        private String yuanPrice;
        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        private String description;
        private boolean zfbStatus;
        private boolean wxStatus;

        public boolean isZfbStatus() {
            return zfbStatus;
        }

        public void setZfbStatus(boolean zfbStatus) {
            this.zfbStatus = zfbStatus;
        }

        public boolean isWxStatus() {
            return wxStatus;
        }

        public void setWxStatus(boolean wxStatus) {
            this.wxStatus = wxStatus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Parameter order differs from field order: the two flags come first, then id, price,
         * wxprice, quanzhong, day, mean, daytitle, description, yuanPrice. Nine adjacent String
         * parameters mean a swapped pair still compiles; for example, passing the day text in the
         * mean position stores it in mean, so callers must match this order exactly.
         */
        public PersonalvipBean(boolean zfbStatus, boolean wxStatus, String id, String price, String wxprice, String quanzhong, String day, String mean, String daytitle, String description, String yuanPrice) {
            this.id = id;
            this.price = price;
            this.wxprice = wxprice;
            this.quanzhong = quanzhong;
            this.day = day;
            this.daytitle = daytitle;
            this.mean = mean;
            this.zfbStatus = zfbStatus;
            this.wxStatus = wxStatus;
            this.description = description;
            this.yuanPrice = yuanPrice;
        }

        public String getDaytitle() {
            return daytitle;
        }

        public void setDaytitle(String daytitle) {
            this.daytitle = daytitle;
        }

        public int getVtype() {
            return vtype;
        }

        public void setVtype(int vtype) {
            this.vtype = vtype;
        }

        /**
         * Not set by the constructor, so it reads 0 until setVtype is called.
         */
        private int vtype;


        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getWxprice() {
            return wxprice;
        }

        public void setWxprice(String wxprice) {
            this.wxprice = wxprice;
        }

        public String getQuanzhong() {
            return quanzhong;
        }

        public void setQuanzhong(String quanzhong) {
            this.quanzhong = quanzhong;
        }

        public String getDay() {
            return day;
        }

        public String getMean() {
            return mean;
        }

        public void setMean(String mean) {
            this.mean = mean;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getUsableNum() {
            return usableNum;
        }

        public void setUsableNum(int usableNum) {
            this.usableNum = usableNum;
        }

        @Override
        public String toString() {
            return "PersonalvipBean{" +
                    "price=" + price +
                    ", wxprice=" + wxprice +
                    ", quanzhong=" + quanzhong +
                    ", day=" + day +
                    ", usableNum=" + usableNum +
                    ", mean='" + mean + '\'' +
                    ", vtype=" + vtype +
                    ", daytitle=" + daytitle +
                    ", description=" + description +
                    '}';
        }
    }
}
