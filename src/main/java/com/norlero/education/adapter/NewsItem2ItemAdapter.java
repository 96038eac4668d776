/*
 * Binds article entries, each showing its title, a center-cropped cover image and a star rating.
 */
package com.norlero.education.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.norlero.education.R;
import com.norlero.education.entity.NewsZxWzEntity;
import com.norlero.education.view.StarLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.utils.GlideImageUtil;

import java.util.List;

public class NewsItem2ItemAdapter extends BaseQuickAdapter<NewsZxWzEntity.ListBean, BaseViewHolder> {

    public NewsItem2ItemAdapter(@LayoutRes int layoutResId, @Nullable List<NewsZxWzEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsZxWzEntity.ListBean item) {
           helper.setText(R.id.newitem2item_content,item.getTitle());
        // GlideImageUtil loads the cover URL into this view with center-crop scaling.
        ImageView newitem2item_img=helper.getView(R.id.newitem2item_img);
        GlideImageUtil.loadCenterCropImage(mContext,item.getCover(),newitem2item_img);

        StarLayout newitem2item_star=helper.getView(R.id.newitem2item_star);
        // The entry's star value goes to StarLayout.setChoose as it is, with no range check in
        // this adapter.
        int star = item.getStar();
        newitem2item_star.setChoose(star);

    }
}
