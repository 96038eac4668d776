/*
 * Carries one article as read from a response: its title and link, whether it is collected, and
 * the four values used to share it. Every field is read-only.
 */
package com.norlero.education.entity;

/**
 * One article: is_collect is 0 when not collected.
 */
public class NewsZxWzInfoEntity {
    private String title;
    private String link_url;
    /**
     * An int, not a boolean. Since 0 means not collected, test against 0 rather than against one
     * fixed non-zero value.
     */
    private int is_collect;
    private String share_title;
    private String share_desc;
    private String share_url;
    private String share_pic;

    public String getTitle() {
        return title;
    }

    public String getLink_url() {
        return link_url;
    }

    public int getIs_collect() {
        return is_collect;
    }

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
