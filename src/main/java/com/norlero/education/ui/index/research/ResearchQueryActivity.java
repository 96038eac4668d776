/*
 * Builds a paged list of the user's surveys, loaded ten at a time from the survey service.
 * Pull-to-refresh resets the shared page counter to 1, and the adapter's load-more callback
 * advances it. getData records the counter when a request starts, and a success callback is
 * applied only if the counter has not moved since. The first page replaces the list and later
 * pages are appended. A page shorter than ten items tells the adapter there is no more data, and
 * tapping a row opens the survey detail screen with the survey id and type "info".
 */
package com.norlero.education.ui.index.research;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ResearchQueryAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ResearchQueryEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ResearchQueryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Current page, 1-based. onRefresh resets it, onLoadMoreRequested increments it before
     * requesting, and onError rolls back a failed increment.
     */
    private int page = 1;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;
    List<ResearchQueryEntity.ListBean> mData = new ArrayList<>();
    private ResearchQueryAdapter mResearchQueryAdapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_research_query;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request is sent. If the request fails, onError
        // decrements it again, so the next load-more asks for the same page.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Going back to 1 also makes onSuccess replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("查看历史调查");
        initRecyler();
    }



    private void initRecyler() {
        mRecyView.setLayoutManager(new LinearLayoutManager(this));
        mRecyView.setItemAnimator(new DefaultItemAnimator());
        mResearchQueryAdapter = new ResearchQueryAdapter(R.layout.item_research_query, mData);
        // Ties load-more to this RecyclerView so the adapter calls onLoadMoreRequested when the
        // user scrolls to the end.
        mResearchQueryAdapter.setOnLoadMoreListener(this, mRecyView);
        mRecyView.setAdapter(mResearchQueryAdapter);
        mResearchQueryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ResearchQueryEntity.ListBean> data = adapter.getData();
                ResearchQueryEntity.ListBean listBean = data.get(position);
                Intent intent = new Intent(mContext, ResearchDetailActivity.class);
                // The id is sent as a String by concatenating it with an empty string.
                intent.putExtra("id", listBean.getSurvey_id()+"");
                intent.putExtra("type", "info");
                startNewAcitvity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        // First load, with page still at its initial value of 1.
        getData();

    }

    private void getData() {
        // Snapshot of the page this request was made for. For example, if load-more moves page to
        // 3 and a refresh sets it back to 1 before the page-3 reply arrives, requestPage (3) no
        // longer equals page (1) and that reply is ignored.
        final int requestPage = page;
        HttpParams httpParams = new HttpParams();
        httpParams.put("page",page);
        httpParams.put("page_size",10);
        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/survey/myAddSurvey", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResearchQueryEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<ResearchQueryEntity>> response) {
                        // A stale reply is dropped without touching the adapter or the refresh
                        // indicator; the newer request's callback handles those.
                        if (requestPage != page) {
                            return;
                        }
                        ResponseBean<ResearchQueryEntity> bean = response.body();
                        if(bean!=null){
                            ResearchQueryEntity data = bean.data;
                            List<ResearchQueryEntity.ListBean> list = data.getList();
                            // At this point page equals requestPage, so page == 1 means this reply
                            // is the first page.
                            if(page==1){
                                mResearchQueryAdapter.setNewData(list);
                            }else {
                                mResearchQueryAdapter.addData(list);
                            }
                            // Exactly page_size (10) items means another page may exist. Fewer
                            // items, or a null list, ends load-more. With 23 surveys, pages 1 and
                            // 2 return 10 each and complete, and page 3 returns 3 and calls
                            // loadMoreEnd.
                            if (list!=null&&list.size()==10){
                                mResearchQueryAdapter.loadMoreComplete();
                            }else {
                                mResearchQueryAdapter.loadMoreEnd();
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }



                    @Override
                    public void onError(Response<ResponseBean<ResearchQueryEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if(response.body()!=null){
                            ToastUtil.show(response.body().msg);
                        }
                        // Only the failure of the current request undoes its increment, and never
                        // below 1. For example, if page 2 fails, page goes back to 1 and the next
                        // load-more requests page 2 again.
                        if (requestPage == page && page > 1) {
                            page--;
                        }
                        // Puts the load-more footer into its failed state so the user can trigger
                        // another attempt.
                        mResearchQueryAdapter.loadMoreFail();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

        );
    }

}
