/*
 * Lists homework on two tabbed pages: unread (fragment flag 0) and read (flag 1). A
 * CommonTabLayout and a ViewPager keep each other in step. workQueryStuFragment tracks the page on
 * screen and receives the edit-mode, select-all and refresh calls. The title bar's right text
 * toggles edit mode, and that text is shown only on the second page. In edit mode the bottom bar
 * joins the checked items' task_id values into a comma-separated string and posts them for
 * deletion. The starting page comes from the extra that newInstance puts under FROM_TYPE.
 */
package com.norlero.education.ui.parent.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.base.CommonViewPagerAdapter;
import com.commonlibrary.entity.TabEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class WorkQueryParActivity extends BaseActivity {
    /**
     * Intent extra key for the index of the page to open first.
     */
    private static final String FROM_TYPE = "from_type";

    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    /**
     * Select-all state. The button label is chosen from this value before the value is flipped.
     */
    private boolean mIsCheckAll;
    /**
     * The fragment of the page currently shown; edit, select-all, delete and refresh all go to it.
     */
    private WorkQueryParFragment workQueryStuFragment;
    private int currentTabPosition;
    /**
     * Starting page index, read from the intent; it must be 0 or 1 to match the two pages.
     */
    private int mFromType = 0;
    private TitleBarLayout baseTitleBar;

    /**
     * Starts this screen. For example, fromType 1 opens it on the read page.
     */
    public static void newInstance(Context context, int fromType) {
        Intent intent = new Intent(context, WorkQueryParActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        PageSwitchUtil.start(context, intent);
    }

    private WorkQueryParFragment workQueryStuFragment1;
    private WorkQueryParFragment workQueryStuFragment2;
    private boolean mIsEdit;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_query_par;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("查看作业");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("");
        // With no extra, the default is 0, so the unread page opens.
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        initTabLayout();
    }


    /**
     * initTabLayout appends to this list, so one call gives it exactly two tab entries.
     */
    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private void initTabLayout() {

        String[] mTitles = {"未读作业", "已读作业"};

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        // The tab data must be set before the tab layout can report selections or be moved by
        // setCurrentTab.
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
        workQueryStuFragment1 = WorkQueryParFragment.newInstance(0);
        workQueryStuFragment2 = WorkQueryParFragment.newInstance(1);
        // Defaults to the first page, so the reference is set before any page-selected callback
        // arrives.
        workQueryStuFragment = workQueryStuFragment1;
        commonViewPagerAdapter.addFragment(workQueryStuFragment1);
        commonViewPagerAdapter.addFragment(workQueryStuFragment2);
        mViewPager.setAdapter(commonViewPagerAdapter);
        // Registered before setCurrentItem(mFromType), so opening on page 1 runs onPageSelected
        // and updates the fragment reference, title text and bar.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
                currentTabPosition = position;
                // Leaving page 1 hides the edit text and bar but keeps mIsEdit. Returning to page
                // 1 restores both from it.
                if (position == 0) {
                    workQueryStuFragment = workQueryStuFragment1;
                    baseTitleBar.setRightTextString("");
                    layoutNoticeEdit.setVisibility(View.GONE);
                } else {
                    workQueryStuFragment = workQueryStuFragment2;
                    baseTitleBar.setRightTextString(mIsEdit ? "取消" : "编辑");
                    layoutNoticeEdit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(mFromType);
    }


    @Override
    public void actionRightClickEvent() {
        // Each right-text click flips edit mode. From false it becomes true: the label reads "取消",
        // the bottom bar shows and the current fragment gets true.
        mIsEdit = !mIsEdit;
        baseTitleBar.setRightTextString(mIsEdit ? "取消" : "编辑");
        layoutNoticeEdit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        workQueryStuFragment.setCanBj(mIsEdit);
    }


    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice_check_all:
                // The label comes from the old value. From false the label becomes "全不选", the flag
                // becomes true and every item is checked.
                tvNoticeCheckAll.setText(mIsCheckAll?"全选":"全不选");
                mIsCheckAll = !mIsCheckAll;
                workQueryStuFragment.setCanAll(mIsCheckAll);
                break;
            case R.id.tv_notice_delete:
                // Gathers the checked items' task ids in list order. For example, checked ids 7
                // and 12 give "7,12", with no leading comma because a separator is added only once
                // the buffer is non-empty.
                List<WorkListEntity.ListBean> listBeans = workQueryStuFragment.getAdapterData();
                StringBuffer idSB = new StringBuffer();
                for (int i = 0; i < listBeans.size(); i++) {
                    WorkListEntity.ListBean listBean = listBeans.get(i);
                    if (listBean.isCheck()) {
                        int task_id = listBean.getTask_id();
                        if (idSB.length() > 0) {
                            idSB.append(",");
                        }
                        idSB.append(task_id);
                    }
                }
               // An empty buffer means no item was checked. The user is prompted and no request is
               // sent.
               if (StringUtil.isEmpty(idSB.toString())) {
                   showToast("请勾选要删除的记录");
                   return;
               }
               deletes(idSB.toString());
                break;
        }
    }


    private void deletes(String ids) {
        // The loading dialog opened here is closed in both the success and the error callback.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // All selected ids go in a single "task_id" parameter as one comma-separated string.
        httpParams.put("task_id", ids);
        HttpRequestUtil.post(mContext, "http://www.school-api.example/api/task/studentTaskDel", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {

            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ResponseBean<Void> body = response.body();
                // With a non-null body, the current page reloads from page 1 and edit mode ends.
                // The title, bar and fragment get the same updates actionRightClickEvent makes
                // when mIsEdit is false.
                if (body != null) {
                    ToastUtil.show("删除成功");
                    workQueryStuFragment.onRefresh();
                    mIsEdit = false;
                    baseTitleBar.setRightTextString(mIsEdit ? "取消" : "编辑");
                    layoutNoticeEdit.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
                    workQueryStuFragment.setCanBj(mIsEdit);
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                // A toast appears only when the error response has a body carrying a message.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
