/*
 * Binds homework list rows with a subject tag, decoded content, completion rate, target class and
 * time, plus a selection mode. When setIsShowCheckBox turns the mode on and redraws all rows, each
 * row shows its check icon from the item's own flag and hides the right arrow. Turning it off
 * reverses both. A child click is registered on the choose view for the host to handle.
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

public class WorkCheckAdapter extends BaseQuickAdapter<WorkListEntity.ListBean, BaseViewHolder> {
    private boolean mIsShowCheckBox;

    public WorkCheckAdapter(@LayoutRes int layoutResId, @Nullable List<WorkListEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkListEntity.ListBean item) {
        helper.addOnClickListener(R.id.item_worklistitem1_choose);

        helper.setText(R.id.tv_subject, item.getSubject_name());

        String content = item.getContent();
        String s = CommonUtil.unicode2String(content);
        helper.setText(R.id.tv_content, s);
        // The probability value is appended unformatted, directly before "已完成" (completed).
        helper.setText(R.id.tv_completion_rate, item.getProbability() + "已完成");

        // The "发送至：" (sent to) prefix is followed by the class name and the time, with two spaces
        // between them.
        helper.setText(R.id.tv_author_time, "发送至：" + item.getClassesName() + "  " + item.getTime());
        helper.setGone(R.id.img_check, mIsShowCheckBox);
        helper.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        // The arrow is hidden with INVISIBLE, so its space stays reserved, while the check icon
        // uses GONE.
        helper.setVisible(R.id.iv_right, !mIsShowCheckBox);

        // Chinese, maths, English, art, music and moral education each map to their own colour
        // resource. Any other name falls to the catch-all colour, including null, since equals is
        // called on the literal. Because every branch sets a colour, a recycled tag never keeps an
        // earlier subject's colour.
        if ("语文".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_chinese);
        } else if ("数学".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_math);
        } else if ("英语".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_english);
        } else if ("美术".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_art);
        }else if ("音乐".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_music);
        }else if ("思想品德".equals(item.getSubject_name())) {
            helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_thought);
        }else {
            helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_other);

        }
    }

    public void setIsShowCheckBox(boolean b) {
        mIsShowCheckBox = b;
        notifyDataSetChanged();
    }
}
