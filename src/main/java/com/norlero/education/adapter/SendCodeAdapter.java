/*
 * Lists class names for the invite-code dialog, each string shown unchanged in
 * item_sendcodedialog_name, one per row in list order.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 发送邀请码弹窗的班级列表：每行一个班级名
 */
public class SendCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SendCodeAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_sendcodedialog_name, item);
    }
}
