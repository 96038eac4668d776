/*
 * Shows a topic-message list built from five empty placeholder strings, with both refresh and
 * load-more turned off on the SmartRefreshLayout. Clicking the item_classquan_msg_ok child view
 * opens a new InputDialog, and closing the soft keyboard dismisses it. The right-hand title action
 * is wired but does nothing.
 */
package com.norlero.education.ui.message;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.MyDiscussAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.InputDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.widget.TitleBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class MyDiscussActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private ArrayList<String> mDataLists = new ArrayList<>();
    private InputDialog inputDialog;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_discuss;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("话题消息");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        mTitleBar.setRightTextString("清空");
        // Five empty strings give the adapter five rows to render without any real data.
        for (int i = 0; i < 5; i++) {
            mDataLists.add("");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MyDiscussAdapter mAdapter = new MyDiscussAdapter(R.layout.item_mydiscuss, mDataLists, this);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_classquan_msg_ok:
                        // A new dialog is created on each click; the field keeps only the latest,
                        // which is the one onSoftKeyboardClosed dismisses.
                        inputDialog = new InputDialog(MyDiscussActivity.this);
                        inputDialog.show();
                        break;

                }
            }
        });
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Ties the input dialog's lifetime to the keyboard, so hiding the keyboard also closes the
        // dialog.
        inputDialog.dismiss();
    }

    /**
     * Empty body, so tapping the right title text has no effect.
     */
    @Override
    public void actionRightClickEvent() {

    }
}
