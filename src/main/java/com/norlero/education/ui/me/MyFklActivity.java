/*
 * Hosts two tabs on a ViewPager: page 0 is a MyFkl1Fragment and page 1 a MyFkl2Fragment, and each
 * receives the stored user's class id and uid through setId when it is created.
 */
package com.norlero.education.ui.me;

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
import com.norlero.education.entity.UserEntity;
import com.norlero.education.ui.index.work.WorkCheckInfoActivity;

public class MyFklActivity extends BaseActivity {
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private int app_classes;
    private int uid;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_fkl;
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        getIntent();
        // Reads the saved user from spUtils. The ids are captured before the adapter is attached,
        // so getItem has them when it creates pages.
        UserEntity userInfo = spUtils.getUserInfo();
        app_classes = userInfo.getApp_classes();
        uid = userInfo.getUid();
        showActionBar(false);
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int arg0) {
                // Any position other than 0 yields the notice statistics page; getCount limits
                // positions to 0 and 1.
                if (arg0 == 0) {
                    MyFkl1Fragment tab1 = new MyFkl1Fragment();
                    tab1.setId(app_classes,uid);
                    return tab1;
                } else {
                    MyFkl2Fragment tab2 = new MyFkl2Fragment();
                    tab2.setId(app_classes,uid);
                    return tab2;
                }
            }
        };
        tablayout.setTabMode(TabLayout.MODE_FIXED);

        tablayout.getWidth();

        viewpager.setAdapter(mAdapter);

        // setupWithViewPager builds the tabs from the adapter, so the titles must be set after it;
        // before it, getTabAt would not find these tabs.
        tablayout.setupWithViewPager(viewpager);

        tablayout.getTabAt(0).setText("作业完成率");
        tablayout.getTabAt(1).setText("通知反馈率");
        WorkCheckInfoActivity.setIndicator(MyFklActivity.this, tablayout, 10, 10);
    }

    @OnClick({R.id.img_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back image closes the screen.
                finish();
                break;
        }
    }

}
