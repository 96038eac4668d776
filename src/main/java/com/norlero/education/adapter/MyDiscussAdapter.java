/*
 * Binds discussion rows from a list of strings; taps on the item_classquan_msg_ok view go through
 * the base adapter's child click listener, and each row is filled with reply views.
 */
package com.norlero.education.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyDiscussAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private LayoutInflater inflater;

    public MyDiscussAdapter(@LayoutRes int layoutResId, @Nullable List<String> data, Context context) {
        super(layoutResId, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.item_classquan_msg_ok);

        final LinearLayout item_discussinfo_view = helper.getView(R.id.item_classquan_msg_view);
        // The container survives recycling, so it is emptied first; each bind then adds exactly
        // five copies of item_discussinfo_item, whatever the row's string.
        item_discussinfo_view.removeAllViews();
       for (int i = 0; i <5 ; i++) {
           View view = inflater.inflate(R.layout.item_discussinfo_item, null);
           item_discussinfo_view.addView(view);
       }
    }
}
