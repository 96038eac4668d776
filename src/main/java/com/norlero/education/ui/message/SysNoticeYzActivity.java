/*
 * Lists either class-join verification messages or permission requests, chosen once from the type
 * extra: with no extra it loads classes/joinmsg into the Yz adapter and offers a clear button,
 * with any extra it loads the auth list into the Sq adapter. The type field then routes onRefresh
 * and the initial load to the matching fetch, and each accept or reject posts to the server and
 * reloads the same list. After these changes it posts EventBus codes that SysNoticeActivity
 * listens for: 111115 after accepting or rejecting, and 110 after clearing.
 */
package com.norlero.education.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.SysNoticeSqAdapter;
import com.norlero.education.adapter.SysNoticeYzAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.SysNoticeSqEntity;
import com.norlero.education.entity.SysNoticeYzEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class SysNoticeYzActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;

    private SysNoticeYzAdapter mYzAdapter;
    private SysNoticeSqAdapter mSqAdapter;
    /**
     * Initial backing lists for the two adapters; every successful fetch replaces the shown rows
     * through setNewData.
     */
    private ArrayList<SysNoticeYzEntity.ListBean> mDataLists = new ArrayList<>();
    private ArrayList<SysNoticeSqEntity.ListBean> mDataLists1 = new ArrayList<>();
    /**
     * Null means verification mode and any non-null value means permission-request mode; it is
     * read once in initView and not changed afterwards.
     */
    private String type;

    public static void newInstanceFromJPush(Context context, String type) {
        Intent intent = new Intent(context, SysNoticeActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_sys_notice_yz;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        // Only verification mode gets the clear button, and its click listener is attached
        // straight to the title bar.
        if (type == null) {
            setTitleTxt("验证消息");
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
            TitleBarLayout baseTitleBar = getBaseTitleBar();
            baseTitleBar.setRightTextString("清空");
            baseTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clear();
                }
            });
        } else
            setTitleTxt("申请权限");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mYzAdapter = new SysNoticeYzAdapter(R.layout.item_sys_notice_yz, mDataLists);
        recyclerView.setAdapter(mYzAdapter);
        // Both adapters use the same item layout, so both rows expose the item_sys_notice_yz_no
        // and item_sys_notice_yz_yes child ids handled below.
        mSqAdapter = new SysNoticeSqAdapter(R.layout.item_sys_notice_yz, mDataLists1);
        if (type == null)
            recyclerView.setAdapter(mYzAdapter);
        else
            recyclerView.setAdapter(mSqAdapter);
        mYzAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes the adapter data, and the row's class id is sent as
                // a string; reject sends status 2 and accept sends status 1.
                List<SysNoticeYzEntity.ListBean> data = adapter.getData();
                SysNoticeYzEntity.ListBean listBean = data.get(position);
                int classinfo_id = listBean.getClassinfo_id();
                switch (view.getId()) {
                    case R.id.item_sys_notice_yz_no:
                        valiDate("" + classinfo_id, "2");
                        break;
                    case R.id.item_sys_notice_yz_yes:
                        valiDate("" + classinfo_id, "1");
                        break;
                }

            }
        });
        mSqAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<SysNoticeSqEntity.ListBean> data = mSqAdapter.getData();
                SysNoticeSqEntity.ListBean listBean = data.get(position);
                // Permission rows are keyed by record_id; reject passes 0 and accept passes 1 to
                // setDate.
                int record_id = listBean.getRecord_id();
                switch (view.getId()) {
                    case R.id.item_sys_notice_yz_no:
                        setDate("0", record_id);
                        break;
                    case R.id.item_sys_notice_yz_yes:
                        setDate("1", record_id);
                        break;
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);

        // Neither list is paged, so this single request fills the whole list for the chosen mode.
        if (type == null)
            getData();
        else
            getData1();
    }

    /**
     * Sends no parameters; when a body comes back it reloads the verification list and posts 110
     * so SysNoticeActivity reloads its own list from page 1.
     */
    private void clear() {
        HttpParams httpParams = new HttpParams();
        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/classes/delJoinMsg", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    getData();
                    EventBusUtils.sendEvent(new EventBusEvent(110));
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
     * The same value s is sent as both notice and task, with sound and shock left empty, so one
     * call sets both for the given record. 111115 is posted on every successful response, even
     * with a null body, so SysNoticeActivity re-fetches its red-dot state; the permission list is
     * reloaded only when a body is present.
     */
    private void setDate(String s, int record_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("sound", "");
        httpParams.put("shock", "");
        httpParams.put("notice", s);
        httpParams.put("task", s);
        httpParams.put("record_id", record_id);
        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/app_config/setConfig", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                EventBusUtils.sendEvent(new EventBusEvent(111115));
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                    getData1();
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
     * Sends the accept or reject decision for one class join; like setDate it posts 111115 before
     * checking the body, then reloads the verification list only when a body is present.
     */
    private void valiDate(String classinfo_id, String status) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("classinfo_id", classinfo_id);
        httpParams.put("status", status);
        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/classes/setjoinmsg", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                EventBusUtils.sendEvent(new EventBusEvent(111115));
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(response.body().msg);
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

    @Override
    public void onRefresh() {
        if (type == null)
            getData();
        else
            getData1();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();

        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/classes/joinmsg", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SysNoticeYzEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SysNoticeYzEntity>> response) {
                ResponseBean<SysNoticeYzEntity> body = response.body();
                if (body != null) {
                    SysNoticeYzEntity data = body.data;
                    List<SysNoticeYzEntity.ListBean> list = data.getList();
                    // The list is replaced wholesale on each success; the loading layout gets
                    // status 11 when rows exist and 12 when the list is null or empty.
                    mYzAdapter.setNewData(list);
                    if (list != null && list.size() > 0) {
                        mLoadDataLayout.setStatus(11);
                    } else {
                        mLoadDataLayout.setStatus(12);
                    }
                }
                // The refresh spinner is stopped whether or not a body arrived, and the error path
                // stops it too, so a pull-to-refresh always ends.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<SysNoticeYzEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Fetches the whole permission list in one request as page 1 with page_size 1000, so there is
     * no load-more; on error the loading layout gets status 13, a status getData never sets.
     */
    private void getData1() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("page", "1");
        httpParams.put("page_size", "1000");

        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/app_config/getAuthList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SysNoticeSqEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SysNoticeSqEntity>> response) {
                ResponseBean<SysNoticeSqEntity> body = response.body();
                if (body != null) {
                    SysNoticeSqEntity data = body.data;
                    List<SysNoticeSqEntity.ListBean> list = data.getList();
                    mSqAdapter.setNewData(list);
                    if (list != null && list.size() > 0) {
                        mLoadDataLayout.setStatus(11);
                    } else {
                        mLoadDataLayout.setStatus(12);
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<SysNoticeSqEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                mLoadDataLayout.setStatus(13);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
