package com.norlero.education.entity;

/**
 * The uploaded class-circle background picture.
 */
public class ClasseBgEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
