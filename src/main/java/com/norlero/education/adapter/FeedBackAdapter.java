/*
 * Fills the help list: each HelpEntity.ListBean becomes a row that shows only its title. No other
 * field of the bean is read here.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.HelpEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 帮助列表适配器：每行一个帮助条目的标题
 */
public class FeedBackAdapter extends BaseQuickAdapter<HelpEntity.ListBean, BaseViewHolder> {

    public FeedBackAdapter(@LayoutRes int layoutResId, @Nullable List<HelpEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpEntity.ListBean item) {
        // The title goes in as returned, with no conversion of null to an empty string.
        helper.setText(R.id.item_feedback_title, item.getTitle());
    }
}
