/*
 * Shows a paged list of work tasks in a RecyclerView with pull-to-refresh and load-more. initView
 * attaches the adapter and listeners and fetches page 1. onRefresh resets page to 1 and
 * onLoadMoreRequested increments it, and both call getData, which asks for ten items and either
 * replaces or appends the adapter's data depending on page. The type field changes the request and
 * what a tap opens, so setType must run before initView for the first request to use it. While
 * isBj is true, a tap toggles the row's check flag instead of navigating, and setCanAll or
 * setIsCheckAll set every row's flag.
 */
package com.norlero.education.ui.index.work;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.WorkListItem1Adapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class WorkListItem1Fragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private WorkListItem1Adapter mAdapter;
    /**
     * Initial list handed to the adapter; the code reads rows back through mAdapter.getData()
     * rather than this field.
     */
    private ArrayList<WorkListEntity.ListBean> mDataLists=new ArrayList<>();
    /**
     * One-based number of the page most recently requested; getData's callbacks compare it with
     * the page they asked for to drop outdated responses.
     */
    private int page = 1;
    private boolean isBj=false;
    /**
     * 0 sends send_type 2 and opens NoticeDetailActivity on tap; any other value sends 1 and opens
     * WorkCheckInfoActivity.
     */
    private int type=0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_work_list_item1;
    }

    @Override
    protected void initView(View view) {

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new WorkListItem1Adapter(R.layout.item_worklistitem1, mDataLists);
        // Binding load-more to recyclerView makes the adapter call onLoadMoreRequested when the
        // list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!isBj){
                    if(type==0){
                        List<WorkListEntity.ListBean> data = adapter.getData();
                        WorkListEntity.ListBean listBean = data.get(position);
                        NoticeDetailActivity.newInstance(mContext,listBean.getTask_id(),"work",0,"",false);
                    }else{
                        List<WorkListEntity.ListBean> data = adapter.getData();
                        WorkListEntity.ListBean listBean = data.get(position);
                        // An is_upload_job of 1 passes an empty fourth argument; any other value
                        // passes "complete".
                        if(listBean.getIs_upload_job()==1){
                            WorkCheckInfoActivity.newInstance(mContext,listBean.getTask_id(),listBean.getClass_id(),"");
                        }else{
                            WorkCheckInfoActivity.newInstance(mContext,listBean.getTask_id(),listBean.getClass_id(),"complete");
                        }
                    }
                }else{
                        List<WorkListEntity.ListBean> data = mAdapter.getData();
                        boolean check = data.get(position).isCheck();
                        data.get(position).setCheck(!check);

                    // Redraws the whole list so the toggled row's checkbox shows its new state.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();
    }

    /**
     * Returns the adapter's live list, so callers see the current check flags of every loaded row.
     */
    public List<WorkListEntity.ListBean> getAdapterData(){
        return mAdapter.getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, after page 2 has loaded the next scroll requests page 3; onError steps back
        // if that request fails.
        page++;
        getData();
    }


    @Override
    public void onRefresh() {
        // With page reset to 1, onSuccess replaces the list instead of appending to it.
        page = 1;
        getData();
    }


    /**
     * isBj flips on every call whatever b is, while b alone sets checkbox visibility.
     */
    public void setCanBj(boolean b) {
        isBj=!isBj;
        mAdapter.setIsShowCheckBox(b);
    }

    /**
     * Iterates the adapter's current data. This does nothing before
     * initView has created the adapter.
     */
    public void setCanAll(boolean b){
        if(mAdapter!=null){
            for(WorkListEntity.ListBean listBean :mAdapter.getData()){
                listBean.setCheck(b);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setType(int i){
        type=i;
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Captured so a callback can tell whether a refresh or load-more changed page while this
        // request was in flight.
        final int requestPage = page;
        httpParams.put("page", page);
        httpParams.put("page_size", "10");
        if(type==0){
            httpParams.put("send_type",2);
        }else{
            httpParams.put("send_type",1);
        }
        httpParams.put("is_read", "1,2");
        httpParams.put("search", "");



        httpParams.put("is_up_file","0,1");

        HttpRequestUtil.get(mContext, "https://www.edu-app.example/api/task/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkListEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkListEntity>> response) {
                // For example, load-more sets page to 3 and a refresh then sets it to 1; when the
                // page-3 response arrives, 3 differs from 1 and it is ignored.
                if (requestPage != page) {
                    return;
                }
                ResponseBean<WorkListEntity> body = response.body();
                if (body != null) {
                    WorkListEntity data = body.data;
                    List<WorkListEntity.ListBean> list = data.getList();
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // A full page of 10 means more may exist; a shorter one, such as 7 items, ends
                    // load-more.
                    if (list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                // Stops the refresh spinner whether or not the body was present.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<WorkListEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Rolls back only for the current, non-first page, so the next load-more asks for
                // it again; for example, a failed page 3 sets page to 2 and the retry requests 3.
                if (requestPage == page && page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public WorkListItem1Adapter getmAdapter() {
        return mAdapter;
    }

    /**
     * Replaces only the reference used by getData's callbacks and the selection methods; the
     * adapter already attached to recyclerView stays in place.
     */
    public void setmAdapter(WorkListItem1Adapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Iterates the adapter's current data, as setCanAll does.
     */
    public void setIsCheckAll(boolean isCheckAll) {
        if(mAdapter!=null){
            List<WorkListEntity.ListBean> data = mAdapter.getData();
            for(WorkListEntity.ListBean listBean : data){
                listBean.setCheck(isCheckAll);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
