package com.norlero.education.entity;

/**
 * What a detail row shows and opens: url is the address (server file, picture or link), name the
 * file name, title the label before it ("链接地址：", "附件："; null for pictures).
 */
public class Video {
    private String url;
    private String name;
    private String title;

    public Video(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public Video(String url, String name, String title) {
        this.url = url;
        this.name = name;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
