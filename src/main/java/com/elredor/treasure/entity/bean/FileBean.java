/*
 * Holds a found file's details, filled either through the no-argument constructor and setters or
 * through the path-and-icon one; only path and name are read back through getters.
 */
package com.elredor.treasure.entity.bean;

/**
 * A document found on the device by FileManager.
 */
public class FileBean {

    private String id;
    private String name;
    private String path;
    private long size;
    private String time;
    private int iconId;

    public FileBean() {
    }

    /**
     * Sets only path and iconId; name, size, id and time stay empty until their setters run.
     */
    public FileBean(String path, int iconId) {
        this.path = path;
        this.iconId = iconId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
