/*
 * Previews the options being added to a question. Each row shows a letter, the option title and,
 * when a picture path is set, the picture; the check icon is always hidden.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.QuestionOptionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class ResearchAnswerAddAdapter extends BaseQuickAdapter<QuestionOptionEntity, BaseViewHolder> {
    /**
     * Row position indexes this array, so at most 12 options can be shown: A for position 0
     * through L for position 11.
     */
    private String[] options = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"};

    public ResearchAnswerAddAdapter(@LayoutRes int layoutResId, @Nullable List<QuestionOptionEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionOptionEntity item) {
        helper.setGone(R.id.item_research_question_tiem1_img, false);
        final GlideImageView img_pic = helper.getView(R.id.img_pic_a);

        helper.setText(R.id.tv_answer_a, options[helper.getLayoutPosition()] + "." + item.getTitle());
        // Both branches set the picture's visibility, so recycled rows never keep an earlier
        // picture.
        if (!StringUtil.isEmpty(item.getPicPath())) {
            helper.setGone(R.id.img_pic_a, true);
            img_pic.load(item.getPicPath());
        } else {
            helper.setGone(R.id.img_pic_a, false);
        }
    }
}
