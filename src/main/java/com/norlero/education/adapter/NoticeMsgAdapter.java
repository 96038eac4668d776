/*
 * Binds notice message rows: edit mode, set through setIsShowCheckBox, swaps the right arrow for a
 * check icon that follows each item's check flag. Content is shown as stored for msg_type 3 and
 * passed through CommonUtil.unicode2String for every other type, and the status icon is picked
 * from msg_type.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlero.education.R;
import com.norlero.education.entity.NoticeEntity;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NoticeMsgAdapter extends BaseQuickAdapter<NoticeEntity.ListBean, BaseViewHolder> {
    private boolean mIsShowCheckBox;

    public NoticeMsgAdapter(@LayoutRes int layoutResId, @Nullable List<NoticeEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeEntity.ListBean item) {
        helper.setGone(R.id.img_check, mIsShowCheckBox);
        helper.setGone(R.id.img_right, !mIsShowCheckBox);

        helper.setImageResource(R.id.img_check, item.isCheck() ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);


        // A null or empty title writes an empty string, so a recycled row never keeps the previous
        // item's title.
        if (!TextUtils.isEmpty(item.getTitle())){
            helper.setText(R.id.tv_title, item.getTitle());
        } else {
            helper.setText(R.id.tv_title, "");
        }
        helper.setText(R.id.tv_author, "来自：" + item.getRealname());
        helper.setText(R.id.tv_time, item.getTime());

        // Type 3 content skips the unicode2String conversion and is set as stored; every other
        // type, 2 included, is converted first.
        if (item.getMsg_type()==3){
            helper.setText(R.id.tv_content, item.getContent());
        }else {
            String content = item.getContent();
            String s = CommonUtil.unicode2String(content);
            helper.setText(R.id.tv_content, s);
        }

        helper.setImageResource(R.id.img_notice_status, item.getMsg_type() == 2 ? R.mipmap.ic_notice_status_worry :
                (item.getMsg_type() == 3 ? R.mipmap.ic_notice_status_investigation : R.mipmap.ic_notice_status_normal));
    }


    /**
     * convert reads the flag only while binding, so the full redraw is needed for visible rows to
     * change mode.
     */
    public void setIsShowCheckBox(boolean isEdit) {
        this.mIsShowCheckBox = isEdit;
        notifyDataSetChanged();
    }
}
