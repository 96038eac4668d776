/*
 * Lists the attachment names of a detail screen, each string shown as it is in tv_file_name.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Attachment rows of a detail screen: each shows a file name.
 */
public class DetailFileAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DetailFileAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The text is set on every bind, which replaces what a recycled row showed before.
        helper.setText(R.id.tv_file_name, item);
    }
}
