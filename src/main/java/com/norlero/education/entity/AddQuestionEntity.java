package com.norlero.education.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A survey question the server created. name and listdata are filled in locally before the question
 * is passed back as a Serializable extra, so QuestionOptionEntity must be serializable too.
 */
public class AddQuestionEntity implements Serializable {
    private String question_id;
    private String name;
    private List<QuestionOptionEntity> listdata;

    public String getQuestion_id() {
        return question_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<QuestionOptionEntity> getListdata() {
        return listdata;
    }

    public void setListdata(List<QuestionOptionEntity> listdata) {
        this.listdata = listdata;
    }
}
