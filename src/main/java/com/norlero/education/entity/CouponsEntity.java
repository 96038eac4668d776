/*
 * Declares only the nested ListBean with a title; the outer class holds no fields.
 */
package com.norlero.education.entity;

public class CouponsEntity {
    public static class ListBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
