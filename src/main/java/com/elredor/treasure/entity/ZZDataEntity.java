/*
 * Flat holder with the same five fields as ZZConvertEntity.Data, but as a top-level class. Its
 * public fields and their getters and setters share storage, with state reading 0 and the strings
 * reading null until set.
 */
package com.elredor.treasure.entity;

public class ZZDataEntity {
    public String token;
    public String file_key;
    public String handle_type;
    public String uploadid;
    public int state;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
