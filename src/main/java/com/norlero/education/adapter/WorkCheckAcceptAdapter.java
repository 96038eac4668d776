/*
 * Binds each student row for reviewing homework completion: a circular avatar, the real name, and
 * four tappable child views whose clicks go to the adapter's item-child listener. The review
 * button's visibility follows isShowCheck. setShowCheck changes that flag and then redraws all
 * rows.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.WorkUploadRateEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

/**
 * 审核作业完成情况 adapter
 */
public class WorkCheckAcceptAdapter extends BaseQuickAdapter<WorkUploadRateEntity.ListBean, BaseViewHolder> {
    boolean isShowCheck = true;

    public WorkCheckAcceptAdapter(@LayoutRes int layoutResId, @Nullable List<WorkUploadRateEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkUploadRateEntity.ListBean item) {
        GlideImageView iv_avatar = helper.getView(R.id.iv_avatar);
        // The avatar URL is loaded as given, with no empty-string fallback.
        iv_avatar.loadCircleImage(item.getAvatar());

        helper.setText(R.id.tv_name, item.getRealname());

        helper.addOnClickListener(R.id.tv_check);
        helper.addOnClickListener(R.id.iv_remind);
        helper.addOnClickListener(R.id.iv_msg);
        helper.addOnClickListener(R.id.iv_call);

        // setVisible hides with INVISIBLE, so the row keeps its layout space when the review
        // button is hidden.
        helper.setVisible(R.id.tv_check, isShowCheck);
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
        notifyDataSetChanged();
    }
}
