/*
 * Shows the user's schools in a list and tracks one selected row. initView sets up the
 * RecyclerView with a ChooseSchoolAdapter over an initially empty list, then getData loads the
 * schools and replaces the adapter's data. Tapping a row stores its position in the adapter's pos
 * field and redraws all rows, so the adapter can mark the chosen one.
 */
package com.norlero.education.ui.user;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ChooseSchoolAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MySchoolEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ChooseSchoolAdapter mAdapter;
    /**
     * Starts empty and is handed to the adapter at setup; setNewData later replaces the adapter's
     * contents with the server list.
     */
    private ArrayList<MySchoolEntity.ListBean> mDataLists = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_choose_school;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("选择学校");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ChooseSchoolAdapter(R.layout.item_choose_school, mDataLists);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // notifyDataSetChanged refreshes every row, so both the previously selected row
                // and the new one redraw.
                mAdapter.pos=position;
                mAdapter.notifyDataSetChanged();
            }
        });
        getData();
    }


    private void getData(){
        HttpParams httpParams = new HttpParams();
        // No parameters are sent; the request is tagged with mContext.hashCode().
        HttpRequestUtil.get(mContext, "https://www.edu-server.example/api/school/mySchool", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<MySchoolEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<MySchoolEntity>> response) {
                ResponseBean<MySchoolEntity> body = response.body();
                // A missing body leaves the list as it was, empty on first load.
                if (body==null){
                    return;
                }
                MySchoolEntity data = body.data;
                List<MySchoolEntity.ListBean> list = data.getList();
                // Replaces whatever the adapter held with the returned list.
                mAdapter.setNewData(list);
            }

            @Override
            public void onError(Response<ResponseBean<MySchoolEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
