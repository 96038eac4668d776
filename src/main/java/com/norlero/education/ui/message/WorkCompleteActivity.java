/*
 * Hosts two tabs over a ViewPager, the first a WorkCompleteFragment and the second a
 * WorkCheckInfo2Fragment, with the base action bar hidden and the layout's own back button closing
 * the activity.
 */
package com.norlero.education.ui.message;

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
import com.norlero.education.ui.index.work.WorkCheckInfo2Fragment;
import com.norlero.education.ui.index.work.WorkCheckInfoActivity;
import com.norlero.education.ui.index.work.WorkCompleteFragment;

public class WorkCompleteActivity extends BaseActivity {


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_complete;
    }

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);

        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it holds no fragment for the position
                // yet, so each tab's fragment is normally created once and then reused.
                if (position == 0) {
                    return new WorkCompleteFragment();
                } else {
                    return new WorkCheckInfo2Fragment();
                }
            }
        };
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.getWidth();
        viewpager.setAdapter(mAdapter);
        tablayout.setupWithViewPager(viewpager);

        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter, which supplies no page titles; getTabAt returns a tab for 0 and 1 since
        // getCount is 2.
        tablayout.getTabAt(0).setText("作业完成率");
        tablayout.getTabAt(1).setText("作业详情");
        WorkCheckInfoActivity.setIndicator(this, tablayout, 10, 10);
    }

    @OnClick({R.id.img_back})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
