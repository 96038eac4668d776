/*
 * Binds homework rows for a student-side query: subject tag, time, decoded content, sender name
 * and an optional completion badge. isBj shows the choose icon and hides the right arrow, and
 * isShowFinish adds the badge. setBj and setAll redraw all rows. setShowFinish does not, so its
 * change appears only on the next bind.
 */
package com.norlero.education.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkQueryStuAdapter extends BaseQuickAdapter<WorkListEntity.ListBean, BaseViewHolder> {
    private boolean isBj;
    private boolean isAll;
    private boolean isShowFinish;

    public WorkQueryStuAdapter(@LayoutRes int layoutResId, @Nullable List<WorkListEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkListEntity.ListBean item) {
        // The badge is green "#已完成#" (completed) when is_up_file is 1, and red "#未完成#" (not
        // completed) for any other value. The colours are ARGB ints with full alpha.
        if (isShowFinish){
            helper.setGone(R.id.tv_is_finish,true);
            if (item.getIs_up_file()==1){
                helper.setTextColor(R.id.tv_is_finish,0xFF67C23A);
                helper.setText(R.id.tv_is_finish,"#已完成#");

            }else {
                helper.setTextColor(R.id.tv_is_finish,0xFFFF0000);
                helper.setText(R.id.tv_is_finish,"#未完成#");


            }

        }else {
            // The badge is hidden with GONE, so rows without it collapse its space.
            helper.setGone(R.id.tv_is_finish,false);
        }
        helper.setText(R.id.item_worklistitem1_type, item.getSubject_name());
        helper.setText(R.id.tv_author_time, item.getTime());

        String content1 = item.getContent();
        String content = CommonUtil.unicode2String(content1);
        helper.setText(R.id.tv_content, content);
        helper.setText(R.id.tv_title, "来自："+item.getRealname());
        // isBj shows the choose icon, while the arrow set just after uses !isBj, so exactly one of
        // the two is laid out.
        helper.setGone(R.id.item_worklistitem1_choose, isBj);

        helper.setImageResource(R.id.item_worklistitem1_choose, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);


        // The upload marker is visible only when is_upload_job is 1, and INVISIBLE otherwise.
        helper.setVisible(R.id.item_worklistitem1_ifup, item.getIs_upload_job() == 1 ? true : false);
        helper.setGone(R.id.iv_right, !isBj);
        // Only these three subjects set a colour. Other subjects get the layout's grey back.
        if ("语文".equals(item.getSubject_name())) {
            helper.setBackgroundColor(R.id.item_worklistitem1_type, Color.parseColor("#EF8A36"));
        } else if ("数学".equals(item.getSubject_name())) {
            helper.setBackgroundColor(R.id.item_worklistitem1_type, Color.parseColor("#FF3D3D"));
        } else if ("英语".equals(item.getSubject_name())) {
            helper.setBackgroundColor(R.id.item_worklistitem1_type, Color.parseColor("#7ECEF4"));
        } else {
            helper.setBackgroundRes(R.id.item_worklistitem1_type, R.color.background_color_other);
        }
    }

    public void setBj(boolean s) {
        isBj = s;
        notifyDataSetChanged();
    }

    public void setAll(boolean s) {
        isAll = s;
        notifyDataSetChanged();
    }

    public boolean isShowFinish() {
        return isShowFinish;
    }

    public void setShowFinish(boolean showFinish) {
        isShowFinish = showFinish;
    }
}
