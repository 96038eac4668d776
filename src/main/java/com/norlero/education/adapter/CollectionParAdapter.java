/*
 * Lists files by name and time with a shared edit mode. While mIsShowCheckBox is on, each row
 * shows a check icon reflecting its item's selected flag instead of the right arrow.
 * setIsShowCheckBox flips the mode and rebinds every row.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.SourceUpEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;

import java.util.List;

public class CollectionParAdapter extends BaseQuickAdapter<SourceUpEntity.ListBean, BaseViewHolder> {
    /**
     * Starts false, so rows first show the arrow and no check icon.
     */
    private boolean mIsShowCheckBox;
    private List<SourceUpEntity.ListBean> data;

    public CollectionParAdapter(@LayoutRes int layoutResId, @Nullable List<SourceUpEntity.ListBean> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, SourceUpEntity.ListBean item) {
        // The two icons are mutually exclusive: exactly one of img_check and img_right is visible
        // per row.
        helper.setGone(R.id.img_check, mIsShowCheckBox);
        helper.setGone(R.id.img_right, !mIsShowCheckBox);
        // Selection lives on the item, so a toggle survives rebinding and recycling.
        helper.setImageResource(R.id.img_check, item.isSelected() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        if (!StringUtil.isEmpty(item.getFile_name())) {
            helper.setText(R.id.tv_title, item.getFile_name());
        } else {
            helper.setText(R.id.tv_title, "");
        }
        if (!StringUtil.isEmpty(item.getOn_time())) {
            helper.setText(R.id.tv_time, item.getOn_time());
        } else {
            helper.setText(R.id.tv_time, "");
        }
    }

    public void setIsShowCheckBox() {
        this.mIsShowCheckBox = !mIsShowCheckBox;
        // A full refresh is needed because every visible row must swap its icons.
        notifyDataSetChanged();
    }
}
