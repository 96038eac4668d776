/*
 * Drives a sectioned homework list in which header entries show a title and a count, and content
 * entries show homework details. The library routes each item by its header flag. Headers go to
 * convertHead with the section head layout, and other items go to convert with the layout
 * registered for their item type. Type 1 maps to the title layout and type 2 to the check layout,
 * and only type 2 gets fields filled here.
 */
package com.norlero.education.adapter;

import android.graphics.Color;

import com.norlero.education.R;
import com.norlero.education.entity.WorkSectionMultipleItem;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkSectionMultipleItemAdapter extends BaseSectionMultiItemQuickAdapter<WorkSectionMultipleItem, BaseViewHolder> {

    /**
     * @param sectionHeadResId The section head layout id for each item
     * @param data             The items to show
     */
    public WorkSectionMultipleItemAdapter(int sectionHeadResId, List data) {
        super( sectionHeadResId, data);
        // Types must be registered before binding, because the library looks up each content
        // item's layout by its type.
        addItemType(1, R.layout.item_work_wcl_title);
        addItemType(2, R.layout.item_work_check);
    }

    @Override protected void convertHead(BaseViewHolder helper, WorkSectionMultipleItem item) {
        // The header field is the section title. The count is followed by "次" (times), so 3
        // becomes "3次".
        helper.setText(R.id.tv_title, item.header);
        helper.setText(R.id.tv_num,item.getNum()+"次");
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkSectionMultipleItem item) {
        // only content items (type 2) are bound here
        switch (helper.getItemViewType()) {
            case 2:
                helper.addOnClickListener(R.id.item_worklistitem1_choose);

                helper.setText(R.id.tv_subject,item.getListBean().getSubject_name());
                // Every field comes from the wrapped list bean, so a type 2 item with a null bean
                // would throw here.
                String content = CommonUtil.unicode2String(item.getListBean().getContent());
                helper.setText(R.id.tv_content,content);
                helper.setText(R.id.tv_completion_rate,  item.getListBean().getProbability() + "已完成");

                // Shows the sender name and the send time, two spaces apart, after "来自：" (from).
                helper.setText(R.id.tv_author_time,  "来自：" + item.getListBean().getRealname() + "  " + item.getListBean().getSend_time());

                // Only these three subjects set a colour. Other subjects get the layout's grey back.
                if ("语文".equals(item.getListBean().getSubject_name())) {
                    helper.setBackgroundColor(R.id.tv_subject, Color.parseColor("#EF8A36"));
                } else if ("数学".equals(item.getListBean().getSubject_name())) {
                    helper.setBackgroundColor(R.id.tv_subject, Color.parseColor("#FF3D3D"));
                } else if ("英语".equals(item.getListBean().getSubject_name())) {
                    helper.setBackgroundColor(R.id.tv_subject, Color.parseColor("#7ECEF4"));
                } else {
                    helper.setBackgroundRes(R.id.tv_subject, R.color.background_color_other);
                }
                break;
        }
    }
}
