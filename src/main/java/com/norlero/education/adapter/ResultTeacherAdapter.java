/*
 * Binds teacher-side result rows: a title, a time, an upload status badge and, in selection mode,
 * a check icon in place of the right arrow. setIsShowCheckBox switches that mode for every row and
 * redraws them all.
 */
package com.norlero.education.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.entity.ResultQueryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResultTeacherAdapter extends BaseQuickAdapter<ResultQueryEntity.ListBean, BaseViewHolder> {
    /**
     * Holds the same list reference that was given to the constructor.
     */
    private List<ResultQueryEntity.ListBean> mData;
    private boolean mIsShowCheckBox;
    private boolean mIsCheckAll;

    public ResultTeacherAdapter(@LayoutRes int layoutResId, @Nullable List<ResultQueryEntity.ListBean> data) {
        super(layoutResId, data);
        mData = data;

    }

    @Override
    protected void convert(BaseViewHolder helper, ResultQueryEntity.ListBean item) {
        TextView mTvTitle = helper.getView(R.id.tv_title);
        helper.setGone(R.id.img_check, mIsShowCheckBox);
        helper.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        // setVisible makes iv_right INVISIBLE rather than GONE, so its space stays while the check
        // icon shows.
        helper.setVisible(R.id.iv_right, !mIsShowCheckBox);
        // An empty or null name sets empty text, so a recycled row does not keep an earlier title.
        if (!TextUtils.isEmpty(item.getName())) {
            mTvTitle.setText(item.getName());

        } else {
            mTvTitle.setText("");
        }

        helper.setText(R.id.tv_time, item.getTime());
        // A publish value of 1 gives the uploaded label on red; any other value gives the
        // not-uploaded label on orange.
        helper.setText(R.id.tv_publish, item.getPublish() == 1 ? "已上传" : "未上传");
        helper.setBackgroundColor(R.id.tv_publish, Color.parseColor(item.getPublish() == 1 ? "#FF3D3D" : "#EF8A36"));

    }

    public void setIsShowCheckBox(boolean b) {
        mIsShowCheckBox = b;
        notifyDataSetChanged();

    }


}
