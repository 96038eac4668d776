/*
 * Gives BaseFragment the fragment_community layout; initView does no work, and this class never
 * assigns picturesLayout.
 */
package com.norlero.education.ui.main;

import android.view.View;

import com.norlero.education.R;
import com.norlero.education.base.BaseFragment;
import com.commonlibrary.widget.imageview.PicturesLayout;

/**
 * 社区页：其视图由提交的 CommunityFragment_ViewBinding 绑定。应用里没有页面打开它。
 */
public class CommunityFragment extends BaseFragment {
    PicturesLayout picturesLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initView(View view) {
    }
}
