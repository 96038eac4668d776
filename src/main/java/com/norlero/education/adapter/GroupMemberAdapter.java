/*
 * Binds a grid of group members whose last two cells are controls rather than members. The last
 * cell shows a minus icon, the one before it shows a plus icon, and each earlier cell shows a
 * member's avatar and real name. The caller's list must therefore end with two entries that serve
 * only as placeholders for those two cells.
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

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberEntity.ListBean, BaseViewHolder>

{

    public GroupMemberAdapter(@LayoutRes int layoutResId, @Nullable List<GroupMemberEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberEntity.ListBean item) {

        final List<GroupMemberEntity.ListBean> data = getData();

        // Position is compared with the list size, so with five entries positions 3 and 4 become
        // the plus and minus cells and 0 to 2 are members; names are cleared because recycled
        // views may still hold a member's name.
        if (data.size() - 1 == helper.getLayoutPosition()) {
            //减
            helper.setImageResource(R.id.item_groupmember_img, R.mipmap.groupmeeber_minus);
            helper.setText(R.id.item_groupmember_name, "");
        } else if (data.size() - 2 == helper.getLayoutPosition()) {
            //加
            helper.setImageResource(R.id.item_groupmember_img, R.mipmap.groupmeeber_add);
            helper.setText(R.id.item_groupmember_name, "");
        } else {
            if(item != null){
                GroupMemberEntity.ListBean.UserBean user = item.getUser();
                ImageView imageView=helper.getView(R.id.item_groupmember_img);
                GlideImageUtil.loadCenterCropImage(mContext,user.getAvatar(),imageView);
                helper.setText(R.id.item_groupmember_name, item.getUser().getRealname());
            }

        }
    }

}
