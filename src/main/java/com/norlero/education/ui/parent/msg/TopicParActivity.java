/*
 * Topic screen that fills a list with six empty strings and shows them through TopicParAdapter,
 * with "清空" as the title bar's right-side text. The adapter and an item-click listener are set up
 * once in initView.
 */
package com.norlero.education.ui.parent.msg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.TopicParAdapter;
import com.norlero.education.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicParActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<String> mData = new ArrayList<>();
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_topic_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("话题");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getBaseTitleBar().setRightTextString("清空");
        // Six empty strings give the adapter six rows; this screen loads no other data.
        for (int i = 0; i <6; i ++) {
            mData.add("");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter lives only in a local variable, so the RecyclerView holds the only reference
        // to it.
        TopicParAdapter mAdapter = new TopicParAdapter(R.layout.item_topic_par, mData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }
}
