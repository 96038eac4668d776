/*
 * Shows the picked videos: a frame loaded from each local path, the file name under it, and a
 * close button that reports as a child click.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.io.File;
import java.util.List;

/**
 * 已选视频：每个视频（本地路径）显示首帧和文件名，带一个删除按钮（child click R.id.img_close）。
 */
public class SelectVideoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SelectVideoAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.img_close);
        GlideImageView pic = helper.getView(R.id.gimg_head_pic);
        // Glide decodes a frame of a local video file as its picture.
        pic.load(item);
        // getName keeps the part after the last separator, so a path like /storage/Movies/clip.mp4
        // shows as clip.mp4. A null path shows an empty name.
        helper.setText(R.id.tv_item_name, item == null ? "" : new File(item).getName());
    }
}
