/*
 * Shows one fixed placeholder row for each entry of its list. The strings are never read, so only
 * the list's size matters.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 话题消息：每条都是固定的占位行，数据不读
 */
public class TopicParAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TopicParAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Nothing to bind: the layout is shown as inflated.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
