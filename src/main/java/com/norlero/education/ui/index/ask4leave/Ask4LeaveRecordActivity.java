/*
 * Lists the user's leave requests filtered by status "1,2", in pages of ten, with pull-to-refresh,
 * endless scrolling and an edit mode for deleting several at once. refresh resets to page 1 and
 * replaces the list; onLoadMoreRequested calls loadMore, which asks for mNextRequestPage. Both
 * pass rows to setData, which advances the page counter and tells the adapter whether more may
 * follow. The title bar's right action flips mIsEdit, which decides whether a row tap opens
 * Ask4LeaveDetailActivity or toggles its check flag. deleteCheck joins the checked ids for
 * deleteLeave, which calls refresh on success.
 */
package com.norlero.education.ui.index.ask4leave;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.AskForLeaveAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.LeaveEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class Ask4LeaveRecordActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Rows asked for in each request; setData also treats any page shorter than this as the last
     * one.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    AskForLeaveAdapter mAdapter;
    private TitleBarLayout baseTitleBar;
    /**
     * Page to request next: refresh sets it to 1 and each setData call adds one, so after the
     * first page arrives it is 2.
     */
    private int mNextRequestPage = 1;
    private List<LeaveEntity.ListBean> mData = new ArrayList<>();
    /**
     * When true, row taps toggle check marks instead of opening details, and the delete bar is
     * shown.
     */
    private boolean mIsEdit;
    /**
     * The select-all state, flipped before setIsCheckAll applies it to every loaded row.
     */
    private boolean mIsCheckAll;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_ask4leave_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("请假记录");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");
        initAdapter();
        initRefreshLayout();
        refresh();
    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all://全选
                // The label is picked from the old value before it flips: when the old value is
                // false the label becomes "全不选" and every row gets checked.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;
                setIsCheckAll();
                break;
            case R.id.tv_notice_delete://删除
                deleteCheck();
                break;
            default:
                break;
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AskForLeaveAdapter(R.layout.item_ask_for_leave, mData);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<LeaveEntity.ListBean> data = mAdapter.getData();
                if (!mIsEdit) {
                    LeaveEntity.ListBean listBean = data.get(position);
                    Ask4LeaveDetailActivity.newInstance(mContext, listBean.getLeave_id());
                } else {
                    // Changes the flag on the row object itself, then redraws the whole list so
                    // the checkbox shows it.
                    boolean check = data.get(position).isCheck();
                    data.get(position).setCheck(!check);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void actionRightClickEvent() {
        if (!mIsEdit) {
            setCheckBoxVisibility();
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            setCheckBoxVisibility();
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        mIsEdit = !mIsEdit;
    }

    /**
     * Joins the ids of checked rows in list order, with a comma only before the second and later
     * ids; for example, checked ids 12 and 15 give "12,15". With nothing checked it shows a toast
     * and sends no request.
     */
    public void deleteCheck() {
        List<LeaveEntity.ListBean> listBeans = mAdapter.getData();
        StringBuffer leaveIdSB = new StringBuffer();

        for (int i = 0; i < listBeans.size(); i++) {
            LeaveEntity.ListBean listBean = listBeans.get(i);
            if (listBean.isCheck()) {
                int leave_id = listBean.getLeave_id();
                if (leaveIdSB.length() > 0) {
                    leaveIdSB.append(",");
                }
                leaveIdSB.append(leave_id);
            }
        }
        if (StringUtil.isEmpty(leaveIdSB.toString())) {
            showToast("请勾选要删除的记录");
            return;
        }

        deleteLeave(leaveIdSB.toString());
    }

    /**
     * Sends the whole comma list under the same "leave_id" key the detail screen uses for a single
     * id, with status 0. On success it calls refresh, which reloads page 1 and replaces the list,
     * so the deleted rows drop out without being removed locally.
     */
    private void deleteLeave(String leave_ids) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("leave_id", leave_ids);
        httpParams.put("status", 0);

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/leave/del", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show("删除成功");
                            refresh();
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

    public void setIsCheckAll() {
        if (mAdapter != null) {
            List<LeaveEntity.ListBean> data = mAdapter.getData();
            for (LeaveEntity.ListBean bean : data) {
                bean.setCheck(mIsCheckAll);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCheckBoxVisibility() {
        if (mAdapter != null) {
            mAdapter.setIsShowCheckBox();
        }
    }

    private void refresh() {
        // Load-more stays off while page 1 reloads so reaching the bottom cannot request another
        // page meanwhile; both callbacks turn it back on and stop the refresh spinner.
        mNextRequestPage = 1;
        mAdapter.setEnableLoadMore(false);

        HttpParams httpParams = new HttpParams();
        httpParams.put("page", mNextRequestPage);
        httpParams.put("page_size", PAGE_SIZE);
        httpParams.put("status", "1,2");

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/leave/getList", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<LeaveEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<LeaveEntity>> response) {
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.body() != null && response.body().data != null) {
                            LeaveEntity leaveEntity = response.body().data;
                            // This replaces the list even when the page is empty; if body or data
                            // is missing, setData is skipped and the page counter stays at 1.
                            setData(true, leaveEntity.getList());
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<LeaveEntity>> response) {
                        super.onError(response);
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });

    }

    /**
     * Requests the page that setData last advanced to. An empty page ends loading with
     * loadMoreEnd(false) and skips setData, so the counter is not advanced.
     */
    private void loadMore() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", mNextRequestPage);
        httpParams.put("page_size", PAGE_SIZE);
        httpParams.put("status", "1,2");

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/leave/getList", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<LeaveEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<LeaveEntity>> response) {
                        if (response.body() != null && response.body().data != null) {
                            LeaveEntity leaveEntity = response.body().data;
                            if (leaveEntity.getList() != null && leaveEntity.getList().size() > 0) {
                                List<LeaveEntity.ListBean> listBeans = leaveEntity.getList();
                                // After a successful refresh the counter is at least 2, so this
                                // normally passes false and the rows are appended.
                                boolean isRefresh = mNextRequestPage == 1 ? true : false;
                                setData(isRefresh, listBeans);
                            } else {
                                mAdapter.loadMoreEnd(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<LeaveEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        // Marks this load as failed in the adapter; the page counter is unchanged,
                        // so the next load asks for the same page.
                        mAdapter.loadMoreFail();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    /**
     * Adds one to the page counter on every call, then replaces or appends the rows. With
     * PAGE_SIZE 10, a first page of 10 rows calls loadMoreComplete so scrolling can ask for page
     * 2. A later page of 4 rows is appended and calls loadMoreEnd(false), which keeps the
     * end-of-data footer.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }
}
