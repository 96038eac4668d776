/*
 * Binds one row per person from NpticeCompleteEntity.ListBean, showing the real name and an avatar
 * that GlideImageUtil loads center-cropped with the adapter's context.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.entity.NpticeCompleteEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.util.List;

public class NoticeCompleteAdapter extends BaseQuickAdapter<NpticeCompleteEntity.ListBean, BaseViewHolder> {
    public NoticeCompleteAdapter(@LayoutRes int layoutResId, @Nullable List<NpticeCompleteEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NpticeCompleteEntity.ListBean item) {
        // Registering these three child views sends their taps to an item-child click listener set
        // on this adapter, which gets the tapped view's id and the row position and can tell the
        // three actions apart.
        helper.addOnClickListener(R.id.item_work_complete_on1);
        helper.addOnClickListener(R.id.item_work_complete_on2);
        helper.addOnClickListener(R.id.item_work_complete_on3);
        helper.setText(R.id.item_work_complete_name, item.getRealname());
        ImageView view = helper.getView(R.id.item_work_complete_img);
        GlideImageUtil.loadCenterCropImage(mContext, item.getAvatar(), view);
    }
}
