/*
 * Holds one integer, end_class, with a getter and setter, and checks no range.
 */
package com.norlero.education.entity;

public class ClassOutEntity {

    private int end_class;

    public int getEnd_class() {
        return end_class;
    }

    public void setEnd_class(int end_class) {
        this.end_class = end_class;
    }
}
