/*
 * Binds coupon entries to a list that shows only each entry's title.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.CouponsEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.StringUtil;

import java.util.List;

public class MoreAdapter extends BaseQuickAdapter<CouponsEntity.ListBean, BaseViewHolder> {

    /**
     * The layout must contain a view with id tv_title; data may be null, as its annotation allows.
     */
    public MoreAdapter(@LayoutRes int layoutResId, @Nullable List<CouponsEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponsEntity.ListBean item) {
        // Empty title clears the text view.
        if (!StringUtil.isEmpty(item.getTitle())){
            helper.setText(R.id.tv_title,item.getTitle());
        } else {
            helper.setText(R.id.tv_title,"");
        }
    }
}
