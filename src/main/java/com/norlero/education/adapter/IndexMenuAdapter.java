/*
 * Binds home-screen menu entries, each a text label with its icon drawn above it and a small red
 * dot that is shown or hidden from the entry's flag.
 */
package com.norlero.education.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.R;
import com.norlero.education.entity.IndexMenuEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页菜单适配器
 */
public class IndexMenuAdapter extends BaseQuickAdapter<IndexMenuEntity, BaseViewHolder> {

    public IndexMenuAdapter(@LayoutRes int layoutResId, @Nullable List<IndexMenuEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexMenuEntity item) {

        TextView mTvMenu = helper.getView(R.id.tv_menu_name);
        // An empty name leaves whatever text the view already holds rather than clearing it.
        if (!TextUtils.isEmpty(item.getSort_name())) {
            mTvMenu.setText(item.getSort_name());
        }
        View view=helper.getView(R.id.index_item_circle_red);
        if(item.isRed_track_point()){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
        Drawable drawable = mContext.getResources().getDrawable(item.getIcon());
        // setCompoundDrawables draws with the drawable's existing bounds, and a drawable whose
        // bounds were never set has zero size, so they are set to its minimum width and height
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvMenu.setCompoundDrawables(null, drawable, null, null);

        helper.getView(R.id.rootView);
    }

}
