/*
 * Shows a paged list of work tasks fetched from the server, with pull-to-refresh and
 * scroll-to-load-more both changing the shared page counter and then calling getData. A response
 * is applied only while page still equals the page it was requested for; page 1 replaces the
 * adapter data and later pages append to it. Tapping a row opens either the upload screen or the
 * notice detail, depending on the row's is_upload_job flag. The right title button sends one
 * batch-complete request, and on success this screen finishes and posts an event bus event.
 */
package com.norlero.education.ui.parent.work;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.WorkQueryStuAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 未提交作业
 */
public class WorkSubmitParActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private WorkQueryStuAdapter mAdapter;
    /**
     * Backing list handed to the adapter when it is created; later pages reach the adapter through
     * setNewData and addData.
     */
    private ArrayList<WorkListEntity.ListBean> mDataLists = new ArrayList<>();

    /**
     * Page requested most recently, starting at 1; load-more raises it before the request and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    private int mId;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_submit_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        setTitleTxt("未提交的作业");
        getBaseTitleBar().setRightTextString("一键完成");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new WorkQueryStuAdapter(R.layout.item_work_query_stu, mDataLists);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        mAdapter.setShowFinish(false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_work_submit_stu, recyclerView, false);
        mAdapter.addFooterView(footerView);

        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<WorkListEntity.ListBean> data = mAdapter.getData();
                WorkListEntity.ListBean listBean = data.get(position);
                // A flag of 1 opens the upload screen for this task; any other value opens the
                // notice detail with the "work_par" type.
                if (listBean.getIs_upload_job() == 1) {
                    WorkUploadParActivity.newInstance(mContext, listBean.getTask_id());
                } else {
                    NoticeDetailActivity.newInstance(mContext, listBean.getTask_id(), "work_par",0,"",true);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so the callback can compare it with its captured page; onError
        // undoes this if the request fails.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    /**
     * 右边件点击事件
     */
    @Override
    public void actionRightClickEvent() {
        submitTask();
    }

    private void submitTask() {
        HttpParams httpParams = new HttpParams();
        // No single task is named here: file, image, task id and remark are sent empty with
        // batch_complete set to 1.
        httpParams.put("file_id", "");
        httpParams.put("img", "");
        httpParams.put("task_id", "");
        httpParams.put("batch_complete", 1);
        httpParams.put("remark", "");
        HttpRequestUtil.post(mContext, "https://www.schoolapp.example/api/task/submitTask", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // With a null body nothing happens except closing the loading dialog, so the
                // screen stays open.
                if (response.body() != null) {
                    ToastUtil.show("批量完成成功");
                    finishCurrentAty(WorkSubmitParActivity.this);
                    // Other screens subscribed to the event bus receive the code 111111 after this
                    // screen has been finished.
                    EventBusUtils.sendEvent(new EventBusEvent<>(111111));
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
     * 获取数据
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Captured so each callback knows which page it answers, since page may change while the
        // request is in flight.
        final int requestPage = page;
        httpParams.put("page", page + "");
        httpParams.put("page_size", "10");
        httpParams.put("send_type", "1");
        httpParams.put("is_read", "1,2");
        httpParams.put("search", "");
        httpParams.put("is_up_file", "0");
        httpParams.put("is_upload_job", "0,1");
        HttpRequestUtil.get(mContext, "https://www.schoolapp.example/api/task/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkListEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkListEntity>> response) {
                // Drops a late response, e.g. a page 3 reply arriving after a refresh has already
                // reset page to 1.
                if (requestPage != page) {
                    return;
                }
                ResponseBean<WorkListEntity> body = response.body();
                if (body != null) {
                    WorkListEntity data = body.data;
                    // A missing data object or list becomes an empty list, so on page 1 the list
                    // is cleared rather than left stale.
                    List<WorkListEntity.ListBean> list = data != null && data.getList() != null ? data.getList() : new ArrayList<WorkListEntity.ListBean>();
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // A full page of 10 means more may follow; fewer, e.g. 7, ends loading. If the
                    // total is exactly 10, the next request returns 0 items and ends it.
                    if (list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<WorkListEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Only a failure of the current load-more steps back, e.g. page 3 fails, page
                // returns to 2, and the next load-more asks for 3 again; page 1 never drops to 0.
                if (requestPage == page && page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
