/*
 * Gson fills the version reply into these fields by name; callers reach the number and update text
 * through getInfo.
 */
package com.elredor.treasure.entity;

/**
 * Version reply: code 1 means success; info carries the newest version number (digits, compared
 * with versionCode) and the update text.
 */
public class Versionentity {

    private int code;
    private String msg;
    /**
     * Left null when the reply has no info member, so check it before reading the version number.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Versionentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        /**
         * Kept as text; compare it with the int versionCode only after parsing, since in string
         * order "9" comes after "10".
         */
        private String versionNumber;
        private String updateContent;

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        @Override
        public String toString() {
            return "InfoBean{" +
                    "versionNumber='" + versionNumber + '\'' +
                    ", updateContent='" + updateContent + '\'' +
                    '}';
        }
    }
}
