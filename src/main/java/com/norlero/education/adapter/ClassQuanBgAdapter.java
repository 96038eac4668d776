/*
 * Binds background-choice rows, loading each option's picture into a single center-cropped image
 * view.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.entity.ClassQuanBgEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.util.List;

public class ClassQuanBgAdapter extends BaseQuickAdapter<ClassQuanBgEntity.ListBean, BaseViewHolder> {

    public ClassQuanBgAdapter(@LayoutRes int layoutResId, @Nullable List<ClassQuanBgEntity.ListBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ClassQuanBgEntity.ListBean item) {
        ImageView view = helper.getView(R.id.item_classquan_bg_img);
        // The save_name field is passed as the image source to the loader.
        GlideImageUtil.loadCenterCropImage(mContext, item.getSave_name(), view);
    }
}
