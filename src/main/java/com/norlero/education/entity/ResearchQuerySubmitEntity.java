/*
 * Pairs a question id with an item-ids value, both kept as Strings and set together by the only
 * constructor.
 */
package com.norlero.education.entity;

public class ResearchQuerySubmitEntity {
    private String question_id;// 问题id
    /**
     * One String; this class neither splits it nor checks its contents.
     */
    private String item_ids;// 选项id

    public ResearchQuerySubmitEntity(String question_id, String item_ids) {
        this.question_id = question_id;
        this.item_ids = item_ids;
    }
    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getItem_ids() {
        return item_ids;
    }

    public void setItem_ids(String item_ids) {
        this.item_ids = item_ids;
    }

}
