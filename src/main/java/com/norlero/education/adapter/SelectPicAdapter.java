/*
 * Shows the picked images, loading each local path into gimg_head_pic, with a close button on
 * every row.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

/**
 * 已选图片：每张图片（本地路径）带一个删除按钮（child click R.id.img_close）。
 */
public class SelectPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SelectPicAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Registering img_close as a child view sends its taps to the adapter's item-child-click
        // listener with the row position. getData() at that position gives the path.
        helper.addOnClickListener(R.id.img_close);
        GlideImageView pic = helper.getView(R.id.gimg_head_pic);
        pic.load(item);
    }
}
