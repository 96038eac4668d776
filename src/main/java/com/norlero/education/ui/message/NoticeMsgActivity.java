/*
 * Shows a paged list of notices fetched by POST, with pull-to-refresh, load-more, and an edit mode
 * switched from the title bar's right action. getData sends the current page. onRefresh resets the
 * page to 1 and onLoadMoreRequested advances it before calling getData, and the callback drops any
 * response whose captured page no longer matches. In edit mode, tapping an item toggles its check
 * flag instead of opening a detail screen. The delete button gathers checked items into
 * NoticeDelEntity records and posts them as JSON through deletes, whose success leaves edit mode
 * and reloads page 1.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.NoticeMsgAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.NoticeDelEntity;
import com.norlero.education.entity.NoticeEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.research.ResearchDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息
 */
public class NoticeMsgActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView mTvCheckAll;
    @BindView(R.id.tv_notice_delete)
    TextView tvNoticeDelete;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private NoticeMsgAdapter mAdapter;
    /**
     * Initial list handed to the adapter at construction; later loads replace or extend the
     * adapter's data through setNewData and addData.
     */
    private ArrayList<NoticeEntity.ListBean> mDataLists = new ArrayList<>();
    /**
     * One-based page number sent with each list request; refresh and load-more change it before
     * sending, and a failed load-more rolls it back.
     */
    private int page = 1;
    /**
     * True while in edit mode; it decides what an item tap does and is passed to the adapter to
     * show or hide check boxes.
     */
    private boolean isBj;
    /**
     * State of the select-all toggle; each tap on the check-all button flips it, and a successful
     * delete resets it to false.
     */
    private boolean isALl;

    private static final String BEAN = "bean";

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("通知查看率");
        // The right-hand title text serves as the edit toggle and is handled in
        // actionRightClickEvent.
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        mTitleBar.setRightTextString("编辑");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new NoticeMsgAdapter(R.layout.item_notice_msg, mDataLists);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isBj) {
                    List<NoticeEntity.ListBean> data = adapter.getData();
                    NoticeEntity.ListBean listBean = data.get(position);
                    // Items with msg_type 3 open ResearchDetailActivity with the id as a string
                    // plus a type extra; all other types open NoticeCompleteActivity with the int
                    // notice id and class id.
                    if (listBean.getMsg_type() == 3) {
                        Intent intent = new Intent(mContext, ResearchDetailActivity.class);
                        intent.putExtra("id", "" + listBean.getNotice_id());
                        intent.putExtra("type", "info");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(NoticeMsgActivity.this, NoticeCompleteActivity.class);
                        intent.putExtra("id", listBean.getNotice_id());
                        intent.putExtra("classid", listBean.getClass_id());
                        startNewAcitvity(intent);
                    }
                } else {
                    // In edit mode the tap flips the item's check flag, and the whole list is
                    // redrawn so its box reflects the new state.
                    List<NoticeEntity.ListBean> data = mAdapter.getData();
                    NoticeEntity.ListBean listBean = data.get(position);
                    boolean check = listBean.isCheck();
                    data.get(position).setCheck(!check);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The first load uses the initial page value of 1.
        getData();
    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all:
                // Each tap flips the flag and switches the label, then setCanAll applies the flag
                // to every item currently loaded, so pages not yet fetched are not affected.
                isALl = !isALl;
                mTvCheckAll.setText(isALl ? "全不选" : "全选");
                setCanAll(isALl);
                break;
            case R.id.tv_notice_delete:
                // Each checked item yields one NoticeDelEntity with its notice id and a second
                // value of 2 for msg_type 3, otherwise 1; for example, checked items of types 3
                // and 1 give (id,2) and (id,1).
                List<NoticeDelEntity> listBeans = new ArrayList<>();
                List<NoticeEntity.ListBean> listBeans1 = mAdapter.getData();
                for (int i = 0; i < listBeans1.size(); i++) {
                    NoticeEntity.ListBean listBean = listBeans1.get(i);
                    if (listBean.isCheck()) {
                        int task_id = listBean.getNotice_id();
                        if (listBean.getMsg_type() == 3) {
                            NoticeDelEntity listBean1 = new NoticeDelEntity(task_id, 2);
                            listBeans.add(listBean1);
                        } else {
                            NoticeDelEntity listBean1 = new NoticeDelEntity(task_id, 1);
                            listBeans.add(listBean1);
                        }

                    }
                }
                // With nothing checked, a toast is shown and no request is sent.
                if (listBeans.size() == 0) {
                    showToast("请勾选要删除的记录");
                    return;
                }
                Gson gson = new Gson();
                // The serialized list becomes the notice_json parameter of the delete request.
                String s = gson.toJson(listBeans);
                deletes(s);
                break;
        }
    }

    @Override
    public void actionRightClickEvent() {
        // Toggles edit mode, which updates the title text and bottom edit bar and then shows or
        // hides the adapter's check boxes.
        isBj = !isBj;
        setEditLayout(isBj);
        setCanBj(isBj);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request so the callback's captured page matches it;
        // onError decrements it again if the load fails.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1, and the callback then replaces the adapter data instead of
        // appending.
        page = 1;
        getData();
    }

    private void getData() {
        String url = "http://www.school.example/api/notice/msgGetList";
        HttpParams httpParams = new HttpParams();
        // Captured at send time so that both callbacks can tell whether page changed while the
        // request was in flight.
        final int requestPage = page;
        httpParams.put("page", page);
        // The page size of 10 is the same number the success callback compares against to decide
        // whether more pages exist.
        httpParams.put("page_size", 10);
        httpParams.put("list_type", "2");
        httpParams.put("msg_type", "");
        httpParams.put("search", "");
        httpParams.put("is_read", "1,2");

        HttpRequestUtil.post(mContext, url, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NoticeEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NoticeEntity>> response) {
                // Ignores a stale response, for example a load-more result that arrives after a
                // refresh has reset page to 1.
                if (requestPage != page) {
                    return;
                }
                ResponseBean<NoticeEntity> body = response.body();
                if (body != null) {
                    NoticeEntity data = body.data;
                    List<NoticeEntity.ListBean> list = data.getList();
                    // Page 1 replaces the data and sets status 11 on the loading layout when the
                    // list is non-empty, or 12 with an empty list; later pages only append.
                    if (page == 1) {
                        if (list != null && list.size() > 0) {
                            mLoadDataLayout.setStatus(11);
                            mAdapter.setNewData(list);
                        } else {
                            mLoadDataLayout.setStatus(12);
                            mAdapter.setNewData(new ArrayList<NoticeEntity.ListBean>());
                        }
                    } else if (list != null) {
                        mAdapter.addData(list);
                    }
                    // A full page of 10 keeps load-more enabled; a shorter or null list ends it,
                    // so for example 7 items on page 3 calls loadMoreEnd.
                    if (list != null && list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<NoticeEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // A failed load-more rolls page back only if it is unchanged since sending, so the
                // next scroll requests the same page again; a failure on page 1 sets status 13
                // instead.
                if (page > 1) {
                    if (requestPage == page) {
                        page--;
                    }
                } else {
                    mLoadDataLayout.setStatus(13);
                }
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // In every error case, the adapter's load-more state and the refresh indicator are
                // cleared.
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 删除通知
     */
    private void deletes(String ids) {
        // The wait dialog opened here is closed in both callbacks.
        showWaitLoadingDialog();
        String url = "http://www.school.example/api/notice/msgDel";
        HttpParams httpParams = new HttpParams();
        httpParams.put("notice_json", ids);
        HttpRequestUtil.post(mContext, url, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // On success, edit mode and select-all are cleared and page 1 is reloaded so the
                // deleted rows disappear.
                if (response.body()!=null){
                    ToastUtil.show("删除成功");
                    isBj = false;
                    isALl = false;
                    mTvCheckAll.setText("全选");
                    setCanBj(isBj);
                    onRefresh();
                    setEditLayout(false);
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
     * 设置全选不选
     */
    public void setCanAll(boolean b) {
        // Guards against a call made before initView has created the adapter.
        if (mAdapter != null) {
            List<NoticeEntity.ListBean> data = mAdapter.getData();
            for (NoticeEntity.ListBean listBean : data) {
                listBean.setCheck(b);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否可编辑
     */
    public void setCanBj(boolean b) {
        // Passes the edit flag to the adapter, which controls check box visibility.
        mAdapter.setIsShowCheckBox(b);
    }

    /**
     * 设置编辑
     */
    private void setEditLayout(boolean isEdit) {
        // The edit bar is visible only in edit mode, and the right title text changes with it so
        // the same action toggles back.
        if (isEdit) {
            mTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
    }

}
