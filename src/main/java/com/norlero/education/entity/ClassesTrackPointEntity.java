/*
 * Carries eight separate boolean flags, each read through an isX getter and written through a setX
 * setter. No method links the flags or derives one from another, so setting one leaves the other
 * seven unchanged.
 */
package com.norlero.education.entity;

public class ClassesTrackPointEntity {

    /**
     * The class has only the implicit no-argument constructor, so every flag starts false. A flag
     * that no setter has touched reads the same as one set to false on purpose, and callers cannot
     * tell the two apart.
     */
    private boolean notify;
    private boolean new_file;
    private boolean up_file;
    private boolean collection;
    private boolean achievement;
    private boolean leave;
    private boolean course;
    private boolean schedule;

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isNew_file() {
        return new_file;
    }

    public void setNew_file(boolean new_file) {
        this.new_file = new_file;
    }

    public boolean isUp_file() {
        return up_file;
    }

    public void setUp_file(boolean up_file) {
        this.up_file = up_file;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isAchievement() {
        return achievement;
    }

    public void setAchievement(boolean achievement) {
        this.achievement = achievement;
    }

    public boolean isLeave() {
        return leave;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }

    public boolean isCourse() {
        return course;
    }

    public void setCourse(boolean course) {
        this.course = course;
    }

    public boolean isSchedule() {
        return schedule;
    }

    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }
}
