/*
 * Shows a notice read-rate screen with a vertical list filled by NoticeSdAdapter from a list of
 * strings. The title bar has a left image and a right "编辑" text. Pull-to-refresh and load-more are
 * both switched off.
 */
package com.norlero.education.ui.main;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.NoticeSdAdapter;
import com.norlero.education.base.BaseActivity;
import com.commonlibrary.widget.TitleBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;

public class NoticeSdActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private ArrayList<String> mDataLists = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_sd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("查看通知率");
        // The action style is set before the title bar is fetched and given its right text and
        // click listener.
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");
        baseTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The loop fills the list with five empty strings, and this list is then passed to the
        // adapter as its data.
        for (int i = 0; i < 5; i++) {
            mDataLists.add("");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        NoticeSdAdapter mAdapter = new NoticeSdAdapter(R.layout.item_noticesd, mDataLists);
        recyclerView.setAdapter(mAdapter);
        // Both gestures are disabled, so the listener below is not started by the user's pull or
        // scroll.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        // Whichever callback fires, the listener ends both the refresh and the load-more state, so
        // neither indicator keeps spinning.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }
}
