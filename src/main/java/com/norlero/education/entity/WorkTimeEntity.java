package com.norlero.education.entity;

/**
 * The working-time setting; week lists day numbers separated by commas, e.g. "1,3,5", and is empty
 * when nothing is set.
 */
public class WorkTimeEntity {
    private String setting_id;
    private String week;
    private String start_time;
    private String end_time;

    public String getSetting_id() {
        return setting_id;
    }

    public String getWeek() {
        return week;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
