package com.norlero.education.entity;

/**
 * A picture or attachment on the edit screens. type is the screen's LOCAL (url is a device path,
 * not yet uploaded) or SERVER (url and file_id come from the server).
 */
public class FileEditEntity {
    private String name;
    private String url;
    private int file_id;
    private int type;

    public FileEditEntity() {
    }

    public FileEditEntity(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public FileEditEntity(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public FileEditEntity(String name, String url, int file_id, int type) {
        this.name = name;
        this.url = url;
        this.file_id = file_id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
