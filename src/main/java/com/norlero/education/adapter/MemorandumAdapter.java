/*
 * Binds memo entries with an optional checkbox for multi-selection. One flag shared by every row
 * decides whether the checkbox is shown. setIsShowCheckBox flips that flag and setIsAll marks or
 * unmarks every entry, and both redraw the whole list, while tapping a row's checkbox flips only
 * that entry.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.norlero.education.R;
import com.norlero.education.entity.MemorandumEntity;
import com.norlero.education.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemorandumAdapter extends BaseQuickAdapter<MemorandumEntity.ListBean, BaseViewHolder> {

    /**
     * Starts false, so checkboxes stay hidden until the first call to setIsShowCheckBox.
     */
    private boolean mIsShowCheckBox=false;

    public MemorandumAdapter(@LayoutRes int layoutResId, @Nullable List<MemorandumEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemorandumEntity.ListBean item) {
        // setGone shows the view when the flag is true and removes it from layout when false.
        helper.setGone(R.id.img_check,mIsShowCheckBox);
        helper.setImageResource(R.id.img_check,item.isCheck()?R.mipmap.ic_check_out:R.mipmap.ic_uncheck);
        helper.getView(R.id.tv_author_time);
        final int layoutPosition = helper.getLayoutPosition();
        helper.getView(R.id.img_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = item.isCheck();
                item.setCheck(!check);
                // Replacing the entry at the position captured when the row was bound redraws just
                // that row with the new icon.
                setData(layoutPosition,item);
            }
        });
        helper.setText(R.id.tv_title,CommonUtil.unicode2String(item.getContent()));
        helper.setText(R.id.tv_author_time,""+item.getCreate_time());
    }

    public void setIsShowCheckBox(){
        mIsShowCheckBox=!mIsShowCheckBox;
        notifyDataSetChanged();
    }
    public void setIsAll(boolean bos){
           List<MemorandumEntity.ListBean> data = getData();
        for (int i = 0; i <data.size() ; i++) {
            MemorandumEntity.ListBean listBean =data.get(i);
            listBean.setCheck(bos);
        }
        notifyDataSetChanged();
    }
}
