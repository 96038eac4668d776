/*
 * Shows a paged, pull-to-refresh list of results for a student or class, fetched ten rows at a
 * time, and opens a row's detail on tap. Launch extras supply a uid, a class id, a type string and
 * a display name; unless the type is manager, the title bar offers an edit action. In edit mode an
 * item tap toggles that row's check instead of opening detail, and the bottom bar selects all rows
 * or deletes the checked ids as one comma-separated string. Refresh, load-more and the response
 * handlers share the page counter, and a reply for a page that is no longer current is dropped.
 */
package com.norlero.education.ui.parent.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.ResultAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ResultQueryEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.result.ResultDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

public class ResultQueryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    private ResultAdapter mAdapter;
    /**
     * 1-based page of the latest request; refresh resets it to 1 and load-more raises it before
     * fetching.
     */
    private int page = 1;
    /**
     * Read from the BEAN extra; 0 leaves the uid filter out of the request.
     */
    private int mId;
    /**
     * 0 likewise leaves the class filter out.
     */
    private int class_id;
    private boolean mIsEdit;
    private boolean mIsCheckAll;
    /**
     * Only the exact value manager hides the edit action; null or any other string shows it.
     */
    private String mType;
    private static final String BEAN = "bean";
    private static final String CLASS_ID = "class_id";
    private static final String TYPE = "type";
    private static final String REALNAME = "realname";
    @BindView(R.id.tv_notice_check_all)
    TextView tvNoticeCheckAll;
    private TitleBarLayout baseTitleBar;

    public static void newInstance(Context context, int uid, int class_id, String type, String realname) {

        Intent intent = new Intent(context, ResultQueryActivity.class);
        intent.putExtra(BEAN, uid);
        intent.putExtra(CLASS_ID, class_id);
        intent.putExtra(TYPE, type);
        intent.putExtra(REALNAME, realname);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_result_query;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        mId = getIntent().getIntExtra(BEAN, 0);
        class_id = getIntent().getIntExtra(CLASS_ID, 0);
        mType = getIntent().getStringExtra(TYPE);
        String realname = getIntent().getStringExtra(REALNAME);

        //包含标题栏
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        baseTitleBar = getBaseTitleBar();
        // Manager mode titles the screen with realname and sets no right text.
        if (!"manager".equals(mType)) {
            setTitleTxt("查看成绩");
            baseTitleBar.setRightTextString("编辑");
        } else {
            setTitleTxt(realname);
        }


        // The adapter must exist before getData, whose callback writes into it.
        initRecyler();

        getData();
    }

    @OnClick({R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_notice_check_all:
                // The label shows what the next tap will do, so it is set from the state before
                // the flip.
                tvNoticeCheckAll.setText(mIsCheckAll ? "全选" : "全不选");
                mIsCheckAll = !mIsCheckAll;
                setIsCheckAll();
                break;
            case R.id.tv_notice_delete:
                List<ResultQueryEntity.ListBean> listBeans = mAdapter.getData();
                StringBuffer idSB = new StringBuffer();
                // Checked ids are joined with commas and no trailing comma, e.g. checked ids 4 and
                // 9 give "4,9".
                for (int i = 0; i < listBeans.size(); i++) {
                    ResultQueryEntity.ListBean listBean = listBeans.get(i);

                    if (listBean.isCheck()) {
                        int achievement_id = listBean.getAchievement_id();

                        // 以逗号分隔各 id
                        if (idSB.length() > 0) {
                            idSB.append(",");
                        }
                        idSB.append(achievement_id);
                    }
                }

                // An empty string means nothing was checked, so no request is made.
                if (StringUtil.isEmpty(idSB.toString())) {
                    showToast("请勾选要删除的记录");
                    return;
                }


                deletes(idSB.toString());

                break;
        }
    }

    private void deletes(String ids) {

        showWaitLoadingDialog();

        HttpParams httpParams = new HttpParams();
        httpParams.put("achievement_id", ids);
        HttpRequestUtil.post(mContext, "https://www.edu-portal.example/api/achievement/del", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // On success with a body, edit mode ends, checkbox visibility is changed once, the
                // title and bottom bar reset, and page 1 reloads; a null body leaves everything as
                // it was.
                if (response.body() != null) {
                    ToastUtil.show("删除成功");

                    mIsEdit = false;
                    setCheckBoxVisibility();     //设置checkbox
                    baseTitleBar.setRightTextString("编辑");
                    layoutNoticeEdit.setVisibility(View.GONE);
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


    private void initRecyler() {

        mRecyView.setLayoutManager(new LinearLayoutManager(mContext));

        // Created with null data; the first page's setNewData fills it.
        mAdapter = new ResultAdapter(R.layout.item_result, null);
        mRecyView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Outside edit mode a tap opens the detail for that row's id and name with the
                // launch uid; inside it the row's check flips and the whole list redraws.
                if (!mIsEdit) {
                    List<ResultQueryEntity.ListBean> data = mAdapter.getData();
                    ResultQueryEntity.ListBean listBean = data.get(position);
                    ResultDetailActivity.newInstance(mContext, mId, listBean.getAchievement_id(), listBean.getAchievement_name());

                } else { // 编辑模式
                    List<ResultQueryEntity.ListBean> data = mAdapter.getData();

                    boolean check = data.get(position).isCheck();

                    data.get(position).setCheck(!check);

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyView);
    }


    private void getData() {

        HttpParams httpParams = new HttpParams();
        // Captured so the callback can compare it with page when the reply arrives, e.g. a refresh
        // that set page back to 1 makes a late reply for page 3 stale.
        final int requestPage = page;
        httpParams.put("page", page);
        // The page size must stay equal to the 10 tested in onSuccess, or load-more would end
        // early or never end.
        httpParams.put("page_size", "10");

        if (mId != 0)
            httpParams.put("uid", mId);

        if (class_id != 0)
            httpParams.put("class_id", class_id);

        HttpRequestUtil.get(mContext, "https://www.edu-portal.example/api/achievement/studentGetList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ResultQueryEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ResultQueryEntity>> response) {
                // Stale replies return before touching the list or the refresh spinner.
                if (requestPage != page) {
                    return;
                }

                ResponseBean<ResultQueryEntity> body = response.body();
                // A null body still stops the spinner below but leaves the load-more state
                // unchanged.
                if (body != null) {
                    ResultQueryEntity data = body.data;
                    List<ResultQueryEntity.ListBean> list = data.getList();

                    // Page 1 replaces the list and sets status 11 when it has rows or 12 when it
                    // has none; later pages append.
                    if (page == 1) {
                        if (list != null && list.size() > 0)
                            mLoadDataLayout.setStatus(11);
                        else
                            mLoadDataLayout.setStatus(12);

                        mAdapter.setNewData(list);
                    } else
                        mAdapter.addData(list);

                    // A full page of exactly 10 rows means more may exist; a shorter or null list
                    // ends load-more, e.g. 23 rows arrive as 10, 10 and 3, and the third reply
                    // ends it.
                    if (list != null && list.size() == 10)
                        mAdapter.loadMoreComplete();
                    else
                        mAdapter.loadMoreEnd();
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<ResultQueryEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // Status 13 is set on any failure, later pages included.
                mLoadDataLayout.setStatus(13);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // The page step-back below applies only to the current request, so a stale failure
                // cannot move the counter, and page 1 never drops to 0.
                mAdapter.loadMoreFail();
                // A failed later page is requested again on the next load-more.
                if (requestPage == page && page > 1)
                    page--;

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void actionRightClickEvent() {

        // Both branches call setCheckBoxVisibility exactly once, so the adapter's checkbox state
        // changes on each tap alongside mIsEdit, which flips afterwards.
        if (!mIsEdit) {

            setCheckBoxVisibility();  //设置checkbox
            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {

            setCheckBoxVisibility();  //设置checkbox
            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);
        }
        mIsEdit = !mIsEdit;
    }


    @Override
    public void onLoadMoreRequested() {
        // Raised before fetching; getData captures the new value, and an error on that request
        // steps it back.
        page++;

        getData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 also makes any reply still pending for a later page stale.
        page = 1;
        getData();
    }

    /**
     * Applies mIsCheckAll to every row loaded so far; rows appended later are not touched by this
     * call.
     */
    public void setIsCheckAll() {
        if (mAdapter != null) {
            List<ResultQueryEntity.ListBean> data = mAdapter.getData();

            for (ResultQueryEntity.ListBean listBean : data) {
                listBean.setCheck(mIsCheckAll);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes no flag and calls the adapter's setIsShowCheckBox with no argument, so the adapter
     * decides the new state; callers invoke it exactly once per edit-mode change.
     */
    public void setCheckBoxVisibility() {
        if (mAdapter != null) {
            mAdapter.setIsShowCheckBox();
            mAdapter.notifyDataSetChanged();
        }
    }
}
