/*
 * Binds homework list rows with a subject type tag, decoded content, completion rate, target class
 * and time, an upload marker and a selection mode. setIsShowCheckBox switches the mode and redraws
 * all rows. While it is on, the choose icon shows with its image taken from the item's check flag,
 * and the right arrow turns invisible. Subject names map to colour resources for the type tag.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkListItem1Adapter extends BaseQuickAdapter<WorkListEntity.ListBean, BaseViewHolder> {
    private boolean mIsShowCheckBox;

    public WorkListItem1Adapter(@LayoutRes int layoutResId, @Nullable List<WorkListEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkListEntity.ListBean item) {

        helper.setText(R.id.item_worklistitem1_type, item.getSubject_name());

        String content = item.getContent();
        String s = CommonUtil.unicode2String(content);
        helper.setText(R.id.tv_content, s);
        // The probability is concatenated as-is ahead of "已完成" (completed).
        helper.setText(R.id.tv_completion_rate, item.getProbability() + "已完成");

        helper.setText(R.id.tv_author_time, "发送至：" + item.getClassesName() + "  " + item.getTime());
        // When selection is off, setGone removes the choose icon from the layout entirely, whereas
        // the arrow below only turns invisible.
        helper.setGone(R.id.item_worklistitem1_choose, mIsShowCheckBox);
        // The upload marker appears only when is_upload_job equals 1. Any other value, such as 0,
        // leaves it invisible but still taking space.
        helper.setVisible(R.id.item_worklistitem1_ifup, item.getIs_upload_job() == 1);
        helper.setImageResource(R.id.item_worklistitem1_choose, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);

        helper.setVisible(R.id.iv_right, !mIsShowCheckBox);
        helper.setVisible(R.id.tv_completion_rate, true);
        helper.setText(R.id.tv_completion_rate, item.getProbability() + "已完成");

        // This is the same subject-to-colour chain as the check list. Putting the literal first
        // keeps a null subject from throwing and sends it to the catch-all colour.
        if ("语文".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_chinese);
        } else if ("数学".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_math);
        } else if ("英语".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_english);
        } else if ("美术".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_art);

        }else if ("音乐".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_music);
        }else if ("思想品德".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_thought);
        }else {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_other);

        }
    }

    public void setIsShowCheckBox(boolean b) {
        mIsShowCheckBox = b;
        notifyDataSetChanged();
    }
}
