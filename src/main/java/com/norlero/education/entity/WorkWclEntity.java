/*
 * Holds a total count plus counts and float ratios for three groups named by the up, noUpSee and
 * noUpNoSee fields. Only the two noUp groups also carry lists of WorkListEntity.ListBean entries;
 * the up group has just a count and a ratio. Every value is stored and returned as set. Nothing
 * here derives a count from a list size or a ratio from the counts, so the numbers agree only if
 * whoever fills the object makes them agree.
 */
package com.norlero.education.entity;

import java.util.List;

public class WorkWclEntity {

    /**
     * Each of the three ratios is stored as a float whose scale this class neither fixes nor
     * checks. None of them is computed from allCount or the group counts.
     */
    private float upPeopleCountProbability;
    private float noUpPeopleNoSeeProbability;
    private float noUpPeopleSeeProbability;
    /**
     * Independent of noUpPeopleSeeList: it is not updated when that list is set or changed.
     */
    private int noUpPeopleSeeCount;
    /**
     * Not checked against the group counts, so allCount can differ from upPeopleCount plus the two
     * noUp counts.
     */
    private int allCount;
    private int upPeopleCount;
    private int noUpPeopleNoSeeCount;
    /**
     * Both lists stay null until a setter supplies them, so callers should check for null before
     * iterating. No list exists for the up group.
     */
    private List<WorkListEntity.ListBean> noUpPeopleSeeList;
    private List<WorkListEntity.ListBean> noUpPeopleNoSeeList;

    public float getUpPeopleCountProbability() {
        return upPeopleCountProbability;
    }

    public void setUpPeopleCountProbability(float upPeopleCountProbability) {
        this.upPeopleCountProbability = upPeopleCountProbability;
    }

    public float getNoUpPeopleNoSeeProbability() {
        return noUpPeopleNoSeeProbability;
    }

    public void setNoUpPeopleNoSeeProbability(float noUpPeopleNoSeeProbability) {
        this.noUpPeopleNoSeeProbability = noUpPeopleNoSeeProbability;
    }

    public float getNoUpPeopleSeeProbability() {
        return noUpPeopleSeeProbability;
    }

    public void setNoUpPeopleSeeProbability(float noUpPeopleSeeProbability) {
        this.noUpPeopleSeeProbability = noUpPeopleSeeProbability;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getUpPeopleCount() {
        return upPeopleCount;
    }

    public void setUpPeopleCount(int upPeopleCount) {
        this.upPeopleCount = upPeopleCount;
    }

    public int getNoUpPeopleSeeCount() {
        return noUpPeopleSeeCount;
    }

    public void setNoUpPeopleSeeCount(int noUpPeopleSeeCount) {
        this.noUpPeopleSeeCount = noUpPeopleSeeCount;
    }

    public int getNoUpPeopleNoSeeCount() {
        return noUpPeopleNoSeeCount;
    }

    public void setNoUpPeopleNoSeeCount(int noUpPeopleNoSeeCount) {
        this.noUpPeopleNoSeeCount = noUpPeopleNoSeeCount;
    }

    public List<WorkListEntity.ListBean> getNoUpPeopleSeeList() {
        return noUpPeopleSeeList;
    }

    public void setNoUpPeopleSeeList(List<WorkListEntity.ListBean> noUpPeopleSeeList) {
        this.noUpPeopleSeeList = noUpPeopleSeeList;
    }

    public List<WorkListEntity.ListBean> getNoUpPeopleNoSeeList() {
        return noUpPeopleNoSeeList;
    }

    public void setNoUpPeopleNoSeeList(List<WorkListEntity.ListBean> noUpPeopleNoSeeList) {
        this.noUpPeopleNoSeeList = noUpPeopleNoSeeList;
    }
}
