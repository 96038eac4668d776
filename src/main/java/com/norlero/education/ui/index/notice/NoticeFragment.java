/*
 * Shows a paged, pull-to-refresh list of notices whose request filters, header and tap handling
 * all come from the fragment arguments. initView reads the arguments, builds the adapter and
 * header, loads the first page and registers for events. Refresh, load-more, the header search
 * button and event code 105 all lead to getData, which posts the current page, search text and
 * read filter and then replaces or appends rows. page is the shared cursor: refresh and search
 * reset it to 1, load-more advances it, and a reply for a page that is no longer current is
 * dropped. A parent can switch the list into edit mode, where taps toggle a row's check flag
 * instead of opening a detail screen.
 */
package com.norlero.education.ui.index.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.NoticeAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.NoticeEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.research.ResearchDetailActivity;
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

public class NoticeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument keys shared by both newInstance overloads and initView; "received_tab" is written
     * as a literal instead.
     */
    private static final String FLAG = "FLAG";
    private static final String READ = "READ";
    private static final String FROMCLASSTAB = "FROMCLASSTAB";
    private List<NoticeEntity.ListBean> mData = new ArrayList<>();
    /**
     * 1-based page number sent to the server. onRefresh and the search button reset it,
     * onLoadMoreRequested advances it, and onError steps it back after a failed later page.
     */
    private int page = 1;
    /**
     * Sent as list_type. Values 1 and 2 get a header and detail routing; any other value gets
     * inbox tap handling with no header.
     */
    private int mListType = 0;
    /**
     * Re-read from edit_search before each request, so it stays "" when no search box was bound.
     */
    private String mSearch = "";
    /**
     * Sent as is_read; 0 is widened to "1,2" in getData.
     */
    private int mIs_read = 0;
    /**
     * mReceivedTab picks the endpoint in getData: 0 uses getList and any other value (the received
     * tabs, 1 and 2) uses msgGetList. For list_type 2 it also decides whether the header follows
     * mIs_read.
     */
    private int mReceivedTab = 0;
    NoticeAdapter mAdapter;
    private View mHeaderView;
    private EditText edit_search;//搜索输入框
    /**
     * Set by setCheckBoxVisibility; while true, taps check rows instead of opening details.
     */
    private boolean mIsEdit;
    private boolean mFromClassTab = false;//是否是主页-班级tab跳转过来的

    @BindView(R.id.recyclerView)
    RecyclerView mRecyNotices;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;


    /**
     * No "received_tab" argument is stored, so mReceivedTab reads back as 0 and this instance
     * always uses the getList endpoint.
     */
    public static NoticeFragment newInstance(int list_type, int is_read, boolean fromClassTab) {
        Bundle args = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        args.putInt(FLAG, list_type);
        args.putInt(READ, is_read);
        args.putBoolean(FROMCLASSTAB, fromClassTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores receivedTab under the literal key "received_tab", the same key initView reads it back
     * with.
     */
    public static NoticeFragment newInstance(int list_type, int is_read, int receivedTab, boolean fromClassTab) {
        Bundle args = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        args.putInt(FLAG, list_type);
        args.putInt(READ, is_read);
        args.putInt("received_tab", receivedTab);
        args.putBoolean(FROMCLASSTAB, fromClassTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_notice_page;
    }

    @Override
    protected void initView(View v) {
        // Arguments must be read before initRecyclerView, because the header and click handling
        // branch on mListType, mIs_read and mReceivedTab.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mListType = bundle.getInt(FLAG);
            mIs_read = bundle.getInt(READ);
            mReceivedTab = bundle.getInt("received_tab");
            mFromClassTab = bundle.getBoolean(FROMCLASSTAB, false);
        }
        initRecyclerView();
        initRefreshLayout();
        getData();
        EventBusUtils.register(this);
    }

    /**
     * Only event code 105 reloads the list from the first page; every other code is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        if (eventBusEvent.getCode() == 105) {
            onRefresh();
        }
    }

    /**
     * Pairs with the register call in initView, so the fragment stops receiving events once its
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    /**
     * Called by the adapter when the list nears its end. If this page fails, onError moves page
     * back, so the next attempt asks for the same page again.
     */
    @Override
    public void onLoadMoreRequested() {
        // page advances before the request is sent.
        page++;
        getData();
    }

    /**
     * Resetting to 1 makes onSuccess replace the rows instead of appending, and makes a late reply
     * for an older page be ignored.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }


    private void initRecyclerView() {
        mRecyNotices.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new NoticeAdapter(R.layout.item_notice, mData);
        // Load-more calls go to onLoadMoreRequested on this fragment.
        mAdapter.setOnLoadMoreListener(this, mRecyNotices);
        // list_type 1 and 2 get a header. With mReceivedTab 1 or list_type 1, is_read 1 gets the
        // read header with a search box, and anything else gets a 10dp spacer. list_type 2 with
        // any other mReceivedTab always gets the read header.
        if (mListType == 1 || mListType == 2) {
            if (mReceivedTab == 1 || mListType != 2) {
                if (mIs_read == 1) {
                    //已读
                    mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_notice_readed, null);
                    mAdapter.addHeaderView(mHeaderView);
                } else {
                    //未读
                    View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_view_10dp, null);
                    mAdapter.addHeaderView(headerView);
                }
            } else {
                //已读
                mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_notice_readed, null);
                mAdapter.addHeaderView(mHeaderView);
            }
            // Tap routing in this branch: in edit mode the tap toggles the row's check flag.
            // Otherwise, list_type 2 opens the draft editor for status 1, and msg_type 3 opens
            // ResearchDetailActivity with type "info" for list_type 2 and "" for other types.
            // Every other case opens NoticeDetailActivity.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!mIsEdit) {
                        List<NoticeEntity.ListBean> data = mAdapter.getData();
                        NoticeEntity.ListBean listBean = data.get(position);
                        if (mListType == 2) {
                            //已发布
                            if (listBean.getStatus() == 1) {
                                //草稿编辑
                                NoticeEditActivity.newInstance(mContext, listBean.getNotice_id());
                            } else {
                                //去详情
                                if (listBean.getMsg_type() == 3) {
                                    Intent intent = new Intent(mContext, ResearchDetailActivity.class);
                                    // The notice id is passed as a string by appending "".
                                    intent.putExtra("id", listBean.getNotice_id() + "");
                                    intent.putExtra("type", "info");
                                    startActivity(intent);
                                } else {
                                    NoticeDetailActivity.newInstance(mContext, listBean.getNotice_id(), "",
                                            0, "", mFromClassTab);
                                }
                            }
                        } else {
                            //未读，已读
                            //去详情
                            if (listBean.getMsg_type() == 3) {
                                //这边去调查页面详情
                                Intent intent = new Intent(mContext, ResearchDetailActivity.class);
                                intent.putExtra("id", listBean.getNotice_id() + "");
                                intent.putExtra("type", "");
                                startActivity(intent);
                            } else {
                                NoticeDetailActivity.newInstance(mContext, listBean.getNotice_id(), "",
                                        0, "", mFromClassTab);
                            }
                        }
                    } else {
                        //编辑状态，不进入详情,设置当前Item被选中
                        List<NoticeEntity.ListBean> data = mAdapter.getData();
                        boolean check = data.get(position).isCheck();
                        data.get(position).setCheck(!check);
                        // A full redraw lets the row's checkbox show the flipped flag.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Same condition as the header choice above, so tv_search and edit_search are looked
            // up only when mHeaderView is the read header. The 10dp spacer is kept in a local, so
            // mHeaderView stays null in that case.
            if (mReceivedTab == 1 || mListType != 2) {
                if (mIs_read == 1) {
                    //已读
                    TextView tv_search = mHeaderView.findViewById(R.id.tv_search);
                    edit_search = mHeaderView.findViewById(R.id.edit_search);
                    tv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A search restarts from page 1; getData picks up the current text
                            // from edit_search.
                            page = 1;
                            getData();
                        }
                    });
                }
            } else {
                //已读
                TextView tv_search = mHeaderView.findViewById(R.id.tv_search);
                edit_search = mHeaderView.findViewById(R.id.edit_search);
                tv_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page = 1;
                        getData();
                    }
                });
            }
        } else {
            mAdapter.removeHeaderView(mHeaderView);
            //收件箱
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!mIsEdit) {
                        //去详情
                        NoticeEntity.ListBean listBean = mAdapter.getData().get(position);
                        NoticeDetailActivity.newInstance(mContext, listBean.getNotice_id(), "",
                                0, "", mFromClassTab);
                    }
                }
            });
        }
        mRecyNotices.setAdapter(mAdapter);
    }


    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns the adapter's live list, so the caller sees check flags set by taps or
     * setIsCheckAll.
     */
    public List<NoticeEntity.ListBean> getAdapterData() {
        return mAdapter.getData();
    }

    /**
     * The null check lets a parent call this before initView has created the adapter; the call
     * then has no effect.
     */
    public void setIsCheckAll(boolean isCheckAll) {
        if (mAdapter != null) {
            mAdapter.setIsCheckAll(isCheckAll);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCheckBoxVisibility(boolean isEdit) {
        // mIsEdit is stored even when the adapter does not exist yet, so tap handling follows it
        // once the list is built.
        mIsEdit = isEdit;
        if (mAdapter != null) {
            mAdapter.setIsShowCheckBox(isEdit);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getData() {
        if (null != edit_search) {
            mSearch = edit_search.getText().toString();
        }
        HttpParams httpParams = new HttpParams();
        // Captures the page this request is for, so the callbacks can tell whether page moved
        // meanwhile. Example: load-more sends page 3, the user refreshes to page 1 before the
        // reply, and the reply sees 3 != 1 and returns.
        final int requestPage = page;
        httpParams.put("page", page);
        httpParams.put("page_size", 10);
        httpParams.put("list_type", mListType);
        httpParams.put("msg_type", "");
        httpParams.put("search", mSearch);
        // 0 asks for both read states at once by sending "1,2".
        if (mIs_read == 0) {
            httpParams.put("is_read", "1,2");
        } else {
            httpParams.put("is_read", mIs_read);
        }

        String url = "";
        if (mReceivedTab == 0) {
            url = "https://www.school-app.example/api/notice/getList";
        } else {
            url = "https://www.school-app.example/api/notice/msgGetList";
        }

        HttpRequestUtil.post(mContext, url, mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<NoticeEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<NoticeEntity>> response) {
                        if (requestPage != page) {
                            return;
                        }
                        ResponseBean<NoticeEntity> body = response.body();
                        if (null != body) {
                            NoticeEntity data = body.data;
                            List<NoticeEntity.ListBean> list = data.getList();
                            // The first page replaces all rows and sets the layout status to 11
                            // when rows came back, or 12 when the list is null or empty. Later
                            // pages only append non-null lists.
                            if (page == 1) {
                                if (null != list && list.size() > 0) {
                                    mLoadDataLayout.setStatus(11);
                                } else {
                                    mLoadDataLayout.setStatus(12);
                                }
                                mAdapter.setNewData(list);
                            } else if (null != list) {
                                mAdapter.addData(list);
                            }
                            // A full page of 10, matching page_size, means more may follow.
                            // Example: 7 rows on page 3 call loadMoreEnd, and no further load-more
                            // is requested.
                            if (null != list && list.size() == 10) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }
                        // Stale replies return above without reaching this line, so they leave the
                        // spinner to the current request.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Response<ResponseBean<NoticeEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        mLoadDataLayout.setStatus(13);
                        if (null != response.body()) {
                            ToastUtil.show(response.body().msg);
                        }
                        // Only the current request rolls back, and page never drops below 1.
                        // Example: load-more for page 3 fails, page returns to 2, and the next
                        // load-more asks for 3 again.
                        if (requestPage == page && page > 1) {
                            page--;
                        }
                        mAdapter.loadMoreFail();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
