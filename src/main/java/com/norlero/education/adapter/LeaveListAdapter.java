package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.LeaveEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class LeaveListAdapter extends BaseQuickAdapter<LeaveEntity.ListBean, BaseViewHolder> {

    public LeaveListAdapter(@LayoutRes int layoutResId, @Nullable List<LeaveEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveEntity.ListBean item) {
        // Each field is bound only when non-empty; null or empty values clear that view.
        if (!StringUtil.isEmpty(item.getUsername())){
            helper.setText(R.id.tv_title, item.getUsername());
        } else {
            helper.setText(R.id.tv_title, "");
        }
        if (!StringUtil.isEmpty(item.getCreate_time())){
            // Server time string is shown as is, after a fixed label.
            helper.setText(R.id.tv_time, "申请时间："+item.getCreate_time());
        } else {
            helper.setText(R.id.tv_time, "");
        }

        GlideImageView gimg_header_pic = helper.getView(R.id.gimg_header_pic);
        // Avatar is loaded with rounded corners only when a URL is present; otherwise the layout's
        // default picture is shown.
        if (!StringUtil.isEmpty(item.getAvatar())){
            gimg_header_pic.loadRoundImage(item.getAvatar());
        } else {
            gimg_header_pic.setImageResource(R.mipmap.ic_default_pic);
        }
    }
}
