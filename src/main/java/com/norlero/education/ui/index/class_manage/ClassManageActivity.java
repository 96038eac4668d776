/*
 * Hosts a three-tab screen that lists class members, with one ClassManageFragment per tab built
 * from column indexes 0, 1 and 2, and passes the chosen class and the search text down to them.
 * initView reads the starting tab from the intent, fills the class-name list from stored class
 * info, builds the tabs and pages, and only then attaches the search watcher, which uses the
 * fragments and so must come after initTabLayout. The tab bar and ViewPager keep each other in
 * step: a tab click moves the pager and a page change moves the tab. Picking a class in the dialog
 * pushes its id to all three fragments, while typing only stores the search text until the search
 * button refreshes them.
 */
package com.norlero.education.ui.index.class_manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.entity.ClassesEntity;
import com.commonlibrary.base.CommonViewPagerAdapter;
import com.commonlibrary.entity.TabEntity;
import com.commonlibrary.utils.PageSwitchUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ClassManageActivity extends BaseActivity {


    /**
     * Intent extra key for the starting tab index; newInstance writes it and initView reads it
     * with default 0.
     */
    private static final String FROM_TYPE = "from_type";
    @BindView(R.id.tv_class_name)
    TextView mTvClassName;
    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.edit_search)
    EditText edit_search;
    private ClassManageFragment classManageFragment;
    private ClassManageFragment classManageFragment1;
    private ClassManageFragment classManageFragment2;
    private ClassManageFragment classManageFragment3;

    /**
     * fromType is used directly as the first page index, so it should be 0, 1 or 2 to match the
     * three tabs.
     */
    public static void newInstance(Context context, int fromType) {
        Intent intent = new Intent(context, ClassManageActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        PageSwitchUtil.start(context, intent);
    }


    private int mFromType = 0;
    private int currentTabPosition;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_manage;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        // Read before initTabLayout, which uses it to pick the starting page.
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        // Must run before the class picker can open, since it fills mClassList and mClassData that
        // the dialog and its callback read.
        initClassData();
        initTabLayout();
        editListener();
    }

    private void editListener() {

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each keystroke only stores the text in the three fragments; nothing is requested
            // until the search button calls onRefresh.
            @Override
            public void afterTextChanged(Editable editable) {
                classManageFragment1.setSearch(editable.toString());
                classManageFragment2.setSearch(editable.toString());
                classManageFragment3.setSearch(editable.toString());
            }
        });
    }


    /**
     * 初始化TabLayout
     */
    private void initTabLayout() {

        String[] mTitles = {"教师", "家长", "学生"};
        // Tab order must match the fragment order below, because tab positions and page positions
        // are used interchangeably.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        CommonViewPagerAdapter commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager());
        classManageFragment1 = ClassManageFragment.newInstance(0);
        classManageFragment2 = ClassManageFragment.newInstance(1);
        classManageFragment3 = ClassManageFragment.newInstance(2);
        mFragment.add(classManageFragment1);
        mFragment.add(classManageFragment2);
        mFragment.add(classManageFragment3);
        // Tracks the visible page; it starts at page 0 and onPageSelected moves it with the pager.
        classManageFragment = mFragment.get(0);
        commonViewPagerAdapter.addFragment(mFragment.get(0));
        commonViewPagerAdapter.addFragment(mFragment.get(1));
        commonViewPagerAdapter.addFragment(mFragment.get(2));

        mViewPager.setAdapter(commonViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
                currentTabPosition = position;
                classManageFragment = mFragment.get(position);


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Set after the adapter is attached so the requested page exists.
        mViewPager.setCurrentItem(mFromType);

    }

    private List<ClassesEntity.ListBean> mClassList;

    @OnClick({R.id.img_back, R.id.layout_select_class, R.id.tv_search})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: //返回
                finishCurrentAty(mContext);
                break;
            case R.id.layout_select_class: //选择班级
                ClassChooseDialog classChooseDialog = new ClassChooseDialog(mContext);
                // The dialog shows names in the same order as mClassList, so the position it
                // returns indexes both lists.
                classChooseDialog.setData(mClassData);
                classChooseDialog.setOnclickListener(new ClassChooseDialog.ChooseListener() {
                    @Override
                    public void onClick(String name, int position) {
                        // Re-picking the current position does nothing. The starting value is
                        // the stored class's list position, or -1 when it is not in the list.
                        if (curClassPosition != position) {
                            curClassPosition = position;
                            mTvClassName.setText(name);
                            int class_id = mClassList.get(position).getClass_id();
                            // setClass_id reloads each fragment at once when it has a context, so
                            // all three tabs refresh for the new class.
                            mFragment.get(0).setClass_id(class_id);
                            mFragment.get(1).setClass_id(class_id);
                            mFragment.get(2).setClass_id(class_id);

                        }
                    }
                });
                classChooseDialog.show();
                break;
            case R.id.tv_search: // 搜索
                // Each fragment goes back to page 1 and requests again with the search text the
                // watcher stored.
                classManageFragment1.onRefresh();
                classManageFragment2.onRefresh();
                classManageFragment3.onRefresh();
                break;
            default:
                break;
        }
    }


    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private ArrayList<ClassManageFragment> mFragment = new ArrayList<>();
    private List<String> mClassData = new ArrayList<>();
    /**
     * -1 means the stored class was not found in the list, so any pick in the dialog counts as a
     * change.
     */
    private int curClassPosition = -1;

    /**
     * 初始化班级数据
     */
    private void initClassData() {
        // With no stored class nothing is filled, leaving the name label and the class lists as
        // they start.
        ClassesEntity.ListBean classInfo = spUtils.getClassInfo();
        if (classInfo != null) {
            class_id = classInfo.getClass_id();
            mTvClassName.setText(classInfo.getClass_name());

            mClassList = spUtils.getMyClassList();
            // curClassPosition takes the index the matching name gets in mClassData, read before
            // the add; e.g. if the stored class is the third entry, it becomes 2. If several
            // entries share the id, the last one wins.
            for (ClassesEntity.ListBean bean : mClassList) {
                if (bean.getClass_id() == class_id) {
                    curClassPosition = mClassData.size();
                }
                mClassData.add(bean.getClass_name());
            }
        }
    }

    /**
     * Used only in initClassData to find the stored class in the list.
     */
    private int class_id;
}
