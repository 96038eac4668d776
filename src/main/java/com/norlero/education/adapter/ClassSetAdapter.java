/*
 * Lists teachers by username and marks the one at index pos with a grey row background and a
 * checked icon; every other row gets white and an unchecked icon.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.TeacherEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassSetAdapter extends BaseQuickAdapter<TeacherEntity.ListBean, BaseViewHolder> {
    /**
     * Index of the marked row. It starts at 0, so the first row is marked until setPos is called.
     */
    public int pos;

    public ClassSetAdapter(@LayoutRes int layoutResId, @Nullable List<TeacherEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherEntity.ListBean item) {
        int position = helper.getPosition();
        if (position == pos) {
            helper.setBackgroundColor(R.id.item_classset_bar, mContext.getResources().getColor(R.color.background_color_gray));
            helper.setImageResource(R.id.item_classset_img, R.mipmap.ic_check_out);
        } else {
            helper.setImageResource(R.id.item_classset_img, R.mipmap.ic_check_n);
            helper.setBackgroundColor(R.id.item_classset_bar, mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.item_classset_name, item.getUsername());
    }

    public void setPos(int pos) {
        this.pos = pos;
        // A full refresh is needed because both the previously marked row and the newly marked row
        // must be rebound.
        this.notifyDataSetChanged();
    }
}
