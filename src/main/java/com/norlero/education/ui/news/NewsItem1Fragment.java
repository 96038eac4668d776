/*
 * Shows a paged, pull-to-refresh list of discussion topics, ten per request, ordered by a sort
 * code the user picks from a dropdown popup under the header bar. initView wires the adapter and
 * listeners and loads the first page. Refresh, load-more and sort changes each adjust the shared
 * page counter and sort field, then call getData, which sends both to the topic list endpoint. Its
 * callback replaces the list on page one, appends on later pages, and steps the counter back when
 * a later page fails. Tapping a topic opens DiscussInfoActivity with that topic's id and title.
 */
package com.norlero.education.ui.news;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.NewsItem1Adapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.TitleEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class NewsItem1Fragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.newitem1_title)
    TextView title;
    @BindView(R.id.newitem1_bar)
    LinearLayout newitem1Bar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<TitleEntity.ListBean> mDataLists = new ArrayList<>();
    private NewsItem1Adapter mAdapter;
    /**
     * One-based page of the latest request: incremented by load-more, reset to 1 by refresh and
     * sort changes, decremented when a later page fails.
     */
    private int page=1;
    /**
     * Rebuilt on every header tap; onClick dismisses it, so it is always set by the time a popup
     * option can be clicked.
     */
    private PopupWindow window;
    /**
     * Sort code sent with every request; it also picks the highlighted popup option and the header
     * text, where any value other than "1" or "2" is treated like the third option.
     */
    private String sort = "1";

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_news_item1;
    }


    @Override
    protected void initView(View v) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new NewsItem1Adapter(R.layout.item_newsitem1, mDataLists);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped topic from the adapter's data and passes its topic id and title
                // to the discussion screen as bundle extras.
                ArrayList<TitleEntity.ListBean> data = (ArrayList<TitleEntity.ListBean> ) adapter.getData();
                TitleEntity.ListBean listBean1 = data.get(position);
                int topic_id = listBean1.getTopic_id();
                Bundle bundle = new Bundle();
                bundle.putInt("topic_id",topic_id);
                bundle.putString("title",listBean1.getTitle());
                startNewActivity(DiscussInfoActivity.class,bundle);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();

    }


    @Override
    public void onLoadMoreRequested() {
        // Advances before fetching; if that page fails, getData's callbacks step it back so the
        // next load-more asks for the same page again.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the success path replace the list instead of appending to it.
        page=1;
        getData();
    }

    @OnClick(R.id.newitem1_title)
    public void onViewClicked() {
        // A fresh popup is inflated on each tap; each of its three options is routed to onClick
        // below.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.newsitem1popup, null, false);
        TextView newsitem1popup_item1 = contentView.findViewById(R.id.newsitem1popup_item1);
        TextView newsitem1popup_item2 = contentView.findViewById(R.id.newsitem1popup_item2);
        TextView newsitem1popup_item3 = contentView.findViewById(R.id.newsitem1popup_item3);
        newsitem1popup_item1.setOnClickListener(this);
        newsitem1popup_item2.setOnClickListener(this);
        newsitem1popup_item3.setOnClickListener(this);
        // Colours the option matching the current sort orange; any sort other than "1" or "2"
        // highlights the third option.
        if (sort.equals("1")) {
            newsitem1popup_item1.setTextColor(getResources().getColor(R.color.text_color_orange));
        } else if (sort.equals("2")) {
            newsitem1popup_item2.setTextColor(getResources().getColor(R.color.text_color_orange));
        } else {
            newsitem1popup_item3.setTextColor(getResources().getColor(R.color.text_color_orange));
        }
        // Sized to its content and focusable; the transparent background with outside touch
        // enabled lets a tap outside close it.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置PopupWindow的背景
        window.setOutsideTouchable(true);// 设置PopupWindow可以响应外部点击事件
        window.setTouchable(true);// 设置PopupWindow可点击
        window.showAsDropDown(newitem1Bar, 0, 0);// 在newitem1Bar下方显示PopupWindow

    }

    /**
     * Each option stores its sort code, closes the popup and reloads from page 1, so the new order
     * replaces the list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newsitem1popup_item1:
                sort = "1";
                window.dismiss();
                page=1;
                getData();
                break;
            case R.id.newsitem1popup_item2:
                sort = "2";
                window.dismiss();
                page=1;
                getData();
                break;
            case R.id.newsitem1popup_item3:
                sort = "3";
                window.dismiss();
                page=1;
                getData();
                break;
        }
    }
    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Captured so the callbacks can tell whether page moved while this request was in flight.
        final int requestPage = page;
        httpParams.put("page",""+page, new boolean[0]);
        httpParams.put("page_size","10", new boolean[0]);
        httpParams.put("sort",sort, new boolean[0]);
        HttpRequestUtil.get(mContext, "http://www.host.example/api/topic/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<TitleEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<TitleEntity>> response) {
                // Drops outdated responses: if page 3 was in flight when a refresh set page to 1,
                // the page-3 result arrives with requestPage 3 and is ignored.
                if (requestPage != page) {
                    return;
                }
                ResponseBean<TitleEntity> body = response.body();
                if (body != null) {
                    if (body.status==1){
                        TitleEntity data = body.data;
                        List<TitleEntity.ListBean> list = data.getList();
                        // Page 1 (refresh or sort change) replaces the list; later pages append.
                        if (page==1){
                            mAdapter.setNewData(list);
                        }else {
                            mAdapter.addData(list);
                        }
                        // A full page of 10 means more may exist; for example, 7 items or a null
                        // list ends load-more, so no further page is requested.
                        if (list!=null&&list.size()==10){
                            mAdapter.loadMoreComplete();
                        }else {
                            mAdapter.loadMoreEnd();
                        }
                    }else {
                        // The server rejected the request: undo the increment from
                        // onLoadMoreRequested so a retry asks for the same page; page 1 is never
                        // lowered.
                        if (page>1){
                            page--;
                        }
                        mAdapter.loadMoreFail();
                    }
                    // The header label follows the sort only once a response body arrives, so it
                    // changes together with the data rather than on the popup tap.
                    if (sort.equals("1")){
                        title.setText("热门话题");
                    }else if (sort.equals("2")){
                        title.setText("最新话题");
                    }else {
                        title.setText("历史话题");
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onError(Response<ResponseBean<TitleEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Rolls back only when the failed request is still the current one, so an outdated
                // failure cannot undo a newer page change.
                if (requestPage == page && page>1){
                    page--;
                }
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
