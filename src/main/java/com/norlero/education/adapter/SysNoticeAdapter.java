/*
 * Binds each system notice row to three text views: title, content and creation time, each taken
 * straight from the item with no formatting. The adapter keeps no state of its own.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.SysNoticeEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SysNoticeAdapter extends BaseQuickAdapter<SysNoticeEntity.ListBean, BaseViewHolder> {

    public SysNoticeAdapter(@LayoutRes int layoutResId, @Nullable List<SysNoticeEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysNoticeEntity.ListBean item) {
        String title = item.getTitle();
        String content = item.getContent();
        String time = item.getCreate_time();
        item.getType();

        // The setters chain because each one returns the same holder. A null field leaves that
        // text view empty rather than keeping recycled text.
        helper.setText(R.id.item_sys_notice_title, title)
                .setText(R.id.item_sys_notice_content, content)
                .setText(R.id.item_sys_notice_time, time);
    }

}
