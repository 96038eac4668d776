/*
 * Lists the viewing status of members for one notice in one class, under a header that shows
 * unread and read counts, a ring sized from the unread ratio and a batch reminder control. getData
 * fetches pages of 100 for the current page number. Swipe refresh resets to page 1, load-more
 * advances it, and a response for a page that is no longer current is dropped. Each row offers a
 * reminder dialog, a private chat or a phone call. The call may wait on a CALL_PHONE request whose
 * result arrives later through onPermissionsGranted with request code 2. setData must supply the
 * notice and class ids before the view is built.
 */
package com.norlero.education.ui.index.work;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.NoticeCompleteAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.dialog.WorkDialog;
import com.norlero.education.entity.NpticeCompleteEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.view.RoundProportionView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class NoticeCompleteFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The adapter is built over mDataLists and carries the header view made in initView.
     */
    private NoticeCompleteAdapter mAdapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * This is the 1-based page of the latest request. onRefresh resets it, onLoadMoreRequested
     * increments it before fetching, and a failed load-more steps it back.
     */
    private int page = 1;
    private ArrayList<NpticeCompleteEntity.ListBean> mDataLists = new ArrayList<>();
    /**
     * Holds the unread count from the latest successful load and is reused in the batch reminder
     * dialog text; it stays 0 until a load succeeds.
     */
    private int noSeePeople;
    /**
     * Holds the number while CALL_PHONE is being requested, so the later grant callback knows whom
     * to dial.
     */
    private String mPhoneNum;

    private TextView tv_unread;
    private TextView tv_useUpPeople;
    private TextView work_check_info1_num;
    private RoundProportionView rpv_completion;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_notice_complete;
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is advanced first so that getData requests the next page and its response
        // passes the requestPage check.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes any load-more still in flight be discarded when it returns,
        // and the page-1 response replaces the whole list.
        page = 1;
        getData();
    }

    @Override
    protected void initView(View v) {

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));//这里用线性显示 类似于listview
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new NoticeCompleteAdapter(R.layout.item_notice_complete, mDataLists);
        // Ties the load-more trigger to this RecyclerView; paging then relies on loadMoreComplete
        // or loadMoreEnd after each response.
        mAdapter.setOnLoadMoreListener(this, recyclerView);

        // The header holds the counts, the ring and the batch reminder control, whose clicks go to
        // this fragment's onClick.
        View inflate = getLayoutInflater().inflate(R.layout.noticecomplete_header, null);
        inflate.findViewById(R.id.workcomplete_header_ts).setOnClickListener(this);
        tv_unread = (TextView) inflate.findViewById(R.id.tv_unread);
        tv_useUpPeople = (TextView) inflate.findViewById(R.id.tv_useUpPeople);
        work_check_info1_num = (TextView) inflate.findViewById(R.id.work_check_info1_num);
        rpv_completion = (RoundProportionView) inflate.findViewById(R.id.rpv_completion);
        // The header is added before setAdapter, and its views are kept in fields so getData can
        // refresh them on every response.
        mAdapter.addHeaderView(inflate);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                List<NpticeCompleteEntity.ListBean> data = adapter.getData();
                // The dialog title and content default to the member's name and mobile; the
                // reminder case overwrites the titles, and the chat case never shows the dialog.
                final NpticeCompleteEntity.ListBean listBean = data.get(position);
                WorkDialog workDialog = new WorkDialog(mContext);
                workDialog.setTitle(listBean.getRealname());
                workDialog.setContent(listBean.getMobile());
                switch (view.getId()) {
                    case R.id.item_work_complete_on1://提醒
                        workDialog.setTitle("");
                        workDialog.setTitle2("");
                        workDialog.setTitle1("是否提醒这位成员查看？");
                        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
                            @Override
                            public void onClick(int pos) {
                                int uid = listBean.getUid();
                                // Type 2 is an in-app reminder addressed to this one member's uid,
                                // as remind's parameter notes describe.
                                remind("2", uid + "");
                            }
                        });
                        workDialog.show();

                        break;
                    case R.id.item_work_complete_on2://聊天
                        // Opens the chat at once, keyed by the member's uid as a string, with no
                        // confirmation dialog.
                        RongIM.getInstance().startPrivateChat(mContext, listBean.getUid() + "", listBean.getRealname());
                        break;
                    case R.id.item_work_complete_on3://电话
                        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
                            @Override
                            public void onClick(int pos) {
                                // ACTION_CALL dials directly and needs CALL_PHONE; once it is
                                // granted, onPermissionsGranted places the call.
                                String[] perms = {Manifest.permission.CALL_PHONE};
                                if (EasyPermissions.hasPermissions(mContext, perms)) {
                                    callPhone(listBean.getMobile());
                                } else {
                                    // The number is stored because onPermissionsGranted runs later
                                    // as a separate method and cannot see listBean.
                                    mPhoneNum = listBean.getMobile();
                                    // Do not have permissions, request them now
                                    EasyPermissions.requestPermissions(NoticeCompleteFragment.this,
                                            "请授予拨打电话权限",
                                            2, perms);
                                }
                            }
                        });
                        workDialog.show();


                        break;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Loads page 1 as soon as the view is set up.
        getData();
    }

    /**
     * @param remind_type 1=短信提醒，2=app提醒
     * @param send_uid    被提醒成员的uid，批量提醒时为空
     */
    private void remind(String remind_type, String send_uid) {
        // Every reminder names the notice and class given to setData, and send_uid is empty in the
        // batch case.
        HttpParams httpParams = new HttpParams();
        httpParams.put("remind_type", remind_type);
        httpParams.put("send_uid", send_uid);
        httpParams.put("notice_id", notice_id);
        httpParams.put("class_id", classid);
        HttpRequestUtil.post(mContext, "http://www.edu-api.example/api/notice/remindUser", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NpticeCompleteEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NpticeCompleteEntity>> response) {
                ResponseBean<NpticeCompleteEntity> body = response.body();
                // A toast with the server's msg appears only when a body arrives.
                if (body != null) {
                    ToastUtil.show(response.body().msg);
                }
            }

            @Override
            public void onError(Response<ResponseBean<NpticeCompleteEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) ToastUtil.show(response.body().msg);

            }
        });
    }

    public void callPhone(String phoneNum) {
        // A tel: URI is built from the raw number. ACTION_CALL needs CALL_PHONE to be held
        // already, which the row handler checks or requests first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Confirms a batch reminder from the header control; the count in the text is noSeePeople
        // from the last successful load.
        WorkDialog workDialog = new WorkDialog(mContext);
        workDialog.setTitle("");
        workDialog.setTitle2("");
        workDialog.setTitle1("是否提醒这" + noSeePeople + "位成员查看？");
        workDialog.setContent("短信免费提醒");
        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                // Type 1 is the SMS reminder, and the empty uid marks the batch case described in
                // remind's notes.
                remind("1", "");
            }
        });
        workDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request code 2, the phone call, is acted on; it dials the number saved in mPhoneNum
        // when the request was made.
        if (requestCode == 2) {
            callPhone(mPhoneNum);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(mContext, "没有拨打电话权限!", Toast.LENGTH_SHORT).show();
        // When the user has chosen never to be asked again, the system prompt cannot reappear, so
        // the app's settings screen is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Captures the page this request is for, so the callbacks can tell whether a refresh or a
        // later load has moved page on since.
        final int requestPage = page;
        httpParams.put("page", page);
        // The page size of 100 must match the size check below that decides whether more pages
        // exist.
        httpParams.put("page_size", "100");
        httpParams.put("notice_id", notice_id);
        httpParams.put("class_id", classid);
        HttpRequestUtil.get(mContext, "http://www.edu-api.example/api/notice/noticeInfoList", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<NpticeCompleteEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<NpticeCompleteEntity>> response) {
                // The response is stale because page changed while it was in flight; applying it
                // would mix pages or undo a refresh.
                if (requestPage != page) {
                    return;
                }
                ResponseBean<NpticeCompleteEntity> body = response.body();
                if (body != null) {
                    NpticeCompleteEntity data = body.data;
                    List<NpticeCompleteEntity.ListBean> list = data.getList();
                    noSeePeople = data.getNoSeePeople();
                    int seePeople = data.getSeePeople();
                    int allpeople = data.getAllpeople();
                    float noProbability = data.getNoProbability();
                    tv_unread.setText("未查看：" + noSeePeople + "人");
                    tv_useUpPeople.setText("已查看：" + seePeople + "人");
                    work_check_info1_num.setText("提醒查看" + noSeePeople + "人");
                    // The unread ratio is scaled by 360 before it goes to the ring, so 0.25 gives
                    // 90.
                    float proportion = noProbability * 360;
                    rpv_completion.setProportion(proportion);
                    rpv_completion.setText("总人数" + allpeople);
                    // Page 1 replaces the adapter's data and later pages append, while a null list
                    // leaves the data as it is.
                    if (page == 1) {
                        if (list != null) mAdapter.setNewData(list);
                    } else if (list != null) {
                        mAdapter.addData(list);
                    }
                    // Load-more stays enabled only when exactly 100 items arrive; any other count,
                    // or a null list, ends paging.
                    if (list != null && list.size() == 100) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();//完成并隐藏
                    }
                }
                // Runs whether the body was null or not, but not on the stale path that returned
                // above.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<NpticeCompleteEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) ToastUtil.show(response.body().msg);
                // Reports the failure to the adapter's load-more state.
                mAdapter.loadMoreFail();
                // Undoes the increment from onLoadMoreRequested so the next load-more asks for the
                // same page again; a stale or page-1 failure leaves page alone.
                if (requestPage == page && page > 1) page--;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Both stay 0 until setData runs. initView's first getData and every remind send them, so
     * setData must be called before the view is created.
     */
    private int notice_id;
    private int classid;

    public void setData(int id, int classid) {
        this.notice_id = id;
        this.classid = classid;
    }
}
