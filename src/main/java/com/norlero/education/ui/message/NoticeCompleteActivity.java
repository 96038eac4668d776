/*
 * Hosts two fragment tabs for one notice, using the int extras "id" and "classid", each 0 when
 * missing. Tab 0 is a NoticeCompleteFragment given both values, and tab 1 is a
 * NoticeCompleteInfoFragment given only the id. The standard action bar is hidden, and the
 * img_back view finishes the activity.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.ui.index.work.NoticeCompleteFragment;
import com.norlero.education.ui.index.work.NoticeCompleteInfoFragment;
import com.norlero.education.ui.index.work.WorkCheckInfoActivity;

/**
 * description：通知详情
 */
public class NoticeCompleteActivity extends BaseActivity {
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private int id, classid;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_complete;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        // Both values must be set before the adapter can create fragments, since getItem reads
        // these fields.
        classid = intent.getIntExtra("classid", 0);
        showActionBar(false);
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position, so the
        // setData and setId calls happen once per created fragment.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int arg0) {
                if (arg0 == 0) {
                    NoticeCompleteFragment tab1 = new NoticeCompleteFragment();
                    tab1.setData(id, classid);
                    return tab1;
                } else {
                    NoticeCompleteInfoFragment tab2 = new NoticeCompleteInfoFragment();
                    tab2.setId(id);
                    return tab2;
                }
            }
        };
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        int width = tablayout.getWidth();
        viewpager.setAdapter(mAdapter);
        // Creates the tabs from the adapter; getTabAt returns them only after this. The adapter
        // supplies no page titles, so the text is set explicitly afterward.
        tablayout.setupWithViewPager(viewpager);
        tablayout.getTabAt(0).setText("通知查看率");
        tablayout.getTabAt(1).setText("通知详情");
        // Indicator styling is applied after the tabs exist, through the static helper in
        // WorkCheckInfoActivity.
        WorkCheckInfoActivity.setIndicator(this, tablayout, 10, 10);
    }

    @OnClick(R.id.img_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
