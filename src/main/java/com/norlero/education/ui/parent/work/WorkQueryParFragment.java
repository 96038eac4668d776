/*
 * Shows one page of the homework list, loaded ten items per request from the task list endpoint.
 * The flag argument picks which is_read value is sent. page is shared by pull-to-refresh,
 * load-more and the network callbacks: refresh resets it to 1, load-more increments it, and a
 * reply for a page that is no longer current is dropped. A tap opens the detail screen normally,
 * or toggles the item's check flag in edit mode; the host activity reads those flags through
 * getAdapterData. The fragment registers for EventBus in initView, unregisters in onDestroyView,
 * and reloads on event code 105.
 */
package com.norlero.education.ui.parent.work;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.WorkQueryStuAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class WorkQueryParFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key holding the page flag given to newInstance.
     */
    private static final String FLAG = "FLAG";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private WorkQueryStuAdapter mAdapter;
    private ArrayList<WorkListEntity.ListBean> mDataLists = new ArrayList<>();
    /**
     * Picks the tap behaviour: false opens the detail screen, true toggles the item's check flag.
     * setCanBj inverts it on each call.
     */
    private boolean isBj;
    /**
     * Page flag from the arguments. 0 asks the server for is_read "2"; any other value asks for
     * "1".
     */
    private int mCurrentPosition = 0;
    /**
     * One-based page number of the latest request.
     */
    private int page = 1;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;


    public static WorkQueryParFragment newInstance(int flag) {
        Bundle args = new Bundle();
        WorkQueryParFragment fragment = new WorkQueryParFragment();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMoreRequested() {
        // After the first ten items load, this asks for page 2.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1, so the success callback replaces the adapter data instead
        // of appending.
        page = 1;
        getData();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_work_query_par;
    }

    @Override
    protected void initView(View v) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the flag stays 0 and the page queries is_read "2".
            mCurrentPosition = bundle.getInt(FLAG);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new WorkQueryStuAdapter(R.layout.item_work_query_stu, mDataLists);
        // Load-more is tied to this RecyclerView and calls onLoadMoreRequested when the list end
        // is reached.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setShowFinish(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so it matches the tapped row
                // after refreshes too.
                if (!isBj) {
                    List<WorkListEntity.ListBean> data = adapter.getData();
                    WorkListEntity.ListBean listBean = data.get(position);
                    NoticeDetailActivity.newInstance(mContext, listBean.getTask_id(), "work_par",0 , "", false);
                } else {
                    List<WorkListEntity.ListBean> data = mAdapter.getData();
                    boolean check = data.get(position).isCheck();
                    data.get(position).setCheck(!check);
                    mAdapter.notifyDataSetChanged();
                }
                // event code for a clicked work item
                EventBusUtils.sendEvent(new EventBusEvent(111111));
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
        // Registration follows the first getData call and is undone in onDestroyView, before
        // super.onDestroyView.
        EventBusUtils.register(this);
    }

    /**
     * Other events are ignored here.
     */
    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        // event code asking the list to reload
        if (eventBusEvent.getCode() == 105) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    /**
     * The host activity reads each item's check flag from this list to build the delete ids.
     */
    public List<WorkListEntity.ListBean> getAdapterData() {
        return mAdapter.getData();
    }

    public void setCanBj(boolean canBj) {
        isBj = !isBj;
        mAdapter.setBj(canBj);
    }

    /**
     * Sets every loaded item to the same check state, then redraws the whole list once.
     */
    public void setCanAll(boolean canAll) {
        for (WorkListEntity.ListBean listBean : mAdapter.getData()) {
            listBean.setCheck(canAll);
        }
        mAdapter.notifyDataSetChanged();
    }


    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Captures the page this request was made for. For example, if the user loads page 3 and
        // then pulls to refresh, page becomes 1 and the late page-3 reply is dropped.
        final int requestPage = page;
        httpParams.put("page", "" + page);
        // Page size 10 is also the full-page count tested when deciding whether more data may
        // follow.
        httpParams.put("page_size", "" + 10);
        httpParams.put("send_type", "" + 1);
        if (mCurrentPosition == 0) {
            httpParams.put("is_read", "2");
        } else {
            httpParams.put("is_read", "1");
        }
        httpParams.put("search", "");
        httpParams.put("is_up_file", "0,1");
        HttpRequestUtil.get(mContext, "https://www.school-api.example/api/task/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkListEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<WorkListEntity>> response) {
                if (requestPage != page) {
                    return;
                }
                ResponseBean<WorkListEntity> body = response.body();
                if (body != null) {
                    WorkListEntity data = body.data;
                    List<WorkListEntity.ListBean> list = data.getList();
                    // Only the first page sets the layout status and replaces the data; later
                    // pages are appended.
                    if (page == 1) {
                        // 11: content, 12: empty
                        if (list != null && list.size() > 0) {
                            mLoadDataLayout.setStatus(11);
                        } else {
                            mLoadDataLayout.setStatus(12);
                        }
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // A full page of 10 means more may follow, so load-more stays enabled. For
                    // example, 4 items or a null list ends it.
                    if (list != null && list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                // The refresh spinner stops even when the body is null.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<WorkListEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // 13: error
                if (page == 1) {
                    // A first-page failure shows the error state.
                    mLoadDataLayout.setStatus(13);
                } else if (requestPage == page) {
                    // A later page that fails rolls back only if it is still the current page. For
                    // example, a failure on page 3 sets page to 2, so the next load-more asks for
                    // page 3 again.
                    page--;
                }
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Marks load-more as failed for both the first and later pages.
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
