/*
 * Combines a channel tab strip with a paged, pull-to-refresh article list, ten articles per
 * request. initView reads the user's identity id, wires the article adapter, and starts two
 * independent requests: getData for articles and getTab for channels. When channels arrive, setTab
 * builds one tab per channel over a pager of empty placeholder fragments. Selecting or reselecting
 * a tab opens that channel's URL in WebDataView1Activity. Article clicks and channel launches both
 * depend on a non-zero identity id. Paging resets on refresh, steps back when a later page fails,
 * and ignores responses for a page that is no longer current.
 */
package com.norlero.education.ui.news;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.NewsItem2ItemAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.NewsZxEntity;
import com.norlero.education.entity.NewsZxWzEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.work.BlankFragment;
import com.norlero.education.ui.sys.WebDataView1Activity;
import com.norlero.education.ui.sys.WebDataViewActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class NewsItem2Fragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<NewsZxWzEntity.ListBean> mDataLists = new ArrayList<>();
    private NewsItem2ItemAdapter mArticleAdapter;
    private int page = 1;
    /**
     * Channels from the last successful getTab; read by setTab and by the tab listener, which
     * indexes it by tab position.
     */
    private List<NewsZxEntity.ListBean> list;
    /**
     * Set only in initView; zero disables both article clicks and channel launches.
     */
    private int mIdentityID;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_newsitem2;
    }


    @Override
    protected void initView(View v) {
        mIdentityID = LoginManger.getIdentityID();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mArticleAdapter = new NewsItem2ItemAdapter(R.layout.item_newsitem2, mDataLists);
        mArticleAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mArticleAdapter);
        // With an identity id of 0 no item listener is set, so tapping an article does nothing.
        if (mIdentityID != 0) {
            mArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ArrayList<NewsZxWzEntity.ListBean> data = (ArrayList<NewsZxWzEntity.ListBean>) adapter.getData();
                    NewsZxWzEntity.ListBean listBean1 = data.get(position);
                    // The article id, held in title, is passed along with the fixed argument "11".
                    String title = listBean1.getArticle_id();
                    WebDataViewActivity.newInstance(mContext, title, "11");
                }
            });
        }
        swipeRefreshLayout.setOnRefreshListener(this);

        // Articles and channels load in parallel; neither request waits for the other.
        getData();
        getTab();
    }


    @Override
    public void onLoadMoreRequested() {
        // Advances first; the callbacks step page back if this request fails.
        page++;
        getData();

    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    private void getTab() {
        HttpParams httpParams = new HttpParams();

        HttpRequestUtil.get(mContext, "http://www.host.example/api/enrich_station/getChannelList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NewsZxEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NewsZxEntity>> response) {
                ResponseBean<NewsZxEntity> body = response.body();
                if (body != null) {
                    // Tabs are built only on status 1 with a non-null channel list; otherwise the
                    // tab strip stays empty.
                    if (body.status == 1) {
                        NewsZxEntity data = body.data;
                        list = data.getList();
                        if (list != null) {
                            setTab();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<NewsZxEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }


    private void setTab() {
        if (list == null) {
            return;
        }
        // More than four channels scroll, so 6 channels give a scrollable strip; four or fewer
        // share the width as fixed tabs.
        if (list.size() > 4) {
            tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tablayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // The page count equals the channel count, and each page is a new BlankFragment, so the
        // pager only supplies one tab per channel.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return new BlankFragment();
            }
        };
        viewpager.setAdapter(mAdapter);
        // setupWithViewPager creates the tabs from the adapter, so a tab exists for every index
        // below list.size() and can be renamed in the loop.
        tablayout.setupWithViewPager(viewpager);
        for (int i = 0; i < list.size(); i++) {
            NewsZxEntity.ListBean listBean = list.get(i);
            tablayout.getTabAt(i).setText(listBean.getName());
        }
        // Added after setup, so the tab selected during setup launches nothing; a later selection
        // opens the channel's URL titled with its name.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mIdentityID != 0) {
                    int position = tab.getPosition();
                    NewsZxEntity.ListBean listBean = list.get(position);
                    String url = listBean.getUrl();
                    WebDataView1Activity.newInstance(mContext, listBean.getName(), url);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselection also launches, so tapping the already-selected tab still opens its
            // channel.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (mIdentityID != 0) {

                    int position = tab.getPosition();
                    NewsZxEntity.ListBean listBean = list.get(position);
                    String url = listBean.getUrl();
                    WebDataView1Activity.newInstance(mContext, listBean.getName(), url);
                }
            }
        });
    }


    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Captured so the callbacks can detect that a refresh or load-more moved page while this
        // request ran.
        final int requestPage = page;
        httpParams.put("page", page, new boolean[0]);
        httpParams.put("page_size", "10", new boolean[0]);
        HttpRequestUtil.get(mContext, "http://www.host.example/api/enrich_station/getArticleList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NewsZxWzEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NewsZxWzEntity>> response) {
                // A response for an older page is dropped, for example a page-2 result that
                // arrives after a refresh set page to 1.
                if (requestPage != page) {
                    return;
                }
                ResponseBean<NewsZxWzEntity> body = response.body();
                if (body != null) {
                    if (body.status == 1) {
                        NewsZxWzEntity data = body.data;
                        List<NewsZxWzEntity.ListBean> list = data.getList();
                        if (page == 1) {
                            mArticleAdapter.setNewData(list);
                        } else {
                            mArticleAdapter.addData(list);
                        }
                        // Exactly 10 items keeps load-more enabled; fewer items or a null list
                        // marks the end.
                        if (list!=null&&list.size()==10){
                            mArticleAdapter.loadMoreComplete();
                        }else {
                            mArticleAdapter.loadMoreEnd();
                        }
                    } else {
                        // A rejected request undoes the page increment so the next load-more
                        // retries that page; page 1 is kept as it is.
                        if (page > 1) {
                            page--;
                        }
                        mArticleAdapter.loadMoreFail();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response<ResponseBean<NewsZxWzEntity>> response) {
                super.onError(response);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Only the current request may roll page back, and never below 1.
                if (requestPage == page && page > 1) {
                    page--;
                }
                mArticleAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
