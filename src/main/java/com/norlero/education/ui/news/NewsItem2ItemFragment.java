/*
 * Shows a single list of articles from the article list endpoint, fetched in initView with page 1
 * and a page size of 10. Every successful response replaces the adapter's data rather than adding
 * to it. Tapping an article opens WebDataViewActivity with that article's id. The
 * SmartRefreshLayout has both its refresh and load-more gestures switched off.
 */
package com.norlero.education.ui.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.NewsItem2ItemAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.NewsZxWzEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.sys.WebDataViewActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsItem2ItemFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private ArrayList<NewsZxWzEntity.ListBean> mDataLists = new ArrayList<>();
    private NewsItem2ItemAdapter mAdapter;
    /**
     * Page sent with the request; starts at 1 and is changed only by onLoadMoreRequested and
     * onRefresh.
     */
    private int page = 1;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_news_item2_item;
    }


    @Override
    protected void initView(View v) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new NewsItem2ItemAdapter(R.layout.item_newsitem2, mDataLists);
        recyclerView.setAdapter(mAdapter);
        // With both gestures off, the layout never starts a refresh or load-more on its own.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<NewsZxWzEntity.ListBean> data = (ArrayList<NewsZxWzEntity.ListBean>) adapter.getData();
                NewsZxWzEntity.ListBean listBean1 = data.get(position);
                String title = listBean1.getArticle_id();
                // Passes the article id, held in title, with an empty second argument.
                WebDataViewActivity.newInstance(mContext, title, "");
            }
        });
        getData();
    }


    @Override
    public void onLoadMoreRequested() {
        // getData always replaces the list, so the next page takes the place of the current one
        // instead of extending it.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page, new boolean[0]);
        httpParams.put("page_size", "10", new boolean[0]);
        HttpRequestUtil.get(mContext, "http://www.host.example/api/enrich_station/getArticleList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NewsZxWzEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NewsZxWzEntity>> response) {
                ResponseBean<NewsZxWzEntity> body = response.body();
                // A null body or a status other than 1 leaves the current list unchanged.
                if (body != null) {
                    if (body.status == 1) {
                        NewsZxWzEntity data = body.data;
                        List<NewsZxWzEntity.ListBean> list = data.getList();
                        mAdapter.setNewData(list);
                    }
                }
                // Both finish calls run after every outcome, including a null body or rejected
                // status, so no indicator is left running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Response<ResponseBean<NewsZxWzEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

}
