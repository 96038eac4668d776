/*
 * Shows the paged list of system messages with pull-to-refresh, load-more and a clear action, and
 * for users whose app group is 1 adds a header that opens SysNoticeYzActivity and shows a red dot
 * driven by a separate track-point request. The page field is shared by the refresh, load-more and
 * fetch paths: onRefresh resets it to 1, onLoadMoreRequested increments it, and getData reads it
 * both when sending and when the response arrives. EventBus ties this screen to
 * SysNoticeYzActivity: code 110 reloads the list from page 1 and code 111115 re-fetches the track
 * point.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.SysNoticeAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.MessageTrackPointEntity;
import com.norlero.education.entity.SysNoticeEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SysNoticeActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private SysNoticeAdapter mAdapter;
    /**
     * Initial backing list handed to the adapter at construction; fetched pages then go through
     * the adapter's setNewData and addData.
     */
    private ArrayList<SysNoticeEntity.ListBean> mDataLists = new ArrayList<>();
    /**
     * Page number of the most recent list request, starting at 1; a full page holds 20 items.
     */
    private int page = 1;
    /**
     * Set only by setHeaderView, so it stays null when no header is added; getData checks it for
     * null before writing the count.
     */
    private TextView sysnotice_header_num;
    /**
     * Red-dot view inside the header, set only by setHeaderView and shown or hidden by
     * getSysApplyTrackPoint.
     */
    private View system_apply_red;
    /**
     * Read from the launching intent; it decides which of two event codes getSysApplyTrackPoint
     * posts after a successful response.
     */
    private boolean fromTeacherTab = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_sys_notice;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        fromTeacherTab = getIntent().getBooleanExtra("fromTeacherTab", false);
        setTitleTxt("查看系统通知");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getBaseTitleBar().setRightTextString("清空");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new SysNoticeAdapter(R.layout.item_sys_notice, mDataLists);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_sys_notice_yes:
                        break;
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);


        // The header is added only after mAdapter exists, because setHeaderView calls
        // addHeaderView on it, and before getSysApplyTrackPoint, whose success callback writes to
        // system_apply_red.
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null && userInfo.getApp_group() == 1)
        {
            setHeaderView();
            getSysApplyTrackPoint();
        }

        // Loads page 1; EventBus registration comes after this, so events posted earlier are not
        // received by this screen.
        getData();
        EventBusUtils.register(this);
    }

    private void setHeaderView() {
        // Inflated with a null parent and handed to the adapter as a header, so it scrolls
        // together with the list rows.
        View inflate = getLayoutInflater().inflate(R.layout.header_sys_notice, null);
        system_apply_red = inflate.findViewById(R.id.system_apply_red);
        inflate.findViewById(R.id.sysnotice_header_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bars open SysNoticeYzActivity: this one passes no type extra, which opens
                // verification mode with a clear button, while the second passes type 1, which
                // opens the permission-request list.
                PageSwitchUtil.start(mContext, SysNoticeYzActivity.class);
            }
        });
        inflate.findViewById(R.id.sysnotice_header_bar1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SysNoticeYzActivity.class);
                intent.putExtra("type", "1");
                startNewAcitvity(intent);
            }
        });
        sysnotice_header_num = inflate.findViewById(R.id.sysnotice_header_num);
        mAdapter.addHeaderView(inflate);
    }


    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes getData replace the adapter's data with setNewData instead of
        // appending.
        page = 1;
        getData();
    }

    @Override
    public void actionRightClickEvent() {
        clear();
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        int code = eventBusEvent.getCode();
        // 110 is posted by SysNoticeYzActivity after it clears verification messages; 111115 is
        // posted after a request is accepted or rejected there, so the red dot is re-checked.
        switch (code) {
            case 110:
                onRefresh();
                break;
            case 111115:
                getSysApplyTrackPoint();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event handler runs against a destroyed
        // activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * 系统中心消息验证是否有验证消息
     */
    public void getSysApplyTrackPoint() {
        // On every successful response it posts 111112 when opened from the teacher tab and 111113
        // otherwise, before the body is checked; the red dot is shown when isSystem_apply is true,
        // hidden when false, and left as it was when the body or its data is null.
        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/track_point/message", mContext.hashCode(), new HttpParams(), new JsonCallback<ResponseBean<MessageTrackPointEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<MessageTrackPointEntity>> response) {
                super.onSuccess(response);
                closeLoadingDialog();
                if (fromTeacherTab) {
                    EventBusUtils.sendEvent(new EventBusEvent(111112));
                } else {
                    EventBusUtils.sendEvent(new EventBusEvent(111113));
                }

                if (response.body() != null && response.body().data != null) {
                    MessageTrackPointEntity messageTrackPointEntity = response.body().data;
                    if (messageTrackPointEntity.isSystem_apply()) {
                        system_apply_red.setVisibility(View.VISIBLE);
                    } else {
                        system_apply_red.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<MessageTrackPointEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().status + "   " + response.body().msg);
                }
            }
        });
    }


    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Captures the page this request is for, so a response that a later refresh or load-more
        // has superseded is dropped. Example: page 3 is in flight, the user pulls to refresh so
        // page becomes 1, and the late page-3 response is ignored instead of being appended.
        final int requestPage = page;
        httpParams.put("page", page);
        httpParams.put("page_size", 20);
        httpParams.put("message_type", "system");

        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/message/system", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SysNoticeEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SysNoticeEntity>> response) {
                if (requestPage != page) {
                    return;
                }
                ResponseBean<SysNoticeEntity> body = response.body();
                if (body != null && body.data != null) {
                    SysNoticeEntity data = body.data;
                    List<SysNoticeEntity.ListBean> list = data.getList();
                    if (sysnotice_header_num != null) {
                        sysnotice_header_num.setText(data.getAuthMessageCount() + "条");
                    }
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }

                    // Exactly 20 items means a full page, so load-more may fire again; a shorter
                    // or null list ends paging, e.g. 13 items on page 4 stops further requests.
                    if (list != null && list.size() == 20) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<SysNoticeEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Rolls back only when this failure belongs to the current page and that page is
                // beyond the first, so page never drops below 1; e.g. a failed page 2 restores
                // page to 1 and the next load-more retries page 2.
                if (requestPage == page && page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private void clear() {
        HttpParams httpParams = new HttpParams();
        // Deletes every system-type message on the server, then reloads page 1 once a body arrives
        // so the emptied list is shown.
        httpParams.put("message_type", "system");
        HttpRequestUtil.post(mContext, "http://www.edu-service.example/api/message/delete", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                ResponseBean<Void> body = response.body();
                if (body != null) {
                    ToastUtil.show(body.msg);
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
}
