/*
 * Lets the user pick a teacher from a class's teacher list and move the class to that teacher.
 * initView reads the class id from the intent, sets up the list with a confirm footer and starts
 * getData. Tapping a row stores its position in the adapter, and the footer button turns that
 * position into a uid for setData. After a successful move, setData posts event 103, which
 * MyClassActivity handles, and closes the screen. Both requests show the server's message when an
 * error response carries a body.
 */
package com.norlero.education.ui.me.myclass;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.ClassSetAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.TeacherEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ClassSetActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * This list is the adapter's starting data. Rows are read back through mAdapter.getData(),
     * since setNewData gives the adapter a new list.
     */
    private ArrayList<TeacherEntity.ListBean> mDataLists = new ArrayList<>();

    private ClassSetAdapter mAdapter;

    /**
     * Class id from the "classid" intent extra, sent as class_id in both requests.
     */
    private String classid;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_set;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        classid = getIntent().getStringExtra("classid");
        setTitleTxt("班级转让");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ClassSetAdapter(R.layout.item_classset, mDataLists);
        // The confirm button lives in a footer view under the teacher rows, so it scrolls with the
        // list.
        View inflate = getLayoutInflater().inflate(R.layout.footer_classset, null);
        inflate.findViewById(R.id.footer_classset_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<TeacherEntity.ListBean> data = mAdapter.getData();
                // pos is the last tapped row. The button does nothing while pos is negative or
                // past the end of the current data, for example pos 3 when only 2 teachers are
                // loaded.
                if (mAdapter.pos < 0 || mAdapter.pos >= data.size()) {
                    return;
                }
                TeacherEntity.ListBean listBean = data.get(mAdapter.pos);
                int uid = listBean.getUid();
                // The int uid is sent as its decimal string, so 42 becomes "42".
                setData(uid + "");
            }
        });
        mAdapter.addFooterView(inflate);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mAdapter.setPos(position);
            }
        });

        // The request starts only after mAdapter exists, because its success callback writes into
        // the adapter.
        getData();
    }

    private void setData(String uid) {
        // Both callbacks close the loading dialog opened here, on success and on error.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
        userInfo.getAvatar();
        httpParams.put("class_id", classid);
        httpParams.put("uid", uid);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/classes/classMove",
                mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        ToastUtil.show(response.body().msg);
                        // Event code 103 is what MyClassActivity reacts to. It is sent before
                        // finish so the class list can update or close.
                        EventBusUtils.sendEvent(new EventBusEvent(103));
                        finish();
                    }

                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        // An error response may lack a body, so the toast is shown only when one
                        // exists.
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        // A single request is made for page 1 with page_size 200, so at most 200 teachers are
        // asked for.
        httpParams.put("page", "1");
        httpParams.put("page_size", "200");
        httpParams.put("class_id", classid);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/teacher/getList",
                mContext.hashCode(),
                httpParams, new JsonCallback<ResponseBean<TeacherEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<TeacherEntity>> response) {
                        ResponseBean<TeacherEntity> body = response.body();
                        // When the body or its data is missing, the adapter keeps whatever rows it
                        // already had.
                        if (body != null && body.data != null) {
                            TeacherEntity data = body.data;
                            List<TeacherEntity.ListBean> list = data.getList();
                            mAdapter.setNewData(list);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<TeacherEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }
}
