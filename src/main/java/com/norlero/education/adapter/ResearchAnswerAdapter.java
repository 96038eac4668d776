/*
 * Lists the answer options of one survey question, each labelled with a letter taken from the
 * row's layout position. The type string picks the mode: "info" hides the check icons and shows
 * each option's choose_per, while any other value shows a checked or unchecked icon from is_choose
 * and blanks the percentage. An option with a file name shows its picture, and tapping the picture
 * opens ImageGalleryActivity on that file.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.norlero.education.R;
import com.norlero.education.entity.ResearchQueryInfoEntity;
import com.norlero.education.ui.previewpictures.ImageGalleryActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class ResearchAnswerAdapter extends BaseQuickAdapter<ResearchQueryInfoEntity.QuestionsBean.ItemsBean, BaseViewHolder> {
    /**
     * Row position indexes this array, so the list can hold at most 26 options: position 0 is
     * labelled "A." and position 25 "Z.".
     */
    private String[] options = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private String type;

    public ResearchAnswerAdapter(@LayoutRes int layoutResId, @Nullable List<ResearchQueryInfoEntity.QuestionsBean.ItemsBean> data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ResearchQueryInfoEntity.QuestionsBean.ItemsBean item) {
        helper.setGone(R.id.item_research_question_tiem1, true);
        final GlideImageView img_pic = helper.getView(R.id.img_pic_a);

        helper.setText(R.id.tv_answer_a, options[helper.getLayoutPosition()] + "." + item.getDesc());
        // type must be non-null, since equals is called on it at every bind.
        if (type.equals("info")) {
            helper.setGone(R.id.item_research_question_tiem1_img, false);
            helper.setText(R.id.tv_answer_percent_a, item.getChoose_per());
        } else {
            helper.setGone(R.id.item_research_question_tiem1_img, true);
            helper.setText(R.id.tv_answer_percent_a, "");
        }
        // Visibility is set in both branches, so a recycled row never shows the previous option's
        // picture.
        if (!StringUtil.isEmpty(item.getFile_name())) {
            helper.setGone(R.id.img_pic_a, true);
            img_pic.load(item.getFile_name());
        } else {
            helper.setGone(R.id.img_pic_a, false);
        }

        if (item.getIs_choose() == 1) {
            helper.setImageResource(R.id.item_research_question_tiem1_img, R.mipmap.ic_check_out);
        } else {
            helper.setImageResource(R.id.item_research_question_tiem1_img, R.mipmap.ic_uncheck);
        }
        // The listener is attached on every bind, even when the picture is hidden, and captures
        // this row's final item so the gallery opens the right file.
        img_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageGalleryActivity.show(mContext, item.getFile_name());
            }
        });
    }
}
