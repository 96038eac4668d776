package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row per member on the homework completion page, with remind, chat and call buttons that the
 * host tells apart by view id.
 */
public class WorkCompleteAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WorkCompleteAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.item_work_complete_on1);
        helper.addOnClickListener(R.id.item_work_complete_on2);
        helper.addOnClickListener(R.id.item_work_complete_on3);
    }
}
