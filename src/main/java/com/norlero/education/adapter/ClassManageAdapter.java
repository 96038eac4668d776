/*
 * Binds member rows with a name and a round avatar, and exposes call and message icons as child
 * clicks for the hosting screen to handle.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ClassManageEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class ClassManageAdapter extends BaseQuickAdapter<ClassManageEntity.ListBean, BaseViewHolder> {

    public ClassManageAdapter(@LayoutRes int layoutResId, @Nullable List<ClassManageEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassManageEntity.ListBean item) {
        // These two icons send taps through the adapter's child-click listener, so the caller can
        // tell which member and action were chosen.
        helper.addOnClickListener(R.id.img_call);
        helper.addOnClickListener(R.id.img_msg);
        helper.setText(R.id.tv_name,item.getRealname());

        GlideImageView img_avatar = helper.getView(R.id.img_avatar);
        img_avatar.loadRoundImage(item.getAvatar());
    }
}
