package com.norlero.education.ui.index.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.commonlibrary.utils.PageSwitchUtil;

/**
 * 一次作业的详情：第一页是提交情况（"complete" 时为完成率），第二页是作业内容。
 */
public class WorkCheckInfoActivity extends BaseActivity {
    private static final String TASK_ID = "task_id";
    private static final String CLASS_ID = "class_id";
    private static final String TYPE = "type";

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * @param type "complete"：作业完成率，其他：查收作业
     */
    public static void newInstance(Context context, int taskId, int classId, String type) {
        Intent intent = new Intent(context, WorkCheckInfoActivity.class);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(TYPE, type);
        PageSwitchUtil.start(context, intent);
    }

    /**
     * 让每个标签平分宽度，并给标签（也就是下划线）左右各留 leftDip、rightDip 的空白，下划线因此变短。
     * 要在标签建好之后（setupWithViewPager 之后）调用。
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, context.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, context.getResources().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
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
        showActionBar(false);
        final int taskId = getIntent().getIntExtra(TASK_ID, 0);
        final int classId = getIntent().getIntExtra(CLASS_ID, 0);
        final String type = getIntent().getStringExtra(TYPE);
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return WorkCheckInfo1Fragment.newInstance(taskId, classId, type);
                } else {
                    return WorkCheckInfo2Fragment.newInstance(taskId);
                }
            }
        };
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        viewpager.setAdapter(mAdapter);
        tablayout.setupWithViewPager(viewpager);
        tablayout.getTabAt(0).setText("complete".equals(type) ? "作业完成率" : "查收作业");
        tablayout.getTabAt(1).setText("作业详情");
        setIndicator(this, tablayout, 10, 10);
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
