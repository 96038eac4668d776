/*
 * Shows a list of image URLs, one GlideImageView per row, loading the first entry of
 * CommonUtil.getString() when a URL is blank.
 */
package com.norlero.education.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class DetailPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Stays null when the two-argument constructor is used; convert does not read it.
     */
    private Activity context;

    public DetailPicAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Binds the same way as the two-argument form, but also keeps the activity.
     */
    public DetailPicAdapter(@LayoutRes int layoutResId, @Nullable List<String> data, Activity context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideImageView mIvPic = helper.getView(R.id.iv_pic);
        // Each row loads the image of its own item; a blank item shows the default picture.
        mIvPic.load(StringUtil.isEmpty(item) ? CommonUtil.getString().get(0) : item);
    }
}
