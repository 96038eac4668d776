/*
 * Shows notices grouped under section headers. convertHead fills the header layout passed as
 * sectionHeadResId, and convert fills rows by view type, with type 1 mapped to item_work_wcl_title
 * and type 2 to item_notice. Only type 2 rows receive data here; type 1 rows keep what their
 * layout holds.
 */
package com.norlero.education.adapter;

import com.norlero.education.R;
import com.norlero.education.entity.NoticeSectionMultipleItem;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NoticeSectionMultipleItemAdapter extends BaseSectionMultiItemQuickAdapter<NoticeSectionMultipleItem, BaseViewHolder> {
    public NoticeSectionMultipleItemAdapter(int sectionHeadResId, List data) {
        super(sectionHeadResId, data);
        addItemType(1, R.layout.item_work_wcl_title);
        addItemType(2, R.layout.item_notice);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, NoticeSectionMultipleItem item) {
        helper.setText(R.id.tv_title, item.header);
        // The count gets the suffix 次, so a num of 5 shows as "5次".
        helper.setText(R.id.tv_num, item.getNum() + "次");
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeSectionMultipleItem item) {
        // Type 2 rows hide the check icon and show send_time rather than time; the status icon
        // follows the same rule as the other notice rows: 2 worry, 3 investigation, anything else
        // normal.
        if (helper.getItemViewType() == 2) {
            helper.setGone(R.id.img_check, false);
            helper.setText(R.id.tv_title, item.getListBean().getTitle());
            helper.setText(R.id.tv_author, "来自：" + item.getListBean().getRealname());
            helper.setText(R.id.tv_time, item.getListBean().getSend_time());
            String content = item.getListBean().getContent();
            String s = CommonUtil.unicode2String(content);
            helper.setText(R.id.tv_content, s);
            helper.setImageResource(R.id.img_notice_status, item.getListBean().getMsg_type() == 2 ? R.mipmap.ic_notice_status_worry :
                    (item.getListBean().getMsg_type() == 3 ? R.mipmap.ic_notice_status_investigation : R.mipmap.ic_notice_status_normal));
        }
    }
}
