/*
 * Wraps a response made of an int code, a String msg and a list of DataBean records, each a flat
 * set of twenty String fields reached through plain getters and setters. Neither class declares a
 * constructor, so every field starts at its default (0 for code, null for the rest) and is filled
 * one setter at a time. The two toString methods chain together: the outer one prints the list,
 * which prints each DataBean in turn.
 */
package com.elredor.treasure.entity;

import java.io.Serializable;
import java.util.List;

public class Phototypelistentity {

    /**
     * Primitive, so an unset code reads 0 and cannot be told apart from a code that was set to 0.
     */
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setData is called, so callers
     * iterating it need to check for null first.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Concatenating data calls the list's toString, which for the standard List classes prints
     * each DataBean through its own toString, giving for example code=0, msg='ok',
     * data=[DataBean{id='1', ...}]; a null list prints as the word null.
     */
    @Override
    public String toString() {
        return "Phototypelistentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Serializable on its own, and every field is a String, so each instance can go through Java
     * object serialization; the enclosing Phototypelistentity does not implement Serializable.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String category;
        private String title;
        /**
         * Accessors keep the underscore, as in getXiangsu_size, so JavaBeans introspection reports
         * the property as xiangsu_size, matching the field name.
         */
        private String xiangsu_size;
        private String chongyin_size;
        private String fenbianlv;
        /**
         * Five single_bg fields and six double_bg fields follow as separate members rather than
         * arrays, so code that wants all of them must call each getter by name.
         */
        private String single_bg1;
        private String single_bg2;
        private String single_bg3;
        private String single_bg4;
        private String single_bg5;
        private String double_bg1;
        private String double_bg2;
        private String double_bg3;
        private String double_bg4;
        private String double_bg5;
        private String double_bg6;
        /**
         * Kept as text; no date parsing or validation happens here.
         */
        private String ctime;
        private String joinType;
        /**
         * Stored as text like every field here; nothing in this class converts it to a number.
         */
        private String quanzhong;

        /**
         * Setters throughout accept any String, null or empty included, and overwrite the previous
         * value without checks.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getXiangsu_size() {
            return xiangsu_size;
        }

        public void setXiangsu_size(String xiangsu_size) {
            this.xiangsu_size = xiangsu_size;
        }

        public String getChongyin_size() {
            return chongyin_size;
        }

        public void setChongyin_size(String chongyin_size) {
            this.chongyin_size = chongyin_size;
        }

        public String getFenbianlv() {
            return fenbianlv;
        }

        public void setFenbianlv(String fenbianlv) {
            this.fenbianlv = fenbianlv;
        }

        public String getSingle_bg1() {
            return single_bg1;
        }

        public void setSingle_bg1(String single_bg1) {
            this.single_bg1 = single_bg1;
        }

        public String getSingle_bg2() {
            return single_bg2;
        }

        public void setSingle_bg2(String single_bg2) {
            this.single_bg2 = single_bg2;
        }

        public String getSingle_bg3() {
            return single_bg3;
        }

        public void setSingle_bg3(String single_bg3) {
            this.single_bg3 = single_bg3;
        }

        public String getSingle_bg4() {
            return single_bg4;
        }

        public void setSingle_bg4(String single_bg4) {
            this.single_bg4 = single_bg4;
        }

        public String getSingle_bg5() {
            return single_bg5;
        }

        public void setSingle_bg5(String single_bg5) {
            this.single_bg5 = single_bg5;
        }

        public String getDouble_bg1() {
            return double_bg1;
        }

        public void setDouble_bg1(String double_bg1) {
            this.double_bg1 = double_bg1;
        }

        public String getDouble_bg2() {
            return double_bg2;
        }

        public void setDouble_bg2(String double_bg2) {
            this.double_bg2 = double_bg2;
        }

        public String getDouble_bg3() {
            return double_bg3;
        }

        public void setDouble_bg3(String double_bg3) {
            this.double_bg3 = double_bg3;
        }

        public String getDouble_bg4() {
            return double_bg4;
        }

        public void setDouble_bg4(String double_bg4) {
            this.double_bg4 = double_bg4;
        }

        public String getDouble_bg5() {
            return double_bg5;
        }

        public void setDouble_bg5(String double_bg5) {
            this.double_bg5 = double_bg5;
        }

        public String getDouble_bg6() {
            return double_bg6;
        }

        public void setDouble_bg6(String double_bg6) {
            this.double_bg6 = double_bg6;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getJoinType() {
            return joinType;
        }

        public void setJoinType(String joinType) {
            this.joinType = joinType;
        }

        public String getQuanzhong() {
            return quanzhong;
        }

        public void setQuanzhong(String quanzhong) {
            this.quanzhong = quanzhong;
        }

        /**
         * Prints all twenty fields in declaration order, each wrapped in single quotes, so a null
         * field appears as null inside the quotes, as in id='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", category='" + category + '\'' +
                    ", title='" + title + '\'' +
                    ", xiangsu_size='" + xiangsu_size + '\'' +
                    ", chongyin_size='" + chongyin_size + '\'' +
                    ", fenbianlv='" + fenbianlv + '\'' +
                    ", single_bg1='" + single_bg1 + '\'' +
                    ", single_bg2='" + single_bg2 + '\'' +
                    ", single_bg3='" + single_bg3 + '\'' +
                    ", single_bg4='" + single_bg4 + '\'' +
                    ", single_bg5='" + single_bg5 + '\'' +
                    ", double_bg1='" + double_bg1 + '\'' +
                    ", double_bg2='" + double_bg2 + '\'' +
                    ", double_bg3='" + double_bg3 + '\'' +
                    ", double_bg4='" + double_bg4 + '\'' +
                    ", double_bg5='" + double_bg5 + '\'' +
                    ", double_bg6='" + double_bg6 + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", joinType='" + joinType + '\'' +
                    ", quanzhong='" + quanzhong + '\'' +
                    '}';
        }
    }
}
