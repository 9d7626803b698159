/*
 * Carries a response envelope of code, message and a nested Data holding token, file_key,
 * handle_type, uploadid and an integer state. Fields are public and also have getters and setters,
 * so direct access and accessor calls read and write the same storage. Nothing is checked or
 * derived.
 */
package com.elredor.treasure.entity;

public class ZZConvertEntity {

    public ZZConvertEntity() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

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

    /**
     * The fields come after the accessors that use them, which Java allows. data stays null until
     * it is set.
     */
    public Data data;
    public String msg;
    public int code;

    public static class Data {
        public String token;
        public String file_key;
        public String handle_type;
        public String uploadid;
        /**
         * Reads as 0 until set, while the four String fields read as null.
         */
        public int state;

        public Data() {
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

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
