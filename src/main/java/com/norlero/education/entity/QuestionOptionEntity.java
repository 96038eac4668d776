package com.norlero.education.entity;

import java.io.Serializable;

/**
 * One answer option of a question being written: startTime holds the option letter ("A" to "D"),
 * title its text, picPath a local picture path ("" for none).
 */
public class QuestionOptionEntity implements Serializable {
    private String startTime;
    private String endTime;
    private String title;
    private String picPath;

    public QuestionOptionEntity(String startTime, String endTime, String title, String picPath) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.picPath = picPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
