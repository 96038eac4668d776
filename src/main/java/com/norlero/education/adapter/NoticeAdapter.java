/*
 * Binds notice list rows from NoticeEntity.ListBean items, showing title, sender, time, converted
 * content and a status icon for each row. An edit mode set through setIsShowCheckBox swaps each
 * row's right arrow for a check icon, and that icon's image follows the item's own check flag.
 * convert reads the mode flag only while binding, so a change shows up on the redraw that the
 * setter triggers.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.NoticeEntity;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<NoticeEntity.ListBean, BaseViewHolder> {
    private List<NoticeEntity.ListBean> datas;

    private boolean mIsCheckAll;
    private boolean mIsShowCheckBox;
    public OnEventListener mOnEventListener;

    public NoticeAdapter(@LayoutRes int layoutResId, @Nullable List<NoticeEntity.ListBean> data) {
        super(layoutResId, data);
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeEntity.ListBean item) {
        // setGone shows the view when its flag is true, so the check icon and the right arrow
        // always take opposite states: edit mode shows only the check icon.
        helper.setGone(R.id.img_check, mIsShowCheckBox);
        helper.setGone(R.id.img_right, !mIsShowCheckBox);

        helper.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_author, "来自：" + item.getRealname());
        helper.setText(R.id.tv_time, item.getTime());
        String content = item.getContent();
        String s = CommonUtil.unicode2String(content);
        helper.setText(R.id.tv_content, s);
        // msg_type 2 picks the worry icon, 3 picks the investigation icon, and any other value,
        // such as 0 or 1, picks the normal icon.
        helper.setImageResource(R.id.img_notice_status, item.getMsg_type() == 2 ? R.mipmap.ic_notice_status_worry :
                (item.getMsg_type() == 3 ? R.mipmap.ic_notice_status_investigation : R.mipmap.ic_notice_status_normal));
    }

    public interface OnEventListener {
        void onSelect(List<String> ids);
    }

    public void setIsCheckAll(boolean isCheck) {
        this.mIsCheckAll = isCheck;
        notifyDataSetChanged();
    }


    /**
     * The redraw is what makes rows already on screen switch mode, since convert reads
     * mIsShowCheckBox only at bind time.
     */
    public void setIsShowCheckBox(boolean isEdit) {
        this.mIsShowCheckBox = isEdit;
        notifyDataSetChanged();
    }

    public void setmOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }
}
