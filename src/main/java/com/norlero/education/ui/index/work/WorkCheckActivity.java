/*
 * Shows a paged, pull-to-refresh list of teacher tasks in one of two modes chosen by a string
 * extra: "complete" gives the completion-rate list, and any other value gives the checked-work
 * list with a search bar. getData fetches pages of ten rows into the adapter, and the shared page
 * field is moved by search, refresh, load-more and error rollback. The title bar's right button
 * toggles edit mode, which shows checkboxes and a bottom action bar; in that mode a tap toggles a
 * row's check flag instead of opening details. Delete gathers the checked rows into a payload that
 * depends on the mode, posts it, then leaves edit mode and reloads from page one.
 */
package com.norlero.education.ui.index.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.adapter.WorkCheckAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.WorkDelEntity;
import com.norlero.education.entity.WorkListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 查收作业
 */
public class WorkCheckActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key whose value becomes mType: "complete" selects completion-rate mode, and any
     * other value, including null, selects checked-work mode.
     */
    private static final String BEAN = "bean";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;
    /**
     * Backing list handed to the adapter when it is built; later loads go through setNewData and
     * addData, so rows are read back through mAdapter.getData(), as the click handlers do.
     */
    private ArrayList<WorkListEntity.ListBean> mDataLists = new ArrayList<>();
    private WorkCheckAdapter mAdapter;
    @BindView(R.id.edit_search)
    EditText edit_search;
    private TitleBarLayout baseTitleBar;
    @BindView(R.id.layout_notice_edit)
    ConstraintLayout layoutNoticeEdit;
    @BindView(R.id.tv_notice_check_all)
    TextView mTvCheckAll;

    @BindView(R.id.tv_notice_delete)
    TextView tvNoticeDelete;
    /*查询字*/
    private String mSearch;
    /**
     * 1-based page index sent with every list request.
     */
    private int page = 1;

    @BindView(R.id.edit_search_bar)
    View edit_search_bar;

    /**
     * Select-all toggle that drives the button label and setCanAll; it is not reset when edit mode
     * ends or after a delete, so the next press flips from its last state.
     */
    private boolean isALl;
    /**
     * Edit-mode flag, flipped by the title bar's right action and cleared after a successful
     * delete.
     */
    private boolean isBj;

    /*"complete"：作业完成率，其他：查收作业*/
    private String mType;


    /**
     * Starts this screen through PageSwitchUtil, passing bean through as the mode string.
     */
    public static void newInstance(Context context, String bean) {
        Intent intent = new Intent(context, WorkCheckActivity.class);
        intent.putExtra(BEAN, bean);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_work_check;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // The mode is read first because the title, the search bar's visibility and every request
        // URL depend on it.
        mType = getIntent().getStringExtra(BEAN);
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);

        baseTitleBar = getBaseTitleBar();
        // Starts as "编辑"; setEditLayout swaps the label between this and "取消".
        baseTitleBar.setRightTextString("编辑");

        if ("complete".equals(mType)) {
            setTitleTxt("作业完成率");
            // The search bar is hidden here, but getData still reads edit_search whenever it is
            // bound and sends its text as the search parameter.
            edit_search_bar.setVisibility(View.GONE);

        } else {
            setTitleTxt("查收作业");
            edit_search_bar.setVisibility(View.VISIBLE);

        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new WorkCheckAdapter(R.layout.item_work_check, mDataLists);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, until
        // loadMoreEnd is signalled.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Outside edit mode a tap opens the detail page with the row's task id, class id
                // and the mode; in edit mode it flips that row's check flag.
                if (!isBj) {

                    List<WorkListEntity.ListBean> data = mAdapter.getData();


                    WorkListEntity.ListBean listBean = data.get(position);


                    WorkCheckInfoActivity.newInstance(
                            WorkCheckActivity.this.mContext,
                            listBean.getTask_id(),
                            listBean.getClass_id(),
                            mType);


                } else {

                    //切换勾选状态
                    List<WorkListEntity.ListBean> data = mAdapter.getData();
                    boolean check = data.get(position).isCheck();
                    data.get(position).setCheck(!check);

                    // Redraws the whole list rather than the single tapped row.
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        // First load, at page 1, before any refresh gesture.
        getData();
    }


    @OnClick({R.id.tv_search, R.id.tv_notice_check_all, R.id.tv_notice_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:

                //查询
                page = 1;
                getData();

                break;

            case R.id.tv_notice_check_all:

                // The flag flips before the label is set: after the first press isALl is true, the
                // label reads "全不选" and every loaded row is checked.
                isALl = !isALl;

                mTvCheckAll.setText(isALl ? "全不选" : "全选");

                setCanAll(isALl);


                break;

            case R.id.tv_notice_delete:


                List<WorkListEntity.ListBean> listBeans = mAdapter.getData();

                // The delete payload depends on the mode: a comma-joined id string here, or a JSON
                // array of task and class id pairs below.
                if ("complete".equals(mType)) {

                    // In completion-rate mode the server takes checked task ids as one
                    // comma-separated string. A comma separates consecutive checked ids, so
                    // checked ids 12 and 15 give "12,15".
                    StringBuffer idSB = new StringBuffer();
                    for (int i = 0; i < listBeans.size(); i++) {

                        WorkListEntity.ListBean listBean = listBeans.get(i);

                        if (listBean.isCheck()) {

                            int task_id = listBean.getTask_id();

                            if (idSB.length() > 0) {
                                idSB.append(",");
                            }
                            idSB.append(task_id);

                        }

                    }
                    if (StringUtil.isEmpty(idSB.toString())) {
                        showToast("请勾选要删除的记录");
                        return;
                    }


                    deletes(idSB.toString());


                } else {
                    // In checked-work mode each checked row becomes a WorkDelEntity pairing its
                    // task id with its class id.
                    List<WorkDelEntity> workDelEntities = new ArrayList<>();

                    for (int i = 0; i < listBeans.size(); i++) {

                        WorkListEntity.ListBean listBean = listBeans.get(i);

                        if (listBean.isCheck()) {

                            int task_id = listBean.getTask_id();
                            int class_id = listBean.getClass_id();

                            WorkDelEntity workDelEntity = new WorkDelEntity(task_id, class_id);
                            workDelEntities.add(workDelEntity);

                        }

                    }

                    // With nothing checked, a toast is shown and no request is sent.
                    if (workDelEntities.size() == 0) {
                        showToast("请勾选要删除的记录");
                        return;

                    }
                    Gson gson = new Gson();
                    // Gson serialises the list as a JSON array whose field names come from
                    // WorkDelEntity.
                    String s = gson.toJson(workDelEntities);

                    deletes(s);
                }


                break;
        }
    }

    @Override
    public void actionRightClickEvent() {
        // Flips edit mode, then updates the title label, the bottom bar and the checkbox display;
        // rows' check flags are kept when edit mode is left.
        isBj = !isBj;
        setEditLayout(isBj);
        setCanBj(isBj);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number moves forward before the request is sent and steps back if the
        // request fails.
        page = page + 1;
        getData();
    }

    @Override
    public void onRefresh() {
        // Also called after a successful delete, so the list is reloaded from its first page.
        page = 1;
        getData();
    }


    private void getData() {

        // The text is read again on every request, so a load-more page uses whatever is typed at
        // that moment, not the text present when search was pressed.
        if (edit_search != null) {
            mSearch = edit_search.getText().toString();
        }

        HttpParams httpParams = new HttpParams();

        httpParams.put("page", page);
        // This page size must match the 10 tested in onSuccess; changing only one would let a full
        // page end load-more or a short page keep it going.
        httpParams.put("page_size", "10");
        httpParams.put("send_type", "1,2");

        httpParams.put("is_read", "1,2");


        httpParams.put("search", mSearch);

        String url;

        // The mode picks both the endpoint and the is_upload_job filter: a "0,1" string for
        // completion rate, the integer 1 for checked work.
        if ("complete".equals(mType)) {
            httpParams.put("is_upload_job", "0,1");
            url = "https://www.school-api.example/api/task/msgGetList";

        } else {
            httpParams.put("is_upload_job", 1);
            url = "https://www.school-api.example/api/task/getList";

        }



        HttpRequestUtil.get(mContext, url,mContext.hashCode(),
                httpParams,
                new JsonCallback<ResponseBean<WorkListEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<WorkListEntity>> response) {


                        ResponseBean<WorkListEntity> body = response.body();
                        if (body != null) {

                            WorkListEntity workListEntity = body.data;

                            List<WorkListEntity.ListBean> list = workListEntity.getList();

                            // Page 1 replaces the adapter data, setting status 11 when rows
                            // arrived or 12 when none did; later pages append any rows returned.
                            if (page == 1) {


                                if (list != null && list.size() > 0) {
                                    mLoadDataLayout.setStatus(11);
                                    mAdapter.setNewData(list);
                                } else {
                                    mLoadDataLayout.setStatus(12);

                                }

                            } else if (list != null) {
                                mAdapter.addData(list);

                            }
                            // A full page of 10 rows calls loadMoreComplete so more can be
                            // requested; 7 rows or a null list calls loadMoreEnd and load-more
                            // stops.
                            if (list != null && list.size() == 10) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Response<ResponseBean<WorkListEntity>> response) {
                        super.onError(response);

                        closeLoadingDialog();
                        // Sets status 13 whatever page was being loaded, and shows the server
                        // message when the error response still has a body.
                        mLoadDataLayout.setStatus(13);
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }

                        // Rollback example: a load-more moving page from 2 to 3 fails, page
                        // returns to 2, and the next load-more asks for page 3 again; page 1 stays
                        // 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        mAdapter.loadMoreFail();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });


    }


    /**
     * ids holds either the comma-joined task ids or the JSON array, sent as task_id or task_json
     * to match the mode.
     */
    private void deletes(String ids) {

        // The wait dialog is closed in both the success and error callbacks.
        showWaitLoadingDialog();

        HttpParams httpParams = new HttpParams();

        String url;

        if ("complete".equals(mType)) {
            url = "https://www.school-api.example/api/task/msgDel";

            httpParams.put("task_id", ids);

        } else {
            url = "https://www.school-api.example/api/task/teacherTaskDel";

            httpParams.put("task_json", ids);

        }

        HttpRequestUtil.post(mContext, url,mContext.hashCode(),
                httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {

                        closeLoadingDialog();
                        // On success the screen leaves edit mode, hides the checkboxes, reloads
                        // from page 1 and restores the title bar; on error, edit mode and the
                        // checks stay so the delete can be retried.
                        if (response.body() != null) {
                            ToastUtil.show("删除成功");

                            isBj = false;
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
     * Only rows loaded so far are set, so rows from pages fetched later come in with their own
     * check flag.
     */
    public void setCanAll(boolean isAll) {

        if (mAdapter != null) {

            List<WorkListEntity.ListBean> data = mAdapter.getData();

            for (WorkListEntity.ListBean listBean : data) {

                listBean.setCheck(isAll);

            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches only the checkbox display, with no null check on mAdapter, so initView must have
     * run first.
     */
    public void setCanBj(boolean isEdit) {

        mAdapter.setIsShowCheckBox(isEdit);

    }

    /**
     * Edit mode shows "取消" and the bottom delete bar; leaving it restores "编辑" and hides the bar.
     */
    private void setEditLayout(boolean isEdit) {
        if (isEdit) {

            baseTitleBar.setRightTextString("取消");
            layoutNoticeEdit.setVisibility(View.VISIBLE);
        } else {

            baseTitleBar.setRightTextString("编辑");
            layoutNoticeEdit.setVisibility(View.GONE);

        }
    }


}
