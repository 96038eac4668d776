/*
 * Hosts three ClassSourceFragment pages behind a tab bar and adds an edit mode for acting on
 * checked history entries. initTabLayout creates the fragments for categories 3, 1 and 2 in tab
 * order, links tab and pager selection in both directions, and opens the page given by the
 * from_type extra. classSourceFragment tracks the page on screen, and the title-bar button, the
 * select-all toggle and the resend and delete actions all act on it. Resend and delete gather the
 * checked entries into a comma-separated id string with getID and post it. On success they leave
 * edit mode and refresh that page.
 */
package com.norlero.education.ui.index.class_source;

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
import com.norlero.education.entity.SourceUpEntity;
import com.norlero.education.entity.SourceUpL0;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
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

public class ClassSourceHistoryActivity extends BaseActivity {
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Fetched in initView; its right-hand text serves as the label of the edit toggle.
     */
    private TitleBarLayout baseTitleBar;
    /**
     * Edit mode flag; when true, the bottom action bar and the item checkboxes are shown.
     */
    private boolean mIsEdit;
    /**
     * Fragment of the selected page; it starts as the first page and is reassigned in
     * onPageSelected.
     */
    private ClassSourceFragment classSourceFragment;
    private int currentTabPosition;
    /**
     * Select-all state of the current page; it is reset to false whenever the page changes.
     */
    private boolean mIsCheckAll;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Holds the pages in pager order, so a position from onPageSelected maps directly to its
     * fragment.
     */
    private ArrayList<ClassSourceFragment> mFragment = new ArrayList<>();
    private static final String FROM_TYPE = "from_type";
    /**
     * Page index to open first, read from the from_type extra; it is 0 when the extra is absent.
     */
    private int mFromType = 0;

    /**
     * Starts the activity with the page index to open; callers that start it without this extra
     * land on the first page.
     */
    public static void newInstance(Context context, int fromType) {
        Intent intent = new Intent(context, ClassSourceHistoryActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_source_history;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("历史上传素材");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
        initTabLayout();
    }

    private void initTabLayout() {
        String[] mTitles = {"文档", "图片", "视频"};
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
        // Categories in tab order: the first tab loads category 3, grouped by file type, and the
        // other two load 1 and 2, grouped by date.
        mFragment.add(ClassSourceFragment.newInstance(3));
        mFragment.add(ClassSourceFragment.newInstance(1));
        mFragment.add(ClassSourceFragment.newInstance(2));

        classSourceFragment = mFragment.get(0);

        commonViewPagerAdapter.addFragment(classSourceFragment);
        commonViewPagerAdapter.addFragment(mFragment.get(1));
        commonViewPagerAdapter.addFragment(mFragment.get(2));
        mViewPager.setAdapter(commonViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page ends edit mode and select-all. Checkboxes are hidden on the
                // outgoing fragment before classSourceFragment is reassigned, and reassigning
                // first would leave the old page's checkboxes visible.
                mCommonTabLayout.setCurrentTab(position);
                currentTabPosition = position;
                baseTitleBar.setRightTextString("编辑");
                layoutNoticeEdit.setVisibility(View.GONE);
                mIsEdit = false;
                mIsCheckAll = false;
                tvNoticeCheckAll.setText("全选");
                classSourceFragment.setCheckBoxVisibility(mIsEdit);
                classSourceFragment = mFragment.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the listener is attached, so selecting a nonzero page also runs
        // onPageSelected and moves classSourceFragment to that page.
        mViewPager.setCurrentItem(mFromType);
    }


    @Override
    public void actionRightClickEvent() { //编辑按钮
        // Flips the mode; setEditLayout then updates the title text, the action bar and the
        // checkboxes together.
        mIsEdit = !mIsEdit;
        setEditLayout(mIsEdit);
    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_send_again, R.id.tv_notice_delete})
    public void onViewClick(View view) {
        String leave_ids = null;
        switch (view.getId()) {
            case R.id.tv_notice_check_all:
                // The label is chosen from the state before the flip, so it names the opposite of
                // the new state, which is the action the next tap performs.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;
                classSourceFragment.setIsCheckAll(mIsCheckAll);
                break;
            case R.id.tv_send_again: {
                // Resend sends record ids, while delete below sends collection ids; the type
                // argument to getID chooses which.
                leave_ids = getID("sendAgain");
                // An empty id string means nothing is checked, so no request is sent.
                if (StringUtil.isEmpty(leave_ids)) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                sendAgain(leave_ids);
                break;
            }
            case R.id.tv_notice_delete: {
                leave_ids = getID("");
                if (StringUtil.isEmpty(leave_ids)) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                deletes(leave_ids);
                break;
            }
        }
    }

    /**
     * Posts the record ids to the resend endpoint. On success with any body, it leaves edit mode
     * and reloads the current page from page 1. On error, it shows the server message when one is
     * present.
     */
    private void sendAgain(String leave_ids) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("record_ids", leave_ids);
        HttpRequestUtil.post(mContext, "http://www.school-materials.example/api/collection/sendAgain", mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show("发送成功");
                            mIsEdit = false;
                            setEditLayout(mIsEdit);
                            classSourceFragment.onRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null)
                            ToastUtil.show(response.body().msg);
                    }
                }
        );
    }

    /**
     * Follows the same flow as sendAgain but posts collection ids to the delete endpoint, then
     * reloads the current page.
     */
    private void deletes(String leave_ids) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("collection_ids", leave_ids);
        HttpRequestUtil.post(mContext, "http://www.school-materials.example/api/collection/teacherDelHistory", mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show("删除成功");
                            mIsEdit = false;
                            setEditLayout(mIsEdit);
                            classSourceFragment.onRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null)
                            ToastUtil.show(response.body().msg);
                    }
                }
        );
    }

    /**
     * Collects checked entries from the current page by walking the children of each SourceUpL0
     * header; other item types in the adapter data are skipped. It returns record ids when type is
     * "sendAgain" and collection ids for any other type, joined with commas and no trailing
     * separator: ids 5 and 9 give "5,9", a single id 5 gives "5", and no checked entry gives an
     * empty string.
     */
    private String getID(String type) {
        List<SourceUpEntity.ListBean> collectionDelList = new ArrayList<>();

        List<MultiItemEntity> adapterData = classSourceFragment.getAdapterData();

        for (MultiItemEntity itemEntity : adapterData) {
            if (itemEntity instanceof SourceUpL0) {
                SourceUpL0 sourceUpL0 = (SourceUpL0) itemEntity;

                List<SourceUpEntity.ListBean> subItems = sourceUpL0.getSubItems();
                if (subItems != null) {
                    for (int i = 0; i < subItems.size(); i++) {
                        SourceUpEntity.ListBean listBean = subItems.get(i);
                        boolean selected = listBean.isSelected();
                        if (selected) {
                            collectionDelList.add(listBean);
                        }
                    }
                }
            }
        }

        StringBuffer leaveIdSB = new StringBuffer();
        for (int i = 0; i < collectionDelList.size(); i++) {
            int leave_id;
            SourceUpEntity.ListBean listBean = collectionDelList.get(i);
            if ("sendAgain".equals(type)) {
                leave_id = listBean.getRecord_id();
            } else {
                leave_id = listBean.getCollection_id();
            }

            if (i == collectionDelList.size() - 1) {
                leaveIdSB.append(leave_id);
            } else {
                leaveIdSB.append(leave_id + ",");
            }
        }
        return leaveIdSB.toString();
    }

    /**
     * Applies the edit state to the title button text, the visibility of the bottom action bar and
     * the current page's checkboxes, keeping the three in step.
     */
    private void setEditLayout(boolean isEdit) {
        if (isEdit == true) {
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        classSourceFragment.setCheckBoxVisibility(isEdit);
    }
}
