package com.elredor.treasure.entity;

/**
 * One file of the Files tab: its name, path, modification time as text and extension.
 */
public class FileEntity {

    private String fileName;
    private String filePath;
    private String fmtDate;
    private String ext;

    /**
     * There are no setters, so a changed file needs a new entity.
     */
    public FileEntity(String fileName, String filePath, String fmtDate, String ext) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fmtDate = fmtDate;
        this.ext = ext;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFmtDate() {
        return fmtDate;
    }

    public String getExt() {
        return ext;
    }
}
