/*
 * Shows a list of class names, one per row in tv_name. The row text is the string itself, so list
 * order is display order.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The classes to add a timetable for, one name a row.
 */
public class ClassTableAddAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ClassTableAddAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The text is set on every bind, so a recycled row shows the current name.
        helper.setText(R.id.tv_name, item);
    }
}
