/*
 * Shows the parent's favorites as a paged, searchable list and lets them remove several entries at
 * once. initView builds the adapter with a search header and loads page 1; getData is the one
 * loader, used by the search button, pull-to-refresh (onRefresh) and the adapter's load-more
 * callback (onLoadMoreRequested), which differ only in how they set page before calling it. The
 * title-bar action toggles mIsEdit, which decides whether tapping an item flips its selection or
 * opens the article. Removal collects selected article ids into one comma-separated string, posts
 * it and then reloads from page 1.
 */
package com.norlero.education.ui.parent.class_source;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.CollectionParAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.SourceUpEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.sys.WebDataViewActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * 功能描述：收藏夹
 */
public class CollectionParActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private static final String FLAG = "FLAG";
    private TitleBarLayout baseTitleBar;
    private boolean mIsEdit;

    /**
     * 1-based page number sent to the server; reset to 1 by search and refresh, incremented by
     * load-more and stepped back when a load-more request fails.
     */
    private int page = 1;
    private int mType;
    /**
     * Search text sent with each request; refreshed from edit_search at the start of every getData
     * call, including refresh and load-more.
     */
    private String search = "";
    private EditText edit_search;
    private boolean mIsCheckAll;

    private CollectionParAdapter mAdapter;

    public static int mFromType=0;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_collection_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("收藏夹");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data; the first getData call fills it.
        mAdapter = new CollectionParAdapter(R.layout.item_collection_par, null);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // The search box lives in an adapter header, so it scrolls with the list and its views are
        // found through mHeaderView rather than the activity layout.
        View mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_notice_readed, null);
        mAdapter.addHeaderView(mHeaderView);
        TextView tv_search = mHeaderView.findViewById(R.id.tv_search);
        edit_search = mHeaderView.findViewById(R.id.edit_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search restarts from page 1 so its results replace the current list
                // instead of being appended.
                page = 1;
                getData();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        getData();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SourceUpEntity.ListBean> data = mAdapter.getData();
                SourceUpEntity.ListBean listBean = data.get(position);
                // In edit mode a tap only flips the row's selected flag and redraws; otherwise it
                // opens the article, passing its id as a string together with "11".
                if (mIsEdit) {
                    boolean check = listBean.isSelected();
                    data.get(position).setSelected(!check);
                    mAdapter.notifyDataSetChanged();
                } else {
                    int articleId = listBean.getArticle_id();
                    WebDataViewActivity.newInstance(mContext, articleId + "", "11");
                }
            }
        });
    }

    @OnClick({R.id.tv_notice_delete,R.id.tv_notice_check_all})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all:
                // The label is set from the old flag before the flip, so it shows the next action;
                // setIsCheckAll then applies the new flag to every row currently loaded in the
                // adapter.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;
                setIsCheckAll();
                break;
            case R.id.tv_notice_delete:
                List<SourceUpEntity.ListBean> listBeans = mAdapter.getData();
                StringBuffer leaveIdSB = new StringBuffer();
                for (int i = 0; i < listBeans.size(); i++) {
                    SourceUpEntity.ListBean listBean = listBeans.get(i);
                    boolean isSelected = listBean.isSelected();
                    if (isSelected) {
                        int articleId = listBean.getArticle_id();
                        // A comma is added only before the second and later ids, so selected ids 4
                        // and 9 give "4,9"; with nothing selected the string stays empty and the
                        // method stops with a toast.
                        if (leaveIdSB.length() > 0) {
                            leaveIdSB.append(",");
                        }
                        leaveIdSB.append(articleId);
                    }
                }
                if (StringUtil.isEmpty(leaveIdSB.toString())) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                deletes(leaveIdSB.toString());
                break;
        }
    }

    @Override
    public void actionRightClickEvent() {
        // The flag is flipped first so setEditLayout draws the title text, edit bar and checkboxes
        // from the new state.
        mIsEdit = !mIsEdit;
        setEditLayout(mIsEdit);
    }

    private void setEditLayout(boolean isEdit) {
        if (isEdit) {
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        // Tells the adapter about the checkbox change and redraws every row so all of them pick it
        // up.
        setCheckBoxVisibility();
    }

    /**
     * 删除选中的收藏
     */
    private void deletes(String leave_ids) {
        showWaitLoadingDialog();

        HttpParams httpParams = new HttpParams();
        // All selected ids go in a single "article_id" parameter.
        httpParams.put("article_id", leave_ids);
        HttpRequestUtil.post(mContext, "http://www.edu-api.example/api/enrich_station/collect", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // A non-null body counts as success; the list then reloads from page 1 while
                // mIsEdit and the check-all flag keep their values.
                if (response.body() != null) {
                    ToastUtil.show("删除成功");
                    onRefresh();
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
     * 全选按钮的选择状态
     */
    public void setIsCheckAll() {
        if (mAdapter != null) {
            List<SourceUpEntity.ListBean> data = mAdapter.getData();
            for (SourceUpEntity.ListBean listBean : data) {
                listBean.setSelected(mIsCheckAll);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置checkbox的显示与隐藏
     */
    public void setCheckBoxVisibility() {
        if (mAdapter != null) {
            mAdapter.setIsShowCheckBox();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getData() {
        // Shared by the first load, search, refresh and load-more; page must already be set by the
        // caller.
        showLoadingDialog();
        if (edit_search != null) {
            search = edit_search.getText().toString().trim();
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", page);
        // The page size of 10 must agree with the size check in onSuccess, which treats a full
        // page as a sign that more rows may follow.
        httpParams.put("page_size", "10");
        httpParams.put("type", 4);
        httpParams.put("search", search);
        HttpRequestUtil.get(mContext, "http://www.edu-api.example/api/collection/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SourceUpEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SourceUpEntity>> response) {
                closeLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().data != null) {
                    SourceUpEntity data = response.body().data;
                    List<SourceUpEntity.ListBean> list = data.getList();
                    // Page 1 replaces the adapter data (search, refresh and post-delete reloads
                    // all land here); later pages are appended.
                    if (page == 1) {
                        if (list != null) {

                            mLoadDataLayout.setStatus(11);
                            mAdapter.setNewData(list);
                        }
                    } else if (list != null) {
                        mAdapter.addData(list);
                    }
                    // Exactly 10 rows keeps load-more enabled; fewer, e.g. 7, or a null list ends
                    // it so the adapter stops asking for more.
                    if (list != null && list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<SourceUpEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more undoes its page++ so the next attempt asks for the same page:
                // failing on page 3 puts page back to 2, and the next load-more request goes to 3
                // again. A failed first page leaves page at 1.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Page is advanced before getData reads it, so the request asks for the next page.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the reload after a delete both start over from page 1.
        page = 1;
        getData();
    }

}
