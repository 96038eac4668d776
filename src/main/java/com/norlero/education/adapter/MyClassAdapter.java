/*
 * Binds the user's classes, each row showing the class and school names, the invitation code and a
 * center-cropped background image.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.entity.MyClassEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.util.List;

public class MyClassAdapter extends BaseQuickAdapter<MyClassEntity.ListBean, BaseViewHolder> {

    public MyClassAdapter(@LayoutRes int layoutResId, @Nullable List<MyClassEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyClassEntity.ListBean item) {

        // Class and school are joined as name(school), so a class 3A at a school named North shows
        // 3A(North).
        helper.setText(R.id.item_myclass_name,item.getClass_name()+"("+item.getSchool_name()+")");
        helper.setText(R.id.item_myclass_code,"邀请码："+item.getCode());
        ImageView imageView=helper.getView(R.id.item_myclass_img);
        GlideImageUtil.loadCenterCropImage(mContext,item.getBgimg(),imageView);
    }
}
