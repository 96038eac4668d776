/*
 * Hosts two tabs of homework lists, each a WorkListItem1Fragment of type 0 or 1, with an edit mode
 * for each tab that the title bar's right text toggles. In edit mode a bottom bar offers
 * select-all and delete. Delete gathers the checked rows of the current tab and sends them as JSON
 * to the delete endpoint. On success the tab leaves edit mode and is refreshed. Edit and
 * select-all state are kept separately for each tab in paired flags, and position tells every
 * action which tab to work on.
 */
package com.norlero.education.ui.index.work;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.WorkDelEntity;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends BaseActivity {


    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView mTvCheckAll;
    @BindView(R.id.tv_notice_delete)
    TextView tvNoticeDelete;
    private TitleBarLayout baseTitleBar;
    /**
     * Live tab fragments, set by getItem or instantiateItem and null until the pager creates them.
     */
    private WorkListItem1Fragment tab1;
    private WorkListItem1Fragment tab2;
    /**
     * Index of the selected tab (0 or 1); every bar and title action reads it to choose which
     * tab's state to change.
     */
    private int position;
    /**
     * Edit mode for tab 0 (isBj) and for tab 1 (isBj1).
     */
    private boolean isBj;
    private boolean isBj1;
    /**
     * Select-all state for tab 0 (isALl) and for tab 1 (isALl1); true means the last click checked
     * every row.
     */
    private boolean isALl;
    private boolean isALl1;
    private FragmentPagerAdapter mAdapter;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setTitleTxt("查看作业");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    tab1 = new WorkListItem1Fragment() ;
                    tab1.setType(position);
                    return tab1;
                } else  {
                    tab2 = new WorkListItem1Fragment();
                    tab2.setType(position);
                    return tab2;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    tab1 = (WorkListItem1Fragment) fragment;
                } else {
                    tab2 = (WorkListItem1Fragment) fragment;
                }
                return fragment;
            }
        };

        tablayout.setTabMode(TabLayout.MODE_FIXED);//固定tab
        final int intrinsicWidth = tablayout.getWidth();//获得tab的宽度

        viewpager.setAdapter(mAdapter);
        tablayout.setupWithViewPager(viewpager);

        // Titles are set after setupWithViewPager, because that call rebuilds the tabs from the
        // adapter, which supplies no page titles.
        tablayout.getTabAt(0).setText("定时发送作业");
        tablayout.getTabAt(1).setText("已发送作业");
        WorkCheckInfoActivity.setIndicator(this, tablayout, 30, 30);

        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs restores the title text and the bottom bar from the newly
                // selected tab's own edit flag.
                position = tab.getPosition();
                if (position == 0) {
                    setEditLayout(isBj);
                } else {
                    if (isBj1) {
                        baseTitleBar.setRightTextString("取消");
                        layoutNoticeEdit.setVisibility(View.VISIBLE);
                    } else {
                        baseTitleBar.setRightTextString("编辑");
                        layoutNoticeEdit.setVisibility(View.GONE);
                    }
                    setEditLayout(isBj1);
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });


    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all: {
                // The label shows the next action. Starting from isALl false, a click sets the
                // deselect label, flips isALl to true and tells tab1 to check every row; the next
                // click reverses all of this.
                if (position == 0) {
                    mTvCheckAll.setText(isALl ? "全选" : "全不选");
                    isALl = !isALl;
                    if (tab1 == null) {
                        return;
                    }
                    tab1.setIsCheckAll(isALl);
                } else {
                    mTvCheckAll.setText(isALl1 ? "全选" : "全不选");
                    isALl1 = !isALl1;
                    if (tab2 == null) {
                        return;
                    }
                    tab2.setIsCheckAll(isALl1);

                }

                break;
            }
            case R.id.tv_notice_delete: {
                List<WorkDelEntity> workDelEntities = new ArrayList<>();

                List<WorkListEntity.ListBean> listBeans;

                // The selected tab's current adapter rows are scanned, and each checked row adds
                // its task id and class id.
                if (position == 0) {
                    listBeans = tab1.getAdapterData();
                } else {
                    listBeans = tab2.getAdapterData();
                }


                for (int i = 0; i < listBeans.size(); i++) {
                    WorkListEntity.ListBean listBean = listBeans.get(i);
                    if (listBean.isCheck()) {
                        int task_id = listBean.getTask_id();
                        int class_id = listBean.getClass_id();
                        WorkDelEntity workDelEntity = new WorkDelEntity(task_id, class_id);
                        workDelEntities.add(workDelEntity);
                    }
                }

                // With nothing checked, no request is sent.
                if (workDelEntities.size() == 0) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                // Gson turns the list into a JSON array with one object per checked row, so two
                // checked rows give a two-element array.
                Gson gson = new Gson();
                String toJson = gson.toJson(workDelEntities);
                deletes(toJson);
                break;
            }
        }
    }

    @Override
    public void actionRightClickEvent() {

        // 根据标签控制编辑
        if (position == 0) {
            if (tab1 == null) {
                return;
            }
            isBj = !isBj;
            setEditLayout(isBj);
            tab1.setCanBj(isBj);

        } else {
            if (tab2 == null) {
                return;
            }
            isBj1 = !isBj1;
            setEditLayout(isBj1);
            tab2.setCanBj(isBj1);
        }

    }


    /**
     * 批量删除作业
     */
    private void deletes(String task_json) {
        // On success, edit mode is turned off and the list reloads. On error, the server message
        // is shown when the response has a body.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("task_json", task_json);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/task/teacherTaskDel", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show("删除成功");
                    // 删除成功，刷新列表
                    if (position == 0) {
                        isBj = false;
                        tab1.setCanBj(isBj);
                        tab1.onRefresh();
                    } else {
                        isBj1 = false;
                        tab2.setCanBj(isBj1);
                        tab2.onRefresh();
                    }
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

    /**
     * The title bar text and the bottom bar both follow isEdit: editing shows the cancel text and
     * the bar, and otherwise shows the edit text and hides the bar.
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
