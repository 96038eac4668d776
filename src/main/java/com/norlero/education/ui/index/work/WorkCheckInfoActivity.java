/*
 * newInstance puts a homework id, class id and type into the Intent; initView reads them and
 * builds a two-page ViewPager: page 0 is WorkCheckInfo1Fragment with all three values, page 1
 * WorkCheckInfo2Fragment with the id alone. The type "complete" only changes the first tab's title
 * here and is passed on to page 0. setIndicator then spreads the tabs evenly.
 */
package com.norlero.education.ui.index.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.glideimageview.util.DisplayUtil;

/**
 * description: 作业查收 / 作业完成率：一个班级里谁交了（看了）作业，以及作业详情
 */
public class WorkCheckInfoActivity extends BaseActivity {

    /**
     * BEAN carries the int homework id.
     */
    private static final String BEAN = "bean";
    private static final String CLASS_ID = "class_id";
    private static final String TYPE = "type";

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private int mId;
    private int mClassId;
    /*"complete"：作业完成率，其他：查收作业*/
    private String mType;

    /**
     * A null type gives the "作业查收" title.
     */
    public static void newInstance(Context context, int id, int class_id, String type) {
        Intent intent = new Intent(context, WorkCheckInfoActivity.class);
        intent.putExtra(BEAN, id);
        intent.putExtra(CLASS_ID, class_id);
        intent.putExtra(TYPE, type);
        PageSwitchUtil.start(context, intent);
    }

    /**
     * 让每个标签等分标签栏，左右各留出给定的 dp，下划线随之缩短
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // Relies on the TabLayout's first child being the LinearLayout strip that holds the tab
        // views; otherwise nothing changes.
        if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        int left = DisplayUtil.dip2px(context, leftDip);
        int right = DisplayUtil.dip2px(context, rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Padding is cleared so the margins alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share. Example: a 360dp bar with two
            // tabs gives 180dp each, and 10dp margins on both sides leave 160dp per tab.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_check_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras fall back to 0 and null.
        mId = intent.getIntExtra(BEAN, 0);
        mClassId = intent.getIntExtra(CLASS_ID, 0);
        mType = intent.getStringExtra(TYPE);
        showActionBar(false);
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // position yet.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return WorkCheckInfo1Fragment.newInstance(mId, mClassId, mType);
                } else {
                    return WorkCheckInfo2Fragment.newInstance(mId);
                }
            }
        };
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        viewpager.setAdapter(mAdapter);
        tablayout.setupWithViewPager(viewpager);
        // Titles are set after setupWithViewPager, which rebuilds the tabs from the adapter's page
        // titles, here null; getTabAt can't be null since the adapter has two pages.
        tablayout.getTabAt(0).setText("complete".equals(mType) ? "作业完成率" : "作业查收");
        tablayout.getTabAt(1).setText("作业详情");
        // Runs after the tabs exist, since setIndicator walks the current tab views.
        setIndicator(this, tablayout, 10, 10);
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
