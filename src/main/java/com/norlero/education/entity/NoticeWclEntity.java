/*
 * Holds two lists of NoticeEntity.ListBean entries, seeList and noSeeList, with a total count, a
 * count for each list and a float ratio for each. Every value is only stored and returned. None is
 * computed from another here, so the counts need not equal the list sizes, and the ratios need not
 * agree with the counts unless whoever fills the object keeps them in line.
 */
package com.norlero.education.entity;

import java.util.List;

public class NoticeWclEntity {

    /**
     * A plain int with no link to the two lists; it reads 0 until set.
     */
    private int allCount;
    private int noSeeListCount;
    /**
     * The scale of the two ratios is not fixed by this class, which neither computes nor checks
     * them.
     */
    private float seeListCountProbability;
    private float noSeeListCountProbability;
    private int seeListCount;
    /**
     * Both lists stay null until a setter supplies them. Callers should check for null before
     * iterating.
     */
    private List<NoticeEntity.ListBean> seeList;
    private List<NoticeEntity.ListBean> noSeeList;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getNoSeeListCount() {
        return noSeeListCount;
    }

    public void setNoSeeListCount(int noSeeListCount) {
        this.noSeeListCount = noSeeListCount;
    }

    public float getSeeListCountProbability() {
        return seeListCountProbability;
    }

    public void setSeeListCountProbability(float seeListCountProbability) {
        this.seeListCountProbability = seeListCountProbability;
    }

    public float getNoSeeListCountProbability() {
        return noSeeListCountProbability;
    }

    public void setNoSeeListCountProbability(float noSeeListCountProbability) {
        this.noSeeListCountProbability = noSeeListCountProbability;
    }

    public int getSeeListCount() {
        return seeListCount;
    }

    public void setSeeListCount(int seeListCount) {
        this.seeListCount = seeListCount;
    }

    public List<NoticeEntity.ListBean> getSeeList() {
        return seeList;
    }

    public void setSeeList(List<NoticeEntity.ListBean> seeList) {
        this.seeList = seeList;
    }

    public List<NoticeEntity.ListBean> getNoSeeList() {
        return noSeeList;
    }

    public void setNoSeeList(List<NoticeEntity.ListBean> noSeeList) {
        this.noSeeList = noSeeList;
    }
}
