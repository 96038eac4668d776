/*
 * Pairs a task id with a class id. The empty constructor leaves both at 0, and the two-argument
 * constructor sets them together.
 */
package com.norlero.education.entity;

public class WorkDelEntity {
    private int task_id;
    private int class_id;

    /**
     * Lets the object be created empty and then filled through the setters.
     */
    public WorkDelEntity(){

    }

    public WorkDelEntity(int task_id, int class_id) {
        this.task_id = task_id;
        this.class_id = class_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }
}
