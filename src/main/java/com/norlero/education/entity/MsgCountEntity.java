/*
 * Holds a single count, 0 until assigned, read through getCount.
 */
package com.norlero.education.entity;

public class MsgCountEntity {
    private int count;

    public int getCount() {
        return count;
    }
}
