/*
 * Binds a ranked list of titles in which position 0 is a header row showing an image instead of a
 * rank, and every later row shows its position as its rank number.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.entity.TitleEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewsItem1Adapter  extends BaseQuickAdapter<TitleEntity.ListBean, BaseViewHolder> {

    public NewsItem1Adapter(@LayoutRes int layoutResId, @Nullable List<TitleEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleEntity.ListBean item) {

        int layoutPosition = helper.getLayoutPosition();
        if(layoutPosition==0){
            // Position 0 hides the number and shows the image; the other branch reverses this.
            helper.setGone(R.id.newsitem1_num,false);
            helper.setGone(R.id.newsitem1_img,true);
        }else{
            helper.setGone(R.id.newsitem1_num,true);
            helper.setGone(R.id.newsitem1_img,false);
            // The rank equals the layout position, so numbering starts at 1 after the header:
            // position 3 shows 3 at 20sp, and position 4 shows 4 at 16sp.
            helper.setText(R.id.newsitem1_num,""+(layoutPosition));
            // Positions 1 to 3 get a larger 20sp number; later ones keep the layout's 16sp.
            if (layoutPosition<4){
                ((TextView)helper.getView(R.id.newsitem1_num)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                ((TextView)helper.getView(R.id.newsitem1_num)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
       helper.setText(R.id.newsitem1_title,item.getTitle());

    }
}
