/*
 * Shows report reasons as a single-choice list: each row has the reason name and a tick. The tick
 * is checked only on the row whose index in the data equals pos.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.ReportEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 举报原因列表，单选：pos 行打勾。
 */
public class ReportAdapter extends BaseQuickAdapter<ReportEntity.ListBean, BaseViewHolder> {
    /** The selected row; the first one until the user picks another. */
    public int pos = 0;

    public ReportAdapter(@LayoutRes int layoutResId, @Nullable List<ReportEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportEntity.ListBean item) {
        helper.setText(R.id.item_report_name, item.getName() == null ? "" : item.getName());
        // pos is read only while binding. After the host changes it, the rows must be rebound, for
        // example by notifying the adapter, before the tick moves.
        helper.setImageResource(R.id.item_report_check,
                getData().indexOf(item) == pos ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
    }
}
