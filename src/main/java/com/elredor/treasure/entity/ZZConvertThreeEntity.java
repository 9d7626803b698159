/*
 * Carries a code and message, and declares a Data type with state, file_key, handle_type, uploadid
 * and token. The outer class has no field of type Data, so a Data instance is created and passed
 * around separately from the code and message. Public fields and their accessors share the same
 * storage.
 */
package com.elredor.treasure.entity;

public class ZZConvertThreeEntity {

    public int code;
    public String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public static class Data {

        /**
         * Defaults to 0 until set; the String fields below default to null.
         */
        public int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String file_key;
        public String handle_type;
        public String uploadid;
        public String token;

        public String getFile_key() {
            return file_key;
        }

        public void setFile_key(String file_key) {
            this.file_key = file_key;
        }

        public String getHandle_type() {
            return handle_type;
        }

        public void setHandle_type(String handle_type) {
            this.handle_type = handle_type;
        }

        public String getUploadid() {
            return uploadid;
        }

        public void setUploadid(String uploadid) {
            this.uploadid = uploadid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
