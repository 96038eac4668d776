/*
 * Binds each class card: a round cover image, the class name, the creator shown as teacher, and
 * the class number. A prefixed label is left out when its field is empty, and taps on the join
 * button are forwarded to the adapter's child-click listener.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

/**
 * 班级列表适配器
 */
public class ClassesAdapter extends BaseQuickAdapter<ClassesEntity.ListBean, BaseViewHolder> {
    public ClassesAdapter(@LayoutRes int layoutResId, @Nullable List<ClassesEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassesEntity.ListBean item) {
        GlideImageView mIvPic = helper.getView(R.id.iv_pic);
        // The first default picture is requested first; the same view is loaded again with
        // getBgimg at the end of convert, which replaces it.
        mIvPic.loadRoundImage(CommonUtil.getString().get(0));
        String class_name = item.getClass_name();


        // When a field is empty its text view is cleared, so it keeps nothing it showed before.
        if (!StringUtil.isEmpty(class_name)) {
            helper.setText(R.id.tv_class_name, item.getClass_name());
        } else {
            helper.setText(R.id.tv_class_name, "");
        }

        // The prefix is added only together with a value, so an empty creator shows nothing rather
        // than a bare label.
        if (!StringUtil.isEmpty(item.getCreat_name())) {
            helper.setText(R.id.tv_teacher_name, "教师：" + item.getCreat_name());
        } else {
            helper.setText(R.id.tv_teacher_name, "");
        }
        if (!StringUtil.isEmpty(item.getNumber())) {
            helper.setText(R.id.tv_class_no, "班级号：" + item.getNumber());
        } else {
            helper.setText(R.id.tv_class_no, "");
        }
        // Registers tv_add_classes so taps reach the adapter's item-child click listener along
        // with the tapped position.
        helper.addOnClickListener(R.id.tv_add_classes);
        GlideImageView iv_pic = helper.getView(R.id.iv_pic);
        iv_pic.load(item.getBgimg());
    }
}
