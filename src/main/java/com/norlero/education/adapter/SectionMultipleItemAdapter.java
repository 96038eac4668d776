/*
 * Shows notice attachments in sections: header rows with an optional "more" link, and item rows
 * laid out by type. Types 1 and 4 use the file layout and type 2 uses the picture layout. The type
 * number of each SectionMultipleItem picks both its layout and its branch in convert.
 */
package com.norlero.education.adapter;

import com.norlero.education.R;
import com.norlero.education.entity.SectionMultipleItem;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.widget.glideimageview.GlideImageView;

import java.util.List;

public class SectionMultipleItemAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultipleItem, BaseViewHolder> {
    public SectionMultipleItemAdapter(int sectionHeadResId, List data) {
        super(sectionHeadResId, data);
        //普通 Type 为文件 和图片
        //type 为1 和 4 为文件 2为图片
        addItemType(4, R.layout.item_notice_detail_file);
        addItemType(1, R.layout.item_notice_detail_file);
        addItemType(2, R.layout.item_notice_detail_pic);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultipleItem item) {
        // The header text comes from the item's header field, and a tap on "more" goes to the
        // item-child click listener.
        helper.setText(R.id.header, item.header);
        helper.setVisible(R.id.more, item.isMore());
        helper.addOnClickListener(R.id.more);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultipleItem item) {
        // Every item row's card reports taps through the item-child click listener, whatever its
        // type.
        helper.addOnClickListener(R.id.card_view);
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_file_name, item.getVideo().getName());
                helper.setText(R.id.tv_title, item.getVideo().getTitle());

                break;
            case 2:
                GlideImageView iv_pic = helper.getView(R.id.iv_pic);
                iv_pic.loadAll(item.getVideo().getUrl());
                break;
            case 4:
                helper.setText(R.id.tv_file_name, item.getVideo().getName());
                helper.setText(R.id.tv_title, item.getVideo().getTitle());
                break;
            // Other types bind nothing, and no layout is registered for them in the constructor.
            default:
                break;
        }
    }


}
