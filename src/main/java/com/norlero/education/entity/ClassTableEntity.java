/*
 * Holds a timetable as a list of rows, each row a ListBean with seven string cells. Only ListBean
 * has setters, so rows can be built or filled locally, while the outer list has none and is
 * reached through getList.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * A class's timetable: one row per lesson, one column per weekday.
 */
public class ClassTableEntity {
    private List<ListBean> list;

    /**
     * Returns the held list itself, not a copy, so rows added to it show up here; null if never
     * assigned.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * The subjects of one lesson, Monday (one) to Sunday (seven); rows added locally for padding
     * are empty.
     */
    public static class ListBean {
        /**
         * A cell never set reads as null, as in a padding row made with the default constructor.
         */
        private String one;
        private String two;
        private String three;
        private String four;
        private String five;
        private String six;
        private String seven;

        public String getOne() {
            return one;
        }

        public void setOne(String one) {
            this.one = one;
        }

        public String getTwo() {
            return two;
        }

        public void setTwo(String two) {
            this.two = two;
        }

        public String getThree() {
            return three;
        }

        public void setThree(String three) {
            this.three = three;
        }

        public String getFour() {
            return four;
        }

        public void setFour(String four) {
            this.four = four;
        }

        public String getFive() {
            return five;
        }

        public void setFive(String five) {
            this.five = five;
        }

        public String getSix() {
            return six;
        }

        public void setSix(String six) {
            this.six = six;
        }

        public String getSeven() {
            return seven;
        }

        public void setSeven(String seven) {
            this.seven = seven;
        }
    }
}
