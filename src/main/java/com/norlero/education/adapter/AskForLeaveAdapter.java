/*
 * Binds leave-request rows that show the applicant's name and round avatar, the application time
 * and a review status, with a selection mode shared by all rows. convert reads the mIsShowCheckBox
 * flag for each row; setIsShowCheckBox flips that flag and rebinds the list. Status text and color
 * follow the same mapping as the parent-side adapter, but here the title shows the username rather
 * than the request content.
 */
package com.norlero.education.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.LeaveEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class AskForLeaveAdapter extends BaseQuickAdapter<LeaveEntity.ListBean, BaseViewHolder> {

    /**
     * Same list the base adapter was given; rows are read through convert's item argument instead.
     */
    private List<LeaveEntity.ListBean> data ;
    //是否显示checkbox
    private boolean mIsShowCheckBox;

    public AskForLeaveAdapter(@LayoutRes int layoutResId, @Nullable List<LeaveEntity.ListBean> data) {
        super(layoutResId, data);
        this.data = data;

    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveEntity.ListBean item) {
        // In selection mode the check image shows and the arrow hides, and the reverse in normal
        // mode; each row's image reflects its own isCheck value.
        helper.setGone(R.id.img_check,mIsShowCheckBox);
        helper.setGone(R.id.img_right,!mIsShowCheckBox);
        helper.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        if (!StringUtil.isEmpty(item.getUsername())){
            helper.setText(R.id.tv_title, item.getUsername());
        } else {
            helper.setText(R.id.tv_title, "");
        }
        if (!StringUtil.isEmpty(item.getCreate_time())){
            helper.setText(R.id.tv_time, "申请时间：" + item.getCreate_time());
        } else {
            helper.setText(R.id.tv_time, "");
        }
        // Status 1 shows "已通过", 2 shows "已拒绝", and anything else shows "待审核", and the color below
        // is picked by the same cases.
        helper.setText(R.id.tv_agree_or_refuse, item.getStatus() == 1 ? "已通过" : item.getStatus() == 2 ? "已拒绝" :
                "待审核");
        helper.setTextColor(R.id.tv_agree_or_refuse,
                Color.parseColor(item.getStatus() == 1 ? "#67C23A" : item.getStatus() == 2 ? "#FD2435" : "#909399"));
        GlideImageView gimg_header_pic =  helper.getView(R.id.gimg_header_pic);
        // The avatar loads only when a URL is present; otherwise the layout's default picture is
        // shown.
        if (!StringUtil.isEmpty(item.getAvatar())){
            gimg_header_pic.loadRoundImage(item.getAvatar());
        } else {
            gimg_header_pic.setImageResource(R.mipmap.ic_default_pic);
        }
    }

    /**
     * 切换是否显示checkbox
     */
    public void setIsShowCheckBox() {
        // This toggles rather than sets the mode: each call flips it, so two calls return to the
        // starting mode; the full rebind makes every visible row follow the new mode.
        mIsShowCheckBox = !mIsShowCheckBox;
        notifyDataSetChanged();
    }
}
