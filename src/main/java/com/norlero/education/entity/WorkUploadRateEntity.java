/*
 * Holds the counts and rates for one homework's progress together with two people lists. Both
 * lists use ListBean, so each person carries uid, realname, avatar and mobile. The counts are
 * ints, the rates floats, and the class only returns the parsed values.
 */
package com.norlero.education.entity;

import java.util.List;

/**
 * Progress of one homework. The probabilities are shares from 0 to 1; list holds who has not
 * uploaded, noReadyList who has not completed.
 */
public class WorkUploadRateEntity {
    /**
     * No relation between the counts is enforced here; each one is read as it arrives.
     */
    private int allpeople;
    private int useUpPeople;
    private int noUpPeople;
    private int noUpPeopleSee;
    private int noUpPeopleNoSee;
    /**
     * Shares from 0 to 1, so showing one as a percentage needs a multiply by 100: 0.25 becomes
     * 25%.
     */
    private float probability;
    private float seeProbability;
    private float noSeeProbability;
    private List<ListBean> list;
    private List<ListBean> noReadyList;

    public int getAllpeople() {
        return allpeople;
    }

    public int getUseUpPeople() {
        return useUpPeople;
    }

    public int getNoUpPeople() {
        return noUpPeople;
    }

    public int getNoUpPeopleSee() {
        return noUpPeopleSee;
    }

    public int getNoUpPeopleNoSee() {
        return noUpPeopleNoSee;
    }

    public float getProbability() {
        return probability;
    }

    public float getSeeProbability() {
        return seeProbability;
    }

    public float getNoSeeProbability() {
        return noSeeProbability;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<ListBean> getNoReadyList() {
        return noReadyList;
    }

    /**
     * One person, used by both list and noReadyList.
     */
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
