/*
 * Shows one fixed-content row for each entry of its list. The strings are never read, so only the
 * list's size matters.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 查看通知率列表适配器：item_noticesd 的行是固定内容，条目本身不带数据
 */
public class NoticeSdAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public NoticeSdAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Nothing to bind: the layout's own content is shown unchanged.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
