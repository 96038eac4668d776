/*
 * Holds the four values needed to share the app: title, description, link and picture. All are
 * read-only text with no logic.
 */
package com.norlero.education.entity;

/**
 * What the app shares about itself.
 */
public class SoftwareEntity {
    private String share_title;
    private String share_desc;
    private String share_url;
    private String share_pic;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_pic() {
        return share_pic;
    }
}
