/*
 * Hosts a two-page notice screen for parents: a tab bar and a ViewPager kept in step, with unread
 * notices on the first page and read notices on the second, each shown by a NoticeFragment. The
 * launch extra picks the starting page. Only on the read page does the title bar's right text
 * switch an edit mode, which shows per-row checkboxes and a bottom bar with select-all and delete.
 * Delete gathers the checked rows of the fragment currently shown and posts them as one JSON
 * array. On success it leaves edit mode and refreshes that fragment.
 */
package com.norlero.education.ui.parent.notice;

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
import com.norlero.education.ui.index.notice.NoticeFragment;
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

public class NoticeQueryParActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    /**
     * Intent extra key for the starting page index; newInstance writes it and initView reads it
     * with default 0, so a missing extra opens the unread page.
     */
    private static final String FROM_TYPE = "from_type";

    /**
     * True while the read page is in edit mode; the right title action toggles it and a successful
     * delete resets it to false.
     */
    private boolean mIsEdit;
    /**
     * The bottom label always shows the opposite action, so true means every row is checked and
     * the label reads select none.
     */
    private boolean mIsCheckAll;
    private int mFromType = 0;
    /**
     * Fragment on the visible page; onPageSelected reassigns it, and the click handlers and the
     * delete callback all act on it.
     */
    private NoticeFragment noticeFragment;
    private int currentTabPosition;     // 当前页，若在第一页，右侧不显示编辑按钮

    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    private TitleBarLayout baseTitleBar;

    /**
     * fromType is used directly as the ViewPager index, so only 0 or 1 match a page.
     */
    public static void newInstance(Context context, int fromType) {

        Intent intent = new Intent(context, NoticeQueryParActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_query;
    }

    /**
     * Tab entries built in initTabLayout; each call to that method appends two more titles to this
     * list.
     */
    ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {

        setTitleTxt("通知");
        //包含标题栏
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);

        baseTitleBar = getBaseTitleBar();

        // Read before initTabLayout because that method ends by selecting this page.
        mFromType = getIntent().getIntExtra(FROM_TYPE, 0);

        initTabLayout();
    }

    private void initTabLayout() {

        // Tab order must match the adapter order below: index 0 is unread, index 1 is read.
        String[] mTitles = {"未读通知", "已读通知"};

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        //添加数据源
        mCommonTabLayout.setTabData(mTabEntities);
        // Tab taps move the pager, and the pager listener moves the tab back, so both stay in step
        // whichever one the user touches.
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

        // The two fragments differ only in the second argument; the first is added first, so it
        // sits at page 0 under the unread tab.
        final NoticeFragment noticeFragment1 = NoticeFragment.newInstance(1, 2,
                true);

        final NoticeFragment noticeFragment2 = NoticeFragment.newInstance(1, 1,
                true);

        // Adapter order fixes the page indices that onPageSelected and actionRightClickEvent test.
        commonViewPagerAdapter.addFragment(noticeFragment1);
        commonViewPagerAdapter.addFragment(noticeFragment2);

        // 默认当前为第一个 Fragment
        noticeFragment = noticeFragment1;

        mViewPager.setAdapter(commonViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
                currentTabPosition = position;
                // Page 0 clears the right text and hides the edit bar, so editing is unavailable
                // there; page 1 shows the edit action and hides its fragment's checkboxes.
                if (position == 0) {
                    noticeFragment = noticeFragment1;
                    baseTitleBar.setRightTextString("");
                    layoutNoticeEdit.setVisibility(View.GONE);
                } else {
                    noticeFragment = noticeFragment2;
                    if (baseTitleBar != null)
                        baseTitleBar.setRightTextString("编辑");

                    noticeFragment.setCheckBoxVisibility(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When mFromType is 0 the pager is already on page 0, so no onPageSelected call follows;
        // when it is 1 the listener runs and shows the edit action.
        mViewPager.setCurrentItem(mFromType);
    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View view) {

        // Taken from whichever fragment is current, so delete only sees rows of the visible page.
        List<NoticeEntity.ListBean> listBeans = noticeFragment.getAdapterData();
        switch (view.getId()) {
            case R.id.tv_notice_check_all:
                // The label is set from the old state before the flip: starting from false, it
                // becomes select none and every row is checked.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;

                List<NoticeEntity.ListBean> data = noticeFragment.getAdapterData();
                for (NoticeEntity.ListBean listBean : data) {
                    listBean.setCheck(mIsCheckAll);
                }
                // The fragment gets the new state only after its rows have been changed.
                noticeFragment.setIsCheckAll(mIsCheckAll);
                break;
            case R.id.tv_notice_delete:
                List<NoticeDelEntity> noticeDelEntityList = new ArrayList<>();
                StringBuffer idSB = new StringBuffer();
                for (int i = 0; i < listBeans.size(); i++) {
                    NoticeEntity.ListBean listBean = listBeans.get(i);

                    // Each checked row becomes one entry; msg_type 3 maps to notice_type 2 and
                    // every other value maps to 1, e.g. a checked row with type 3 and id 7 yields
                    // notice_id 7, notice_type 2.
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

                // With nothing checked the method stops here, before any request or loading
                // dialog.
                if (noticeDelEntityList.size() == 0) {
                    showToast("请勾选要删除的记录");
                    return;
                }

                Gson gson = new Gson();
                // The whole list goes out as one JSON array string in a single form field.
                String toJson = gson.toJson(noticeDelEntityList);
                deletes(toJson);
                break;
        }
    }


    private void deletes(String notice_json) {
        // Both callbacks close this dialog.
        showWaitLoadingDialog();

        HttpParams httpParams = new HttpParams();
        httpParams.put("notice_json", notice_json);
        HttpRequestUtil.post(mContext, "https://www.edu-portal.example/api/notice/studentNoticeDel", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> responseBean) {
                closeLoadingDialog();
                // A null body keeps edit mode and the checked rows as they are; otherwise edit
                // mode ends, the checkboxes hide and the fragment reloads.
                if (responseBean.body() != null) {
                    ToastUtil.show("删除成功");
                    mIsEdit = false;
                    noticeFragment.setCheckBoxVisibility(mIsEdit);
                    noticeFragment.onRefresh();
                    setEditLayout(mIsEdit);
                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                // The server message is shown only when the error response has a body.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Override
    public void actionRightClickEvent() {
        // Only the read page, index 1, responds; on page 0 the right text is empty and taps do
        // nothing.
        if (currentTabPosition == 1) {
            if (!mIsEdit) {

                baseTitleBar.setRightTextString("取消");
                layoutNoticeEdit.setVisibility(View.VISIBLE);
            } else {

                baseTitleBar.setRightTextString("编辑");
                layoutNoticeEdit.setVisibility(View.GONE);
            }
            mIsEdit = !mIsEdit;
            //设置checkbox
            noticeFragment.setCheckBoxVisibility(mIsEdit);
        }
    }

    /**
     * Same visibility pairing as actionRightClickEvent, but set from a given flag rather than
     * toggled; after a delete it forces the non-edit layout.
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
