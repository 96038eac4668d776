/*
 * Shows a paged list of leave requests fetched from the server with status "3", ten rows per page,
 * with swipe-to-refresh and load-more. The field page is shared state: onRefresh and the event
 * handler reset it to 1, onLoadMoreRequested increments it, and a failed later page steps it back.
 * Each getData call records the page it asked for, and responses for a page that is no longer
 * current are dropped. Tapping a row opens LeaveSpActivity for that leave id. An EventBus event
 * with code 1023, which LeaveSpActivity posts after a successful approval, reloads the first page.
 */
package com.norlero.education.ui.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.LeaveListAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.LeaveEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveRecordActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LeaveListActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;
    /**
     * Backing list handed to the adapter at construction; later changes go through the adapter's
     * setNewData and addData.
     */
    private ArrayList<LeaveEntity.ListBean> mDataLists = new ArrayList<>();
    private LeaveListAdapter mAdapter;
    /**
     * One-based page number of the most recent request; getData sends this value.
     */
    private int page = 1;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_leave_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("请假审批");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        mTitleBar.setRightTextString("请假记录");
        // Needed for onEventMainThread to receive events; onDestroy undoes it.
        EventBusUtils.register(this);
        mAdapter = new LeaveListAdapter(R.layout.item_leavelist, mDataLists);
        //加载更多
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Keeps the adapter from firing load-more while the rows do not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
        //打开审批详情
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the adapter's current list, because setNewData on each first-page load
                // replaces the list the adapter holds, so mDataLists may no longer be the one
                // shown.
                List<LeaveEntity.ListBean> data = mAdapter.getData();
                LeaveEntity.ListBean listBean=data.get(position);
                LeaveSpActivity.newInstance(mContext, listBean.getLeave_id());
            }
        });
        // Initial load, with page still at 1.
        getData();
    }

    @Override
    public void actionRightClickEvent() {
        startNewAcitvity(Ask4LeaveRecordActivity.class);
    }


    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request; if that request fails, onError steps it back so
        // the next load-more asks for the same page again.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Back to the first page, whose response replaces every row instead of appending.
        page = 1;
        getData();
    }


    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Snapshot of the page this request was made for. For example, if a load-more for page 3
        // is in flight and the user pulls to refresh, page becomes 1; when the page-3 response
        // arrives, 3 != 1 and it is discarded.
        final int requestPage = page;
        httpParams.put("page", page);
        // The same size, 10, is the full-page test in onSuccess.
        httpParams.put("page_size", 10);
        httpParams.put("status", "3");
        HttpRequestUtil.post(mContext,  "https://www.school-api.example/api/leave/msgGetList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<LeaveEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LeaveEntity>> response) {
                if (requestPage != page) {
                    return;
                }
                ResponseBean<LeaveEntity> body = response.body();
                if (body != null) {
                    LeaveEntity data = body.data;
                    List<LeaveEntity.ListBean> list = data.getList();
                    // The first page replaces the data and sets the load layout's status to 11
                    // when rows arrived or 12 when none did; later pages are appended.
                    if (page == 1) {
                        mAdapter.setNewData(list);
                        if (list != null && list.size() > 0) {
                            mLoadDataLayout.setStatus(11);
                        } else {
                            mLoadDataLayout.setStatus(12);
                        }
                    } else {
                        mAdapter.addData(list);
                    }
                    // Exactly ten rows means more may follow, and anything shorter or null ends
                    // load-more. With 25 records, pages 1 and 2 return 10 each (complete), and
                    // page 3 returns 5 (end).
                    if (list != null && list.size() == 10)
                        mAdapter.loadMoreComplete();
                    else {
                        mAdapter.loadMoreEnd();
                    }
                }
                // Stops the refresh spinner even when the body is null.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<LeaveEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
                // A failed later page rolls back only if no newer request has changed page since;
                // a failed first page sets status 13 on the load layout instead.
                if (page > 1) {
                    if (requestPage == page) {
                        page--;
                    }
                } else {
                    mLoadDataLayout.setStatus(13);
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            // Posted by LeaveSpActivity after a successful edit; reloads from page 1 so the
            // handled request drops out.
            case 1023:
                page=1;
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so that no event reaches this activity while it is being
        // destroyed.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
