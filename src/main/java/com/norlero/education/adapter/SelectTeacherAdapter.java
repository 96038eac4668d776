/*
 * Binds each teacher row in a selectable list. The check icon comes from the item's own check
 * flag, then the row shows the real name and a circular avatar. Selection state lives in the list
 * items, so changing an item's flag and refreshing its row is enough to redraw the icon.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.TeacherEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class SelectTeacherAdapter extends BaseQuickAdapter<TeacherEntity.ListBean, BaseViewHolder> {

    /**
     * Passed to setGone as the visible flag. It starts true and nothing in this class changes it,
     * so the check icon is always laid out.
     */
    private boolean mIsShowCheckBox = true;

    public SelectTeacherAdapter(@LayoutRes int layoutResId, @Nullable List<TeacherEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherEntity.ListBean item) {
        helper.setGone(R.id.img_check, mIsShowCheckBox);
        helper.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        helper.setText(R.id.tv_title, item.getRealname());

        GlideImageView gimg_header_pic = helper.getView(R.id.gimg_header_pic);
        // An empty avatar URL falls back to the bundled default head image, so a recycled row
        // never keeps an earlier teacher's picture.
        if (!StringUtil.isEmpty(item.getAvatar())) {
            gimg_header_pic.loadCircleImage(item.getAvatar());
        } else {
            gimg_header_pic.loadLocalCircleImage(R.mipmap.head_mr, 0);
        }
    }


}
