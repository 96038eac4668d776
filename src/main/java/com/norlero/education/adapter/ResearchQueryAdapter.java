/*
 * Binds survey list rows, showing each entry's name and its create time after a fixed label.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ResearchQueryEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ResearchQueryAdapter extends BaseQuickAdapter<ResearchQueryEntity.ListBean, BaseViewHolder> {
    public ResearchQueryAdapter(@LayoutRes int layoutResId, @Nullable List<ResearchQueryEntity.ListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ResearchQueryEntity.ListBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // The create time is shown as stored, with no formatting applied here.
        helper.setText(R.id.tv_author_time, "发布时间：" + item.getCreate_time());
    }
}
