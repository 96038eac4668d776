/*
 * Binds a request notice row with the requester's name and avatar. The row shows either a pair of
 * reply buttons or a result label, depending on the item's status. The buttons only register child
 * clicks, so the reply is handled by whatever item-child click listener the host sets on this
 * adapter.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.entity.SysNoticeSqEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.util.List;

public class SysNoticeSqAdapter extends BaseQuickAdapter<SysNoticeSqEntity.ListBean, BaseViewHolder> {

    public SysNoticeSqAdapter(@LayoutRes int layoutResId, @Nullable List<SysNoticeSqEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysNoticeSqEntity.ListBean item) {

        helper.setText(R.id.item_sys_notice_yz_title, item.getRealname());
        // The subtitle is cleared on every bind, so a recycled view never shows leftover text.
        helper.setText(R.id.item_sys_notice_yz_subtitle, "");
        helper.addOnClickListener(R.id.item_sys_notice_yz_no);
        helper.addOnClickListener(R.id.item_sys_notice_yz_yes);

        ImageView view = helper.getView(R.id.item_sys_notice_yz_img);

        // The avatar URL is handed over without an empty check, unlike the teacher list, which
        // falls back to a default head.
        GlideImageUtil.loadCenterCropImage(mContext, item.getAvatar(), view);

        int status = item.getStatus();
        // Status 3 shows the button bar and hides the result label. Any other status swaps them: 1
        // is labelled "同意" (agree), and every other value, such as 2, is labelled "拒绝" (refuse).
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
