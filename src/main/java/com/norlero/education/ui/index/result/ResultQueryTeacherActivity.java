/*
 * Shows the teacher's score records as a paged, searchable list and lets the teacher select and
 * delete them in an edit mode. The list comes from getData, which sends the search text and the
 * shared page counter. Pull-to-refresh, the search button and load-more all change that counter
 * before they call getData. Tapping the title-bar action toggles edit mode. In edit mode the
 * adapter shows checkboxes and the bottom action bar appears. Deleting sends the checked ids
 * joined with commas, then leaves edit mode and reloads the list from page 1.
 */
package com.norlero.education.ui.index.result;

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
import com.norlero.education.adapter.ResultTeacherAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ResultQueryEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DialogInterfaceControl;
import com.commonlibrary.utils.DialogUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询成绩老师列表
 */

public class ResultQueryTeacherActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The initial backing list handed to the adapter; the rest of the code reads and changes items
     * through mAdapter.getData() instead.
     */
    private List<ResultQueryEntity.ListBean> mData = new ArrayList<>();

    ResultTeacherAdapter mAdapter;


    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;

    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * Decides what an item tap does: open the detail screen, or flip that item's check flag.
     * Toggled by the title-bar action and reset to false after a successful delete.
     */
    private boolean mIsEdit;
    /**
     * Flips on each tap of the select-all text and drives both its label and the check state
     * pushed to every loaded item.
     */
    private boolean mIsCheckAll;
    private TitleBarLayout baseTitleBar;
    private EditText edit_search;

    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;

    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    /**
     * Handles the two buttons of the edit bar, which is visible only while edit mode is on.
     */
    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all://全选反选
                mIsCheckAll = !mIsCheckAll;
                tvNoticeCheckAll.setText(mIsCheckAll ? "全不选":"全选");
                setCanAll(mIsCheckAll);
                break;
            case R.id.tv_notice_delete:
                // Builds the id string from every loaded item whose check flag is set. For
                // example, if items with ids 5 and 9 are checked, the result is "5,9".
                List<ResultQueryEntity.ListBean> listBeans = mAdapter.getData();
                StringBuffer idSB = new StringBuffer();
                for(int i = 0; i<listBeans.size();i++){
                    ResultQueryEntity.ListBean listBean = listBeans.get(i);
                    boolean isCheck = listBean.isCheck();
                    if(isCheck){
                        int achievement_id = listBean.getAchievement_id();
                        // 以逗号分隔勾选的 id
                        if(idSB.length() > 0){
                            idSB.append(",");
                        }
                        idSB.append(achievement_id);

                    }
                }

                // The string is empty only when no item is checked; in that case a toast is shown
                // and no request is sent.
                if(StringUtil.isEmpty(idSB.toString())){
                    showToast("请勾选要删除的记录");
                    return;
                }
                deletes(idSB.toString());
                break;
        }
    }
    /**
     * Search text captured at the start of each request and sent as the "search" parameter.
     */
    private String mSearch;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_result_query_teacher;
    }

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One-based page number shared by refresh, search and load-more. Load-more increments it
     * before requesting, and a failed load-more request rolls it back.
     */
    private int page = 1;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("成绩");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("编辑");
        // initRecyler must run before getData, because getData reads the header's search box and
        // its callbacks use mAdapter.
        initRecyler();
        getData();
    }

    private void initRecyler() {
        mRecyView.setLayoutManager(new LinearLayoutManager(mContext));

        // The header carries the search box and button; the footer carries the add button. Both
        // are attached to the adapter below.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_notice_readed, null);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_result_query_teacher, null);

        mAdapter = new ResultTeacherAdapter(R.layout.item_result_teacher, mData);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap only flips the check flag and redraws, so no navigation
                // happens while records are being selected.
                if (!mIsEdit) {
                    List<ResultQueryEntity.ListBean> data = mAdapter.getData();
                    ResultQueryEntity.ListBean listBean = data.get(position);
                    ResultDetailTeacherActivity.newInstance(mContext, listBean.getAchievement_id(),listBean.getPublish());
                } else {
                    List<ResultQueryEntity.ListBean> data = mAdapter.getData();
                    boolean check = data.get(position).isCheck();
                    data.get(position).setCheck(!check);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mAdapter.addHeaderView(headerView);
        mAdapter.addFooterView(footerView);

        edit_search = headerView.findViewById(R.id.edit_search);
        TextView tv_search = headerView.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching resets to page 1, so the results replace the list instead of being
                // appended to it.
                page = 1;
                getData();
            }
        });

        View tv_add_result = footerView.findViewById(R.id.tv_add_result);
        tv_add_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewAcitvity(ResultCreateWayActivity.class);
            }
        });

        mRecyView.setAdapter(mAdapter);

        //刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        //加载更多
        mAdapter.setOnLoadMoreListener(this, mRecyView);

    }

    /**
     * 获取成绩列表
     */


    private void getData() {
        if (edit_search!=null){
            mSearch = edit_search.getText().toString();
        }
        HttpParams httpParams = new HttpParams();
        // Captures the page this request was made for. The callbacks compare it with the current
        // page to ignore responses that are out of date.
        final int requestPage = page;
        httpParams.put("page", page);
        // The page size of 10 matches the size check in onSuccess that decides whether more pages
        // may exist.
        httpParams.put("page_size", "10");
        httpParams.put("search", mSearch);
        HttpRequestUtil.get(mContext, "https://www.school.example/api/achievement/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResultQueryEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResultQueryEntity>> response) {
                // Drops the response if page changed while the request was in flight. For example,
                // a refresh that resets page to 1 while page 3 is loading makes the page 3 result
                // be ignored.
                if (requestPage != page) {
                    return;
                }
                if (response.body() != null) {
                    ResponseBean<ResultQueryEntity> body = response.body();
                    ResultQueryEntity data = body.data;
                    // A missing data object or list is treated as an empty list, so an empty first
                    // page still clears the adapter.
                    List<ResultQueryEntity.ListBean> list = data != null ? data.getList() : null;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (page == 1) {
                        if (list != null && list.size() > 0) {
                            // Status 11 is set only when the first page has rows; the error path
                            // sets 13.
                            mLoadDataLayout.setStatus(11);
                        }
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // A full page of 10 leaves load-more enabled, and anything shorter ends it.
                    // For example, 23 records arrive as 10, 10 and 3, and the third page ends
                    // paging. A total that is a multiple of 10 needs one extra, empty request
                    // before paging ends.
                    if (list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<ResultQueryEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                mLoadDataLayout.setStatus(13);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Rolls back the increment made by load-more, so the next load-more asks for the
                // same page again. This happens only when the failure belongs to the current page
                // and that page is beyond the first.
                if (requestPage == page && page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 删除
     */
    private void deletes(String ids) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("achievement_id", ids);
        // The ids go in one request as a single comma-separated "achievement_id" value.
        HttpRequestUtil.post(mContext, "https://www.school.example/api/achievement/del", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // Leaving edit mode, hiding the checkboxes and reloading from page 1 all happen
                // only when the response has a body.
                if (response.body() != null) {
                    ToastUtil.show("删除成功");
                    mIsEdit = false;
                    setCanBj(mIsEdit);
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


    @Override
    public void onLoadMoreRequested() {
        // Advances the page before the request; onError undoes this if the request fails.
        page++;
        getData();
    }


    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }


    @Override
    public void actionRightClickEvent() {
        // Keeps the flag, the title text and bar visibility, and the adapter's checkboxes in step.
        mIsEdit = !mIsEdit;
        setEditLayout(mIsEdit);
        setCanBj(mIsEdit);
    }

    public void setCanBj(boolean isShow) {
        mAdapter.setIsShowCheckBox(isShow);
    }

    private void setEditLayout(boolean isEdit){
        if (isEdit) {
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the items already loaded into the adapter; pages not yet fetched are not
     * affected.
     */
    public void setCanAll(boolean isCheck) {
        if (mAdapter != null) {
            List<ResultQueryEntity.ListBean> data = mAdapter.getData();
            for (ResultQueryEntity.ListBean listBean : data) {
                listBean.setCheck(isCheck);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void deleteCheck() {
        DialogUtil.setNormalDialog(mContext, "删除提醒", "确认删除勾选的商品？", new DialogInterfaceControl() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });

    }

}
