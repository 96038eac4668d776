/*
 * Binds picture attachments as thumbnails with a close button, loading each FileEditEntity's url
 * into the image view.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.FileEditEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class SelectPicEditAdapter extends BaseQuickAdapter<FileEditEntity, BaseViewHolder> {
    public SelectPicEditAdapter(@LayoutRes int layoutResId, @Nullable List<FileEditEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileEditEntity item) {
        // Close taps are reported through the item-child click listener, and the hosting screen
        // decides how to react.
        helper.addOnClickListener(R.id.img_close);

        GlideImageView gimg_head_pic = helper.getView(R.id.gimg_head_pic);
        // The picture loads only when a url is present; an empty url clears the view.
        if (!StringUtil.isEmpty(item.getUrl())) {
            gimg_head_pic.load(item.getUrl());

        } else {
            gimg_head_pic.setImageDrawable(null);
        }
    }
}
