/*
 * Binds the list used to remove members from a class: each row shows a checkbox icon from the
 * entry's selection flag, the member's avatar cropped to a circle, and the member's real name.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.entity.GroupMemberEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.util.List;

/**
 * 班级踢人
 */

public class GroupMemberOutAdapter extends BaseQuickAdapter<GroupMemberEntity.ListBean, BaseViewHolder>

{

    public GroupMemberOutAdapter(@LayoutRes int layoutResId, @Nullable List<GroupMemberEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberEntity.ListBean item) {
        // An is_select of 0 shows the unchecked icon; any other value, not only 1, shows the
        // checked one.
        if(item.getIs_select()==0){
            helper.setImageResource(R.id.item_group_member_out_is, R.mipmap.ic_check_n);
        }else{
            helper.setImageResource(R.id.item_group_member_out_is, R.mipmap.ic_check_out);
        }
        ImageView imageView=helper.getView(R.id.item_group_member_out_img);
        // The nested user object supplies both the avatar URL and the displayed name.
        GroupMemberEntity.ListBean.UserBean user = item.getUser();
        GlideImageUtil.loadCircleImage(mContext,user.getAvatar(),imageView);
        helper.setText(R.id.item_group_member_out_name, user.getRealname());
    }

}
