/*
 * Binds result rows with an optional check icon, a title, a subject name and a background chosen
 * by subject. One flag shared by all rows controls whether the check icons show, and
 * setIsShowCheckBox flips it and redraws every row.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ResultQueryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResultAdapter extends BaseQuickAdapter<ResultQueryEntity.ListBean, BaseViewHolder> {
    /**
     * Starts false, so check icons stay hidden until the first toggle.
     */
    private boolean mIsShowCheckBox;

    public ResultAdapter(@LayoutRes int layoutResId, @Nullable List<ResultQueryEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultQueryEntity.ListBean item) {

        helper.setGone(R.id.img_check, mIsShowCheckBox);
        // The icon follows each item's own check state even while hidden, so it is right as soon
        // as the icons appear.
        helper.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        helper.setText(R.id.tv_title, item.getName());
        // This second call overwrites the first, so the title shows the achievement name.
        helper.setText(R.id.tv_title, item.getAchievement_name());
        helper.setText(R.id.tv_subject, item.getSubject_name());
        // Each listed subject name has its own background. Any other name, including null, gets
        // the fallback background, because equals is called on the literal.
        if ("语文".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.layout_item, R.mipmap.ic_result_chinese);
        } else if ("数学".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.layout_item, R.mipmap.ic_result_math);
        } else if ("英语".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.layout_item, R.mipmap.ic_result_english);
        } else if ("美术".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.layout_item, R.mipmap.ic_result_art);
        } else if ("音乐".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.layout_item, R.mipmap.ic_result_music);
        } else if ("思想品德".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.layout_item, R.mipmap.ic_result_thought);
        } else {
            helper.setBackgroundRes(R.id.layout_item, R.mipmap.ic_result_other);
        }


    }

    /**
     * This toggles the flag rather than setting it, so two calls return to the starting state.
     */
    public void setIsShowCheckBox() {
        mIsShowCheckBox = !mIsShowCheckBox;
        notifyDataSetChanged();

    }
}
