package com.norlero.education.entity;

/**
 * Answer to toggling a collection: is_collect is 0 when not collected.
 */
public class LikeEntity {
    private int is_collect;

    public int getIs_collect() {
        return is_collect;
    }
}
