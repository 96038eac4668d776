/*
 * Shows a paged list of memorandum records, with an edit mode for multi-select deletion and a
 * footer button that opens MemorandumAddActivity. getData posts the current page with 10 rows per
 * page. It replaces the adapter data on page 1 and appends otherwise. Refresh and successful
 * deletion reset page to 1, and load-more increments it. The title bar's right action toggles
 * mIsEdit, which decides whether tapping a row opens its detail screen or toggles its check flag.
 * Because several paths share the page field, each response is compared with the page it
 * requested.
 */
package com.norlero.education.ui.parent.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.MemorandumAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MemorandumEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.state_view.StateTextView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class MemorandumParActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;

    /**
     * Only the adapter's starting list; deleteCheck and item clicks read rows through
     * mAdapter.getData() instead of this field.
     */
    private List<MemorandumEntity.ListBean> mData = new ArrayList<>();
    MemorandumAdapter mAdapter;

    /**
     * Drives the select-all button label and the value pushed to the adapter; it starts false.
     */
    private boolean mIsCheckAll;
    /**
     * False means taps open details; true means taps toggle selection. actionRightClickEvent flips
     * it.
     */
    private boolean mIsEdit;
    private TitleBarLayout baseTitleBar;
    /**
     * 1-based page of the latest request. Load-more increments it, refresh and delete reset it to
     * 1, and a failed load-more steps it back.
     */
    private int page = 1;
    private String notice_id;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_ask4leave_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        notice_id = getIntent().getStringExtra("notice_id");

        setTitleTxt("备忘录");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");
        initRecyler();
    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all:
                // The label is chosen from the old value before flipping. Starting from false, the
                // label becomes "全不选" and setIsCheckAll(true) checks every row.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;
                setIsCheckAll(mIsCheckAll);
                break;
            case R.id.tv_notice_delete:
                deleteCheck(); //删除
                break;
            default:
                break;
        }
    }


    /**
     * 删除选中的记录
     */
    private void deleteCheck() {
        // Joins the record ids of checked rows with commas, adding a separator only after the
        // first id. For example, checked ids 3 and 7 give "3,7".
        List<MemorandumEntity.ListBean> data = mAdapter.getData();
        StringBuffer leaveIdSB = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            MemorandumEntity.ListBean listBean = data.get(i);
            if (listBean.isCheck()) {
                int leave_id = listBean.getRecord_id();
                if (leaveIdSB.length() > 0) {
                    leaveIdSB.append(",");
                }
                leaveIdSB.append(leave_id);
            }
        }
        // An empty string means nothing was checked, so only a toast appears and no request is
        // sent.
        if (StringUtil.isEmpty(leaveIdSB.toString())) {
            showToast("请勾选要删除的记录");
            return;
        }

        deleteLeave(leaveIdSB.toString());
    }

    /**
     * 删除备忘录记录，参数为逗号分隔的记录 id
     */
    private void deleteLeave(String s) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("record_id", s);
        HttpRequestUtil.post(mContext, "https://www.edu-server.example/api/remark/delRemark", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {

                    ToastUtil.show(response.body().msg);
                    // Reloads from page 1 so deleted rows disappear and paging restarts.
                    page = 1;
                    getData();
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

    private void initRecyler() {
        // The footer holds the add button. It is inflated without a parent because the adapter
        // attaches it.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_ask4leave_record_par, null);
        mAdapter = new MemorandumAdapter(R.layout.item_memorandum, mData);
        mAdapter.setFooterView(footerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Scrolling to the end calls onLoadMoreRequested, which advances page.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MemorandumEntity.ListBean> data = mAdapter.getData();

                // In normal mode the row type picks the destination. Type 1 opens the full text,
                // and types 2 and 3 open NoticeDetailActivity with the row's obj_id. Type 3 also
                // passes "work_par". Any other type does nothing.
                if (!mIsEdit) {
                    MemorandumEntity.ListBean listBean = data.get(position);
                    if (listBean.getType() == 1) {
                        Intent intent = new Intent(mContext, MemorandumInfoActivity.class);
                        intent.putExtra("content", listBean.getContent());
                        startActivity(intent);
                    } else if (listBean.getType() == 2) {
                        NoticeDetailActivity.newInstance(mContext, listBean.getObj_id(), "", 0, "", false);
                    } else if (listBean.getType() == 3) {
                        NoticeDetailActivity.newInstance(mContext, listBean.getObj_id(), "work_par", 0, "", false);
                    }

                } else {
                    // In edit mode a tap flips that row's check flag and redraws the whole list.
                    boolean check = data.get(position).isCheck();
                    data.get(position).setCheck(!check);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        StateTextView tv_add = (StateTextView) footerView.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MemorandumAddActivity.class);
                intent.putExtra("notice_id", notice_id);
                // Request code 1 is matched together with result code 2 in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        // The first load runs as soon as the list and listeners are set up.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add (result 2) triggers a reload. Leaving the add screen with back
        // yields RESULT_CANCELED and skips it.
        if (requestCode == 1 && resultCode == 2) {
            getData();
        }
    }

    @Override
    public void actionRightClickEvent() {
        // Entering edit mode shows the select-all/delete bar and relabels the action "取消". Leaving
        // hides the bar and restores "编辑". Both paths call setCheckBoxVisibility before mIsEdit
        // flips.
        if (!mIsEdit) {
            setCheckBoxVisibility();
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            setCheckBoxVisibility();
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        mIsEdit = !mIsEdit;
    }

    /**
     * Does nothing if the adapter has not been created yet.
     */
    public void setIsCheckAll(boolean isCheckAll) {
        if (mAdapter != null) {
            mAdapter.setIsAll(isCheckAll);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setCheckBoxVisibility() {
        if (mAdapter != null) {
            mAdapter.setIsShowCheckBox();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // If this page fails, onError undoes the increment so the next load-more asks for the same
        // page again.
        page++;
        getData();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Snapshot of the requested page. If refresh resets page to 1 while page 3 is loading, the
        // page 3 response no longer matches and is dropped instead of being appended.
        final int requestPage = page;
        httpParams.put("page", page);
        httpParams.put("page_size", 10);
        HttpRequestUtil.post(mContext, "https://www.edu-server.example/api/remark/remarkList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<MemorandumEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<MemorandumEntity>> response) {
                if (requestPage != page) {
                    return;
                }
                ResponseBean<MemorandumEntity> body = response.body();
                if (body != null) {
                    MemorandumEntity data = body.data;
                    // Null data or a null list become an empty list, so a page-1 response with no
                    // rows clears the screen.
                    List<MemorandumEntity.ListBean> list = data != null && data.getList() != null ? data.getList() : new ArrayList<MemorandumEntity.ListBean>();
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // A null list, or one shorter than 10 rows, ends load-more.
                    if (list != null && list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                // The refresh spinner is stopped even when the body is null.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<MemorandumEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Only a failed load-more for the current request steps back. For example, page 3
                // failing returns page to 2, while a failed page 1 stays at 1.
                if (requestPage == page && page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
