package com.norlero.education.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

/**
 * Shows one image per list entry.
 */
public class DetailPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Activity context;

    public DetailPicAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    public DetailPicAdapter(@LayoutRes int layoutResId, @Nullable List<String> data, Activity context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideImageView mIvPic = helper.getView(R.id.iv_pic);
        // The item is not read; every row loads the first entry of CommonUtil.getString(), so all
        // rows show the same image.
        mIvPic.load(CommonUtil.getString().get(0));
    }
}
