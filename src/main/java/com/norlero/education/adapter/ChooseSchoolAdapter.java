/*
 * Binds school-name rows and marks one of them as chosen, using the public pos field to decide
 * which row shows the mark.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.norlero.education.R;
import com.norlero.education.entity.MySchoolEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseSchoolAdapter extends BaseQuickAdapter<MySchoolEntity.ListBean, BaseViewHolder> {


    //选中的位置
    public int pos;

    public ChooseSchoolAdapter(@LayoutRes int layoutResId, @Nullable List<MySchoolEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySchoolEntity.ListBean item) {
        // The mark shows only on the row whose layout position equals pos, so the other rows are
        // always unmarked on rebind.
        if(pos==helper.getLayoutPosition()){
            helper.setVisible(R.id.item_choose_school_img,true);
        }else {
            helper.setVisible(R.id.item_choose_school_img,false);
        }
        helper.setText(R.id.item_choose_school_title,item.getSchool_name());
    }
}
