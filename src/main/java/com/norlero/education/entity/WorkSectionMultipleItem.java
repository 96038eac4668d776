/*
 * Wraps a WorkListEntity.ListBean as a row for the library's sectioned multi-type list adapter. A
 * row is either a header, built from a title string and a num value, or a content row holding the
 * bean together with a caller-given type. getItemType returns that stored type.
 */
package com.norlero.education.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class WorkSectionMultipleItem extends SectionMultiEntity<WorkListEntity.ListBean> implements MultiItemEntity {

    public static final int TITLE = 1;
    public static final int ITEM = 2;
    private WorkListEntity.ListBean listBean;
    private int itemType;
    private int num;
    /**
     * Only setMore changes this flag, so it reads false until then.
     */
    private boolean isMore;

    /**
     * A header built here leaves itemType at 0, not TITLE, and leaves listBean null.
     */
    public WorkSectionMultipleItem(boolean isHeader, String header, int num) {
        super(isHeader, header);
        this.num = num;
    }

    /**
     * Any int the caller passes is stored as the type; this class does not restrict it to TITLE or
     * ITEM.
     */
    public WorkSectionMultipleItem(int type, WorkListEntity.ListBean listBean) {
        super(listBean);
        this.listBean = listBean;
        this.itemType = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public WorkListEntity.ListBean getListBean() {
        return listBean;
    }

    public void setListBean(WorkListEntity.ListBean listBean) {
        this.listBean = listBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
