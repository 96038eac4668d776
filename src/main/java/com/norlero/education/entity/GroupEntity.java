/*
 * Holds one chat group's id, name and image string, read-only through getters.
 */
package com.norlero.education.entity;

/**
 * One chat group (talk/group_view).
 */
public class GroupEntity {

    private int talk_group_id;
    private String name;
    private String image;

    public int getTalk_group_id() {
        return talk_group_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
