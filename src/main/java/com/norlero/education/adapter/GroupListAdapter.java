/*
 * Shows a plain list of groups, binding only each group's name into one title view.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.GroupListEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<GroupListEntity.ListBean, BaseViewHolder> {

    public int pos;
    private String type;

    /**
     * @param layoutResId 条目布局
     * @param data        数据
     */
    public GroupListAdapter(@LayoutRes int layoutResId, @Nullable List<GroupListEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupListEntity.ListBean item) {

        // Only getName is shown, and the rows register no click targets of their own.
        helper.setText(R.id.item_sys_notice_title, item.getName());

    }

    public void setType(String type) {
        this.type = type;
    }
}
