/*
 * Lets the user pick one or more teachers of their class and hands the picked ones back to the
 * calling screen. initView sets up a title bar with a confirm text, builds the list with a search
 * header, then fetches teachers. Each fetch reads the header's search text and the class id from
 * stored user info, then replaces the list contents. Tapping a row flips its check flag in the
 * shared list, and the confirm action gathers the checked entries into a result extra before
 * finishing.
 */
package com.norlero.education.ui.index.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.SelectTeacherAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.TeacherEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 选择接收老师
 */
public class SelectTeacherActivity extends BaseActivity {

    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyTeachers;

    SelectTeacherAdapter mAdapter;

    /**
     * Read again from stored user info on every fetch, not taken from the starting intent.
     */
    private int classId;//班级id
    private TextView editSearch;
    /**
     * Holds the last text read from the header box; it stays null if the box was never built, and
     * is sent as it is.
     */
    private String search;
    /**
     * Same list object the adapter displays; each successful fetch replaces it, and item clicks
     * index into it.
     */
    private List<TeacherEntity.ListBean> mData = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_select_teacher;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("选择接收老师");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightTextString("确认");
        baseTitleBar.setRightTxtColorStateList(R.color.orange);
        // initRecyler must run before getTeachers so that editSearch exists and mAdapter is
        // non-null when the response arrives.
        initRecyler();
        getTeachers();
    }

    @Override
    public void actionRightClickEvent() {
        List<TeacherEntity.ListBean> data = mAdapter.getData();
        List<TeacherEntity.ListBean> dataSelected = new ArrayList<>();
        for (TeacherEntity.ListBean listBean : data) {
            if (listBean.isCheck()) {
                dataSelected.add(listBean);
            }
        }
        Intent data1 = new Intent();
        // The cast holds because dataSelected is an ArrayList; if nothing is checked, an empty
        // list is still returned with RESULT_OK.
        data1.putExtra("INTENT_TEACHER_LIST", (Serializable) dataSelected);
        setResult(RESULT_OK, data1);
        finishCurrentAty(this);
    }

    private void initRecyler() {
        // Pull-to-refresh is off, so reloads come from the reload listener and the search button.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyTeachers.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SelectTeacherAdapter(R.layout.item_select_teacher, mData);
        // Inflated against the RecyclerView without attaching, so the header gets that parent's
        // layout params.
        View onlyHeader = LayoutInflater.from(mContext).inflate(R.layout.header_notice_readed, mRecyTeachers, false);
        TextView tvSearch = onlyHeader.findViewById(R.id.tv_search);
        editSearch = onlyHeader.findViewById(R.id.edit_search);//搜索框
        mAdapter.addHeaderView(onlyHeader);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the flag in the shared list and redraws the whole list so the row shows
                // its new check state.
                boolean check = mData.get(position).isCheck();
                mData.get(position).setCheck(!check);
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyTeachers.setAdapter(mAdapter);
        mLoadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int status) {
                // Sets the layout's status before fetching again.
                mLoadDataLayout.setStatus(10);
                getTeachers();
            }
        });
        mLoadDataLayout.setStatus(11);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeachers();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTeachers();
            }
        });
    }

    private void getTeachers() {
        showLoadingDialog();
        if (editSearch != null) {
            search = editSearch.getText().toString();
        }
        classId = spUtils.getUserInfo().getApp_classes();
        HttpParams httpParams = new HttpParams();
        // A single request for the first page of at most 100 teachers; with more matches than
        // that, only the first 100 are shown.
        httpParams.put("page", 1);
        httpParams.put("page_size", 100);
        httpParams.put("class_id", classId);
        httpParams.put("search", search);
        // The request is tagged with the context's hash code.
        HttpRequestUtil.post(mContext, "https://www.school-portal.example/api/teacher/getList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<TeacherEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<TeacherEntity>> response) {
                closeLoadingDialog();
                // A missing body or missing data leaves the current list and its check marks
                // untouched.
                if (response.body() != null && response.body().data != null) {
                    TeacherEntity teacherEntity = response.body().data;

                    // Keeps mData and the adapter on one list so click positions match displayed
                    // rows; check marks from the previous list are not carried over.
                    mData = teacherEntity.getList();
                    mAdapter.setNewData(mData);
                }
            }

            @Override
            public void onError(Response<ResponseBean<TeacherEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // An error without a body closes the dialog but shows no message.
                if (response.body() == null) return;
                ToastUtil.show(response.body().msg);
            }
        });
    }

}
