/*
 * Pairs a description string with an integer file id. Both are set through the only constructor.
 */
package com.norlero.education.entity;

/**
 * 问卷 创建提交实体
 */

public class QuestionCreateEntity {
    private String item_desc;// 描述
    /**
     * Stored exactly as given; this class gives 0 or a negative value no special meaning.
     */
    private int item_file_id;

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public int getItem_file_id() {
        return item_file_id;
    }

    public void setItem_file_id(int item_file_id) {
        this.item_file_id = item_file_id;
    }

    public QuestionCreateEntity(String item_desc, int item_file_id) {
        this.item_desc = item_desc;
        this.item_file_id = item_file_id;
    }
}
