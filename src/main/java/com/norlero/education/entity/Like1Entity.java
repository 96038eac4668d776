package com.norlero.education.entity;

/**
 * Answer to adding a like: the id of the new like.
 */
public class Like1Entity {
    private int like_id;

    public int getLike_id() {
        return like_id;
    }
}
