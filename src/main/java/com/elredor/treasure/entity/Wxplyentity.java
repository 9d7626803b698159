/*
 * Gson maps the prepay reply onto three nested classes by field name; the caller walks info, then
 * responseData, then app_response to reach the pay request fields, and each level is null when its
 * member is missing from the reply.
 */
package com.elredor.treasure.entity;

/**
 * WeChat prepay reply: info.errorMsg is "success" when the prepay order exists, and
 * info.responseData.app_response carries the fields of the WeChat pay request.
 */
public class Wxplyentity {

    /**
     * code has no getter; within this class only toString reads it.
     */
    private int code;
    private String msg;
    private InfoBean info;

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        // Prints just code, msg and errorMsg, leaving out the pay request fields, and guards a
        // missing info.
        return "Wxplyentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", errorMsg='" + (info == null ? null : info.errorMsg) + '\'' +
                '}';
    }

    public static class InfoBean {

        private String errorMsg;
        private ResponseDataBean responseData;

        public String getErrorMsg() {
            return errorMsg;
        }

        public ResponseDataBean getResponseData() {
            return responseData;
        }
    }

    public static class ResponseDataBean {

        /**
         * Named with an underscore so Gson matches the reply's app_response key without an
         * annotation.
         */
        private AppResponseBean app_response;

        public AppResponseBean getApp_response() {
            return app_response;
        }
    }

    public static class AppResponseBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
