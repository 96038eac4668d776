/*
 * Describes one survey in full: its name, times and number of people, whether the user has
 * answered, the classes it goes to, and its questions with their options. After parsing, only a
 * question's option list and each option's chosen flag can be changed. Any answering state
 * therefore lives in those beans until it is read back.
 */
package com.norlero.education.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A survey with its questions. The class list comes under the key "class", which cannot be a Java
 * field name.
 */
public class ResearchQueryInfoEntity {
    private String name;
    private String create_time;
    private String end_time;
    private int people_num;
    private int is_survey;
    /**
     * Gson maps the JSON key "class" onto classX. The field can be renamed freely, but without the
     * annotation the list would stay null.
     */
    @SerializedName("class")
    private List<ClassBean> classX;
    private List<QuestionsBean> questions;

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getPeople_num() {
        return people_num;
    }

    public int getIs_survey() {
        return is_survey;
    }

    public List<ClassBean> getClassX() {
        return classX;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public static class ClassBean {
        private String class_name;

        public String getClass_name() {
            return class_name;
        }
    }

    /**
     * A question; multi_select is 0 for one answer, 1 for several.
     */
    public static class QuestionsBean {
        private int question_id;
        private String desc;
        private int multi_select;
        private List<ItemsBean> items;

        public int getQuestion_id() {
            return question_id;
        }

        public String getDesc() {
            return desc;
        }

        public int getMulti_select() {
            return multi_select;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * An answer option; is_choose is 1 when chosen, choose_per the share that chose it as text,
         * file_name a picture address or empty.
         */
        public static class ItemsBean {
            private int item_id;
            private String desc;
            private String file_name;
            /**
             * Kept as the server's text and never parsed here, so it can be shown as it arrives.
             */
            private String choose_per;
            private int is_choose;

            public int getItem_id() {
                return item_id;
            }

            public String getDesc() {
                return desc;
            }

            public String getFile_name() {
                return file_name;
            }

            public String getChoose_per() {
                return choose_per;
            }

            public int getIs_choose() {
                return is_choose;
            }

            /**
             * Changes the parsed state in place. For a single-answer question (multi_select 0),
             * the caller must clear the other items itself, because nothing here does.
             */
            public void setIs_choose(int is_choose) {
                this.is_choose = is_choose;
            }
        }
    }
}
