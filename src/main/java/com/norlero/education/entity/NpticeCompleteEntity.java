/*
 * Summarises who has seen one notice: totals of all, seen and unseen people, the unseen share, and
 * one row per person with name, avatar and phone number.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * Who has seen a notice; noProbability is the unseen share, 0 to 1.
 */
public class NpticeCompleteEntity {
    private int allpeople;
    private int seePeople;
    private int noSeePeople;
    /**
     * A fraction, not a percent. Half unseen arrives as 0.5, so multiply by 100 before showing it
     * as 50%.
     */
    private float noProbability;
    private List<ListBean> list;

    public int getAllpeople() {
        return allpeople;
    }

    public int getSeePeople() {
        return seePeople;
    }

    public int getNoSeePeople() {
        return noSeePeople;
    }

    public float getNoProbability() {
        return noProbability;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int uid;
        private String realname;
        private String avatar;
        private String mobile;

        public int getUid() {
            return uid;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
