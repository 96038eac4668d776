/*
 * Binds a class-join notice row with the class name, the requester's name and avatar, and either
 * reply buttons or a result label chosen by status. Both buttons register child clicks for the
 * host's item-child listener, which owns the reply logic. It uses the same status rules and view
 * ids as the request notice adapter.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.entity.SysNoticeYzEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.util.List;

public class SysNoticeYzAdapter extends BaseQuickAdapter<SysNoticeYzEntity.ListBean, BaseViewHolder> {

    public SysNoticeYzAdapter(@LayoutRes int layoutResId, @Nullable List<SysNoticeYzEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysNoticeYzEntity.ListBean item) {

        // The title is the class name and the subtitle is the requester's name. The request notice
        // adapter shows the name as title and leaves the subtitle empty.
        helper.setText(R.id.item_sys_notice_yz_title, item.getClass_name());
        helper.setText(R.id.item_sys_notice_yz_subtitle, item.getRealname());
        helper.addOnClickListener(R.id.item_sys_notice_yz_no);
        helper.addOnClickListener(R.id.item_sys_notice_yz_yes);

        ImageView view = helper.getView(R.id.item_sys_notice_yz_img);

        GlideImageUtil.loadCenterCropImage(mContext, item.getAvatar(), view);

        int status = item.getStatus();
        // Status 3 keeps the reply buttons visible and the label hidden. Otherwise the label shows
        // "同意" (agree) for status 1, and "拒绝" (refuse) for anything else, such as 2 or 0.
        if (status == 3) {
            helper.setGone(R.id.item_sys_notice_yz_bar, true);
            helper.setGone(R.id.item_sys_notice_yz_bar1, false);
        } else {
            helper.setGone(R.id.item_sys_notice_yz_bar, false);
            helper.setGone(R.id.item_sys_notice_yz_bar1, true);
            if (status == 1) {
                helper.setText(R.id.item_sys_notice_yz_bar1, "同意");
            } else {
                helper.setText(R.id.item_sys_notice_yz_bar1, "拒绝");
            }
        }
    }

}
