/*
 * Renders each survey question in a fixed layout of four option slots, A to D, filled in order
 * from the question's items. The type string picks the mode: "info" hides the check icons and
 * shows each option's choose_per. Any other value shows the icons and registers the four slots as
 * child click targets, so selection is handled by a listener on this adapter rather than here. The
 * divider under the last row is hidden.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ResearchQueryInfoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class ResearchDetail2Adapter extends BaseQuickAdapter<ResearchQueryInfoEntity.QuestionsBean, BaseViewHolder> {
    /**
     * Compared with "info" on each bind, so it must be non-null.
     */
    private String type;

    public ResearchDetail2Adapter(@LayoutRes int layoutResId, @Nullable List<ResearchQueryInfoEntity.QuestionsBean> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ResearchQueryInfoEntity.QuestionsBean item) {
        helper.setText(R.id.tv_title, item.getDesc());
        if (type.equals("info")) {
            helper.setGone(R.id.item_research_question_tiem1_img, false);
            helper.setGone(R.id.item_research_question_tiem2_img, false);
            helper.setGone(R.id.item_research_question_tiem3_img, false);
            helper.setGone(R.id.item_research_question_tiem4_img, false);
        } else {
            helper.setGone(R.id.item_research_question_tiem1_img, true);
            helper.setGone(R.id.item_research_question_tiem2_img, true);
            helper.setGone(R.id.item_research_question_tiem3_img, true);
            helper.setGone(R.id.item_research_question_tiem4_img, true);
            helper.addOnClickListener(R.id.item_research_question_tiem1);
            helper.addOnClickListener(R.id.item_research_question_tiem2);
            helper.addOnClickListener(R.id.item_research_question_tiem3);
            helper.addOnClickListener(R.id.item_research_question_tiem4);
        }
        // Only the last data row hides view_line; for example, with 3 questions the row at adapter
        // position 2 has no divider.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            helper.setGone(R.id.view_line, false);
        } else {
            helper.setGone(R.id.view_line, true);
        }
        List<ResearchQueryInfoEntity.QuestionsBean.ItemsBean> items = item.getItems();
        // All four slots are hidden first, so a recycled row that showed four options keeps no
        // stale slots when bound to a question with fewer. The loop then reveals one slot per
        // item.
        helper.setGone(R.id.item_research_question_tiem1, false);
        helper.setGone(R.id.item_research_question_tiem2, false);
        helper.setGone(R.id.item_research_question_tiem3, false);
        helper.setGone(R.id.item_research_question_tiem4, false);
        // items must be non-null. Indexes 0 to 3 each fill their own slot, and later items match
        // no branch, so a question with 6 options shows only A to D.
        for (int i = 0; i < items.size(); i++) {
            ResearchQueryInfoEntity.QuestionsBean.ItemsBean itemsBean = items.get(i);
            if (i == 0) {
                helper.setGone(R.id.item_research_question_tiem1, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_a);
                // The letter is joined to the text with no separator, so an option "Yes" shows as
                // "AYes".
                helper.setText(R.id.tv_answer_a, "A" + itemsBean.getDesc());
                if (type.equals("info")) {
                    // Percentages appear only in info mode; otherwise the text is blanked so a
                    // recycled row shows no old value.
                    helper.setText(R.id.tv_answer_percent_a, itemsBean.getChoose_per());
                } else {
                    helper.setText(R.id.tv_answer_percent_a, "");
                }
                // The picture view is shown only for a non-empty file name and hidden otherwise,
                // again for recycled rows.
                if (!StringUtil.isEmpty(itemsBean.getFile_name())) {
                    helper.setGone(R.id.img_pic_a, true);
                    img_pic.load(itemsBean.getFile_name());
                } else {
                    helper.setGone(R.id.img_pic_a, false);
                }
                // An is_choose of 1 shows the checked icon and any other value, 0 included, shows
                // unchecked; the icon is set even in info mode, where it stays hidden.
                if (itemsBean.getIs_choose() == 1) {
                    helper.setImageResource(R.id.item_research_question_tiem1_img, R.mipmap.ic_check_out);
                } else {
                    helper.setImageResource(R.id.item_research_question_tiem1_img, R.mipmap.ic_uncheck);
                }
            }
            // Same steps as slot A, using the B views.
            if (i == 1) {
                helper.setGone(R.id.item_research_question_tiem2, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_b);
                helper.setText(R.id.tv_answer_b, "B" + itemsBean.getDesc());
                if (type.equals("info")) {
                    helper.setText(R.id.tv_answer_percent_b, itemsBean.getChoose_per());
                } else {
                    helper.setText(R.id.tv_answer_percent_b, "");
                }
                if (!StringUtil.isEmpty(itemsBean.getFile_name())) {
                    helper.setGone(R.id.img_pic_b, true);
                    img_pic.load(itemsBean.getFile_name());
                } else {
                    helper.setGone(R.id.img_pic_b, false);
                }

                if (itemsBean.getIs_choose() == 1) {
                    helper.setImageResource(R.id.item_research_question_tiem2_img, R.mipmap.ic_check_out);
                } else {
                    helper.setImageResource(R.id.item_research_question_tiem2_img, R.mipmap.ic_uncheck);
                }
            }
            // Same steps for slot C.
            if (i == 2) {
                helper.setGone(R.id.item_research_question_tiem3, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_c);
                helper.setText(R.id.tv_answer_c, "C" + itemsBean.getDesc());
                if (type.equals("info")) {
                    helper.setText(R.id.tv_answer_percent_c, itemsBean.getChoose_per());
                } else {
                    helper.setText(R.id.tv_answer_percent_c, "");
                }
                if (!StringUtil.isEmpty(itemsBean.getFile_name())) {
                    helper.setGone(R.id.img_pic_c, true);
                    img_pic.load(itemsBean.getFile_name());
                } else {
                    helper.setGone(R.id.img_pic_c, false);
                }

                if (itemsBean.getIs_choose() == 1) {
                    helper.setImageResource(R.id.item_research_question_tiem3_img, R.mipmap.ic_check_out);
                } else {
                    helper.setImageResource(R.id.item_research_question_tiem3_img, R.mipmap.ic_uncheck);
                }
            }
            // Same steps for slot D, the last slot in this layout.
            if (i == 3) {
                helper.setGone(R.id.item_research_question_tiem4, true);
                GlideImageView img_pic = helper.getView(R.id.img_pic_d);
                helper.setText(R.id.tv_answer_d, "D" + itemsBean.getDesc());
                if (type.equals("info")) {
                    helper.setText(R.id.tv_answer_percent_d, itemsBean.getChoose_per());
                } else {
                    helper.setText(R.id.tv_answer_percent_d, "");
                }
                if (!StringUtil.isEmpty(itemsBean.getFile_name())) {
                    helper.setGone(R.id.img_pic_d, true);
                    img_pic.load(itemsBean.getFile_name());
                } else {
                    helper.setGone(R.id.img_pic_d, false);
                }

                if (itemsBean.getIs_choose() == 1) {
                    helper.setImageResource(R.id.item_research_question_tiem4_img, R.mipmap.ic_check_out);
                } else {
                    helper.setImageResource(R.id.item_research_question_tiem4_img, R.mipmap.ic_uncheck);
                }
            }
        }
    }
}
