/*
 * Binds one question row: a numbered title and up to four fixed option slots, A to D, each with
 * answer text and an optional picture. Each bind first hides all four slots and then shows one
 * slot per option index. That way a recycled row never keeps slots left over from a question with
 * more options. Options past the fourth have no slot and are not shown.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.entity.AddQuestionEntity;
import com.norlero.education.entity.QuestionOptionEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class ResearchQuestion2Adapter extends BaseQuickAdapter<AddQuestionEntity, BaseViewHolder> {
    public ResearchQuestion2Adapter(@LayoutRes int layoutResId, @Nullable List<AddQuestionEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddQuestionEntity item) {

        int layoutPosition = helper.getLayoutPosition();

        String name = item.getName();

        TextView tv_title = helper.getView(R.id.tv_title);
        // Concatenation runs left to right, so the integer addition happens first: position 0 and
        // name "Color" give "1.Color".
        tv_title.setText(layoutPosition + 1 + "." + name);

        // The loop below calls size() on this list directly, so every item needs a non-null option
        // list.
        List<QuestionOptionEntity> listdata = item.getListdata();

        // setGone(id, false) sets the view to GONE. Resetting all four slots here clears any left
        // over from the item this holder showed before.
        helper.setGone(R.id.item_research_question_tiem1, false);
        helper.setGone(R.id.item_research_question_tiem2, false);
        helper.setGone(R.id.item_research_question_tiem3, false);
        helper.setGone(R.id.item_research_question_tiem4, false);
        for (int i = 0; i < listdata.size(); i++) {
            QuestionOptionEntity questionOptionEntity = listdata.get(i);
            // Index 0 fills slot A, and indexes 1 to 3 fill slots B to D the same way with their
            // own view ids.
            if (i == 0) {
                helper.setGone(R.id.item_research_question_tiem1, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_a);
                helper.setText(R.id.tv_answer_a, questionOptionEntity.getTitle());
                // The picture view is shown and loaded only for a non-empty path. Otherwise it is
                // set GONE, so a recycled slot does not show an earlier option's picture.
                if (!StringUtil.isEmpty(questionOptionEntity.getPicPath())) {
                    helper.setGone(R.id.img_pic_a, true);
                    img_pic.load(questionOptionEntity.getPicPath());
                } else {
                    helper.setGone(R.id.img_pic_a, false);
                }
            }
            if (i == 1) {
                helper.setGone(R.id.item_research_question_tiem2, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_b);
                helper.setText(R.id.tv_answer_b, questionOptionEntity.getTitle());
                if (!StringUtil.isEmpty(questionOptionEntity.getPicPath())) {
                    helper.setGone(R.id.img_pic_b, true);
                    img_pic.load(questionOptionEntity.getPicPath());
                } else {
                    helper.setGone(R.id.img_pic_b, false);
                }
            }
            if (i == 2) {
                helper.setGone(R.id.item_research_question_tiem3, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_c);
                helper.setText(R.id.tv_answer_c, questionOptionEntity.getTitle());
                if (!StringUtil.isEmpty(questionOptionEntity.getPicPath())) {
                    helper.setGone(R.id.img_pic_c, true);
                    img_pic.load(questionOptionEntity.getPicPath());
                } else {
                    helper.setGone(R.id.img_pic_c, false);
                }
            }
            if (i == 3) {
                helper.setGone(R.id.item_research_question_tiem4, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_d);
                helper.setText(R.id.tv_answer_d, questionOptionEntity.getTitle());
                if (!StringUtil.isEmpty(questionOptionEntity.getPicPath())) {
                    helper.setGone(R.id.img_pic_d, true);
                    img_pic.load(questionOptionEntity.getPicPath());
                } else {
                    helper.setGone(R.id.img_pic_d, false);
                }
            }
        }
    }
}
