/*
 * Shows a teacher's notices in two tabbed pages and lets them select notices and delete them in
 * one request. The launch extra picks the tab titles and the arguments for the two fragments. Tab
 * taps move the pager, and page changes move the tab highlight and repoint the current fragment,
 * which edit mode, select-all and delete always work on. Deleting sends the checked rows as a JSON
 * array, then leaves edit mode and refreshes the page.
 */
package com.norlero.education.ui.index.notice;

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
import com.norlero.education.entity.NoticeDelEntity;
import com.norlero.education.entity.NoticeEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.base.CommonViewPagerAdapter;
import com.commonlibrary.entity.TabEntity;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class NoticeQueryTeacherActivity extends BaseActivity {

    /**
     * Intent extra key that carries the page source from newInstance to initView.
     */
    private static final String FROM_TYPE = "from_type";
    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    private TitleBarLayout baseTitleBar;

    private CommonViewPagerAdapter commonViewPagerAdapter;
    /**
     * Always points at the fragment of the visible page. It starts as noticeFragment1 because the
     * pager opens on page 0, and onPageSelected repoints it.
     */
    private NoticeFragment noticeFragment;  // 当前Fragment
    private NoticeFragment noticeFragment1;
    private NoticeFragment noticeFragment2;

    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * mIsCheckAll tracks the select-all toggle for the current page only. It is reset on every
     * page change and after a successful delete.
     */
    private boolean mIsEdit, mIsCheckAll; // 是否编辑状态
    /**
     * Read from the intent in initView. A missing extra falls back to 0, which picks the
     * received/sent tab layout.
     */
    private int mFromType = 0; // 页面来源
    private int currentTabPosition;

    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;

    /**
     * Starts the page with the given source. Any value other than 0 gives the unread/read tab
     * layout.
     */
    public static void newInstance(Context context, int fromType) {
        Intent intent = new Intent(context, NoticeQueryTeacherActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_query;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("查看通知");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");

        // Must run before initTabLayout, since both branch choices there depend on this value.
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);

        initTabLayout();
    }

    private void initTabLayout() {

        // Each branch adds exactly two tabs to match the two fragments added below, so a tab index
        // and a page index always mean the same page.
        if (mFromType == 0) {
            String[] mTitles = {"我收到的通知", "我发出的通知"};
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
            }
        } else {
            String[] mTitles = {"未读通知", "已读通知"};
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
            }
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
        // Fragment arguments follow the same source switch as the tab titles. The values are
        // passed through as they are.
        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager());
        if (mFromType == 0) {
            noticeFragment1 = NoticeFragment.newInstance(1, 0, true);
            noticeFragment2 = NoticeFragment.newInstance(2, 0, true);
        } else {
            noticeFragment1 = NoticeFragment.newInstance(1, 2, 1, true);
            noticeFragment2 = NoticeFragment.newInstance(1, 1, 2, true);
        }


        noticeFragment = noticeFragment1;

        commonViewPagerAdapter.addFragment(noticeFragment1);
        commonViewPagerAdapter.addFragment(noticeFragment2);
        mViewPager.setAdapter(commonViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
                currentTabPosition = position;
                noticeFragment.setCheckBoxVisibility(false);
                if (position == 0) {
                    noticeFragment = noticeFragment1;
                } else {
                    noticeFragment = noticeFragment2;
                }
                noticeFragment.setCheckBoxVisibility(mIsEdit);
                mIsCheckAll = false;
                tvNoticeCheckAll.setText("全选");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Both buttons sit in the edit layout, which is only visible in edit mode.
     */
    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all: // 全选/全不选

                // The label is set from the old flag before it flips. For example, with
                // mIsCheckAll false the label turns to deselect-all and the flag becomes true, so
                // every row is then marked checked.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;

                List<NoticeEntity.ListBean> data = noticeFragment.getAdapterData();
                for (NoticeEntity.ListBean listBean : data
                        ) {
                    listBean.setCheck(mIsCheckAll);
                }
                // Row flags are changed on the shared list first; the fragment is then told the
                // new state so it can update its display.
                noticeFragment.setIsCheckAll(mIsCheckAll);

                break;
            case R.id.tv_notice_delete:

                // Collects only the checked rows of the current page. Rows with msg_type 3 are
                // sent with notice_type 2, and all others with notice_type 1.
                List<NoticeEntity.ListBean> listBeans = noticeFragment.getAdapterData();
                List<NoticeDelEntity> noticeDelEntityList = new ArrayList<>();
                StringBuffer notice_id = new StringBuffer();
                for (int i = 0; i < listBeans.size(); i++) {
                    NoticeEntity.ListBean listBean = listBeans.get(i);
                    if (listBean.isCheck()) {
                        NoticeDelEntity noticeDelEntity = new NoticeDelEntity();
                        noticeDelEntity.setNotice_id(listBean.getNotice_id());
                        if (listBean.getMsg_type() == 3) {
                            noticeDelEntity.setNotice_type(2);
                        } else {
                            noticeDelEntity.setNotice_type(1);
                        }
                        noticeDelEntityList.add(noticeDelEntity);
                    }
                }
                // With nothing checked, a toast asks the user to tick records and no request is
                // made.
                if (noticeDelEntityList.size() == 0) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                // Gson turns the list into a JSON array of id/type objects, sent as one form
                // field.
                Gson gson = new Gson();
                String toJson = gson.toJson(noticeDelEntityList);
                deletes(toJson);

                break;

        }

    }

    /**
     * Posts the batch delete while a loading dialog shows. Both callbacks close the dialog.
     */
    private void deletes(String notice_json) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("notice_json", notice_json);
        HttpRequestUtil.post(mContext, "http://api.notice.example/api/notice/teacherNoticeDel", mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        // Only a non-null body counts as success. It then clears edit and
                        // select-all state, hides the check boxes, reloads the current page and
                        // restores the title-bar text.
                        if (response.body() != null) {
                            ToastUtil.show("删除成功");
                            mIsEdit = false;
                            mIsCheckAll = false;
                            tvNoticeCheckAll.setText("全选");
                            noticeFragment.setCheckBoxVisibility(mIsEdit);
                            noticeFragment.onRefresh();
                            setEditLayout(false);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    @Override
    public void actionRightClickEvent() {
        if (!mIsEdit) {
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        mIsEdit = !mIsEdit;
        noticeFragment.setCheckBoxVisibility(mIsEdit);
    }

    /**
     * Updates only the title text and the edit layout, not mIsEdit. Callers must set the flag
     * themselves to keep it in step, as the delete success path does.
     */
    private void setEditLayout(boolean isEdit) {
        if (isEdit) {
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
    }


}
