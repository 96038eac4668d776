/*
 * Shows a paged list of class members for one task, in either upload mode or completion mode,
 * under a header with counts and a ring chart. newInstance stores the task id, class id and type
 * as arguments. initView reads them, builds the adapter, picks the header layout, wires the row
 * actions and then calls getData. getData fetches one page from the endpoint for the mode, fills
 * the header through setUI, and either replaces or appends rows. Refresh, load-more and the
 * submitted/unsubmitted popup all change the shared page field before calling getData, while
 * taskRemind sends SMS reminders to one member or to all of them.
 */
package com.norlero.education.ui.index.work;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.WorkCheckAcceptAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.dialog.WorkDialog;
import com.norlero.education.entity.WorkUploadRateEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.notice.NoticeDetailActivity;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.view.RoundProportionView;
import com.norlero.education.view.RoundProportionView1;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own load-more and swipe-refresh listener, so both gestures move the shared page
 * counter and then reload through getData.
 */
public class WorkCheckInfo1Fragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private WorkCheckAcceptAdapter mAdapter;
    /**
     * Only seeds the adapter; rows are read back through mAdapter.getData(), because setNewData
     * and addData work on the adapter's own data.
     */
    private ArrayList<WorkUploadRateEntity.ListBean> mDataLists = new ArrayList<>();
    /**
     * Argument keys; FLAG carries the task id that ends up in mId.
     */
    private static final String CLASS_ID = "class_id";
    private static final String FLAG = "FLAG";
    private static final String TYPE = "type";
    /**
     * Task id sent as task_id by getData and taskRemind, and passed to the detail screen.
     */
    private int mId;
    /**
     * Header views. Which ones are assigned depends on the header that was inflated: only the
     * completion header sets tv_unread, tv_read_uncom and rpv_completion, and only the upload
     * header sets tv_noUpPeople, rpv_probability and the filter views. setUI branches on mType in
     * the same way.
     */
    private TextView tv_noUpPeople;
    private TextView tv_useUpPeople;
    private RoundProportionView rpv_probability;
    private RoundProportionView1 rpv_completion;
    private TextView tv_total_num;
    private TextView tv_is_submit;
    private TextView work_check_info1_num;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_unread;
    private TextView tv_read_uncom;
    private View workcheckinfo1_header_ts;
    private int mClassId;
    /**
     * One-based page number shared by refresh, load-more, the filter popup and getData; getData
     * copies it per request so that late responses can be detected.
     */
    private int page = 1;
    /**
     * Data from the last successful response; it stays null until then, which makes
     * showDialogMsgPushAll do nothing.
     */
    private WorkUploadRateEntity mData;
    /**
     * "complete" selects the completion header, endpoint and row list; any other value, including
     * null when no arguments were given, selects upload mode.
     */
    private String mType;
    View work_check_info1_selected;
    private int is_up_file = 0;// 默认 未上传
    @BindView(R.id.loading_data_layout)
    LoadDataLayout mLoadDataLayout;

    /**
     * The id parameter is the task id and is stored under the FLAG key.
     */
    public static WorkCheckInfo1Fragment newInstance(int id, int class_id, String type) {
        Bundle args = new Bundle();
        WorkCheckInfo1Fragment fragment = new WorkCheckInfo1Fragment();
        args.putInt(FLAG, id);
        args.putInt(CLASS_ID, class_id);
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_work_check_info1;
    }

    /**
     * The order matters: the adapter must exist before either header method calls addHeaderView,
     * and getData runs last so the first response lands on an adapter that already has its header.
     */
    @Override
    protected void initView(View v) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getInt(FLAG);
            mClassId = bundle.getInt(CLASS_ID);
            mType = bundle.getString(TYPE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new WorkCheckAcceptAdapter(R.layout.item_work_check_info1, mDataLists);
        // Completion mode also turns off the adapter's check action through setShowCheck(false).
        if ("complete".equals(mType)) {
            initHeaderViewComp();
            mAdapter.setShowCheck(false);
        } else {
            initHeaderView();
        }

        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<WorkUploadRateEntity.ListBean> data = mAdapter.getData();
                WorkUploadRateEntity.ListBean listBean = data.get(position);
                switch (view.getId()) {
                    case R.id.iv_remind:
                        showDialogMsgPush(listBean);
                        break;
                    case R.id.tv_check:
                        // Opens the detail screen for this task with the "work_up" tag, scoped to
                        // the tapped member's uid and name.
                        NoticeDetailActivity.newInstance(mContext, mId, "work_up", listBean.getUid(), listBean.getRealname(), false);
                        break;
                    case R.id.iv_msg:
                        // Starts a private chat that uses the member's uid, turned into a string,
                        // as the target id.
                        RongIM.getInstance().startPrivateChat(mContext, listBean.getUid() + "", listBean.getRealname());
                        break;
                    case R.id.iv_call:
                        showDialog(listBean);
                        break;
                }
            }
        });
        getData();
    }

    /**
     * Shows the member's name and mobile number. On confirm it dials only if CALL_PHONE is already
     * granted; otherwise it asks for the permission with request code 2 and does not dial.
     */
    private void showDialog(WorkUploadRateEntity.ListBean listBean) {
        WorkDialog workDialog = new WorkDialog(mContext);
        workDialog.setTitle(listBean.getRealname());
        workDialog.setContent(listBean.getMobile());
        workDialog.show();
        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                String[] per = new String[]{Manifest.permission.CALL_PHONE};
                if (EasyPermissions.hasPermissions(mContext, per)) {
                    callPhone(listBean.getMobile());
                } else {
                    EasyPermissions.requestPermissions(WorkCheckInfo1Fragment.this, "请授予拨打电话权限", 2, per);
                }
            }
        });
    }

    /**
     * ACTION_CALL places the call directly, without the dialer's confirmation, which is why
     * callers such as showDialog check CALL_PHONE first.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Completion-mode header; its remind view triggers the remind-all dialog and its text views
     * are filled later by setUI.
     */
    private void initHeaderViewComp() {
        View headView = getLayoutInflater().inflate(R.layout.workcomplete_header, null);
        mAdapter.addHeaderView(headView);

        View workcomplete_header_ts = headView.findViewById(R.id.workcomplete_header_ts);
        workcomplete_header_ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogMsgPushAll();
            }
        });
        tv_useUpPeople = ((TextView) headView.findViewById(R.id.tv_useUpPeople));
        rpv_completion = ((RoundProportionView1) headView.findViewById(R.id.rpv_completion));
        tv_total_num = ((TextView) headView.findViewById(R.id.tv_total_num));
        tv_is_submit = ((TextView) headView.findViewById(R.id.tv_is_submit));
        work_check_info1_num = ((TextView) headView.findViewById(R.id.work_check_info1_num));
        tv_unread = ((TextView) headView.findViewById(R.id.tv_unread));
        tv_read_uncom = ((TextView) headView.findViewById(R.id.tv_read_uncom));
    }

    /**
     * Upload-mode header; the selector opens the submitted/unsubmitted popup, and the remind view
     * triggers the remind-all dialog.
     */
    private void initHeaderView() {
        View headView = getLayoutInflater().inflate(R.layout.workcheckinfo1_header, null);
        mAdapter.addHeaderView(headView);

        work_check_info1_selected = headView.findViewById(R.id.work_check_info1_selected);
        work_check_info1_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        workcheckinfo1_header_ts = headView.findViewById(R.id.workcheckinfo1_header_ts);
        workcheckinfo1_header_ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogMsgPushAll();
            }
        });
        tv_noUpPeople = ((TextView) headView.findViewById(R.id.tv_noUpPeople));
        tv_useUpPeople = ((TextView) headView.findViewById(R.id.tv_useUpPeople));
        rpv_probability = ((RoundProportionView) headView.findViewById(R.id.rpv_probability));
        tv_total_num = ((TextView) headView.findViewById(R.id.tv_total_num));
        tv_is_submit = ((TextView) headView.findViewById(R.id.tv_is_submit));
        work_check_info1_num = ((TextView) headView.findViewById(R.id.work_check_info1_num));
    }

    /**
     * Asks for confirmation, then sends an SMS reminder (type 2) only to this member's uid.
     */
    private void showDialogMsgPush(WorkUploadRateEntity.ListBean listBean) {
        WorkDialog workDialog = new WorkDialog(mContext);
        workDialog.setTitle(listBean.getRealname());
        workDialog.setTitle1("是否提醒");
        workDialog.setTitle2("查看？");
        workDialog.setContent("7号班长免费短信提醒");
        workDialog.show();

        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                taskRemind(2, listBean.getUid() + "");
            }
        });
    }

    /**
     * The member count in the prompt comes from the last response, so the method returns early
     * before any page has loaded.
     */
    private void showDialogMsgPushAll() {
        if (mData == null) {
            return;
        }
        WorkDialog workDialog = new WorkDialog(mContext);
        workDialog.setTitle1("是否提醒这" + mData.getNoUpPeople() + "位成员");
        workDialog.setTitle("");
        workDialog.setTitle2("查看？");
        workDialog.setContent("7号班长免费短信提醒");
        workDialog.show();

        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
                // If no rows are loaded, for example after a filter returned nothing, the confirm
                // does nothing.
                List<WorkUploadRateEntity.ListBean> listBeans = mAdapter.getData();
                if (listBeans.size() > 0) {
                    // empty: every member who has not uploaded, not only the rows loaded so far
                    taskRemind(2, "");
                }
            }
        });
    }

    /**提醒
     * @param remind_type 提醒类型(2.短信提醒)
     * @param send_uid    被提醒用户id (多个id用逗号分隔，为空时提醒全部未上传成员）
     */
    private void taskRemind(int remind_type, String send_uid) {
        // Uses the same request tag as getData. Success only shows a toast when there is a body
        // and does not reload the list; an error closes the loading dialog and shows the server's
        // message when there is one.
        HttpParams httpParams = new HttpParams();
        httpParams.put("remind_type", remind_type);
        httpParams.put("task_id", mId);
        httpParams.put("class_id", mClassId);
        httpParams.put("send_uid", send_uid);

        String url = "http://www.edu-app.example/api/task/remindUser";
        HttpRequestUtil.get(mContext, url, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkUploadRateEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkUploadRateEntity>> response) {
                ResponseBean<WorkUploadRateEntity> body = response.body();
                if (body != null) {
                    showToast("提醒成功");
                }
            }

            @Override
            public void onError(Response<ResponseBean<WorkUploadRateEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * The popup is focusable (fourth argument true) and drops down under the selector; a
     * background drawable is set so that touches outside can dismiss it.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.workcheckinfo1popup, null, false);
        final PopupWindow window = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.showAsDropDown(work_check_info1_selected, 0, 0);
        contentView.findViewById(R.id.tv_submited).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a filter resets page to 1 so getData replaces the rows instead of
                // appending. The submitted view hides the remind-all button, since those members
                // need no reminder.
                tv_is_submit.setText("已提交");
                is_up_file = 1;
                page = 1;
                if (workcheckinfo1_header_ts != null) {
                    workcheckinfo1_header_ts.setVisibility(View.GONE);
                }
                getData();
                window.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_unsubmited).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_is_submit.setText("未提交");
                is_up_file = 0;
                page = 1;
                if (workcheckinfo1_header_ts != null) {
                    workcheckinfo1_header_ts.setVisibility(View.VISIBLE);
                }
                getData();
                window.dismiss();
            }
        });
    }

    /**
     * Advances page before the request; onError in getData steps it back if this page fails.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    /**
     * Going back to page 1 makes getData replace the list instead of adding to it.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        // Snapshot of the page for this request. For example, with page 3 loading, a
        // pull-to-refresh sets page to 1; when page 3 answers, 3 != 1, so it is dropped instead of
        // appending stale rows to the refreshed list.
        final int requestPage = page;
        httpParams.put("page", page);
        // Must match the size check of 10 in onSuccess, which decides whether more pages exist.
        httpParams.put("page_size", "10");
        httpParams.put("task_id", mId);
        httpParams.put("class_id", mClassId);

        String url;
        // Completion mode uses taskInfoList without a filter; upload mode uses taskInfoUpList and
        // sends is_up_file.
        if ("complete".equals(mType)) {
            url = "http://www.edu-app.example/api/task/taskInfoList";
        } else {
            url = "http://www.edu-app.example/api/task/taskInfoUpList";
            httpParams.put("is_up_file", is_up_file);
        }
        HttpRequestUtil.get(mContext, url, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<WorkUploadRateEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<WorkUploadRateEntity>> response) {
                // A dropped response also skips setRefreshing(false); the newer request in flight
                // stops the spinner.
                if (requestPage != page) {
                    return;
                }
                ResponseBean<WorkUploadRateEntity> body = response.body();
                if (body != null) {
                    mData = body.data;
                    setUI(mData);

                    List<WorkUploadRateEntity.ListBean> list;
                    // Completion mode lists members from getNoReadyList, upload mode from getList.
                    if ("complete".equals(mType)) {
                        list = mData.getNoReadyList();
                    } else {
                        list = mData.getList();
                    }

                    // Page 1 replaces all rows, later pages append. A null list leaves the rows as
                    // they are, and on page 1 it can leave rows from the previous filter.
                    if (page == 1) {
                        if (list != null) {
                            mAdapter.setNewData(list);
                        }
                    } else if (list != null) {
                        mAdapter.addData(list);
                    }
                    // A full page of 10 means more may follow. With 23 members, pages return 10,
                    // 10 and 3 rows, and the third ends load-more; with exactly 20, page 3 comes
                    // back empty and ends it.
                    if (list != null && list.size() == 10) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                // Runs whether or not there was a body, so the refresh spinner always stops for
                // the current request.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Response<ResponseBean<WorkUploadRateEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                mLoadDataLayout.setStatus(13);
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
                // Steps back only when this request is still current and was a load-more. For
                // example, a failed page 2 returns page to 1, so the next load-more asks for page
                // 2 again; page never goes below 1.
                if (requestPage == page && page > 1) {
                    page--;
                }
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fills the header widgets for the current mode from the response; null data leaves them
     * unchanged.
     */
    private void setUI(WorkUploadRateEntity data) {
        if (data == null) {
            return;
        }
        if ("complete".equals(mType)) {
            tv_unread.setText("未查看：" + data.getNoUpPeopleNoSee() + "人");
            tv_useUpPeople.setText("已完成：" + data.getUseUpPeople() + "人");
            tv_read_uncom.setText("已查看未完成：" + data.getNoUpPeopleSee() + "人");

            work_check_info1_num.setText("提醒查看" + data.getNoUpPeopleNoSee() + "人");
            tv_total_num.setText("总人数\n" + data.getAllpeople() + "人");

            // Shares are turned into degrees: a see probability of 0.25 gives 90 and a no-see
            // probability of 0.5 gives 180, both passed to the two-part ring.
            float Proportion = data.getSeeProbability() * 360;
            float Proportion1 = data.getNoSeeProbability() * 360;
            rpv_completion.setProportion(Proportion, Proportion1);
        } else {
            tv_noUpPeople.setText("未上传：" + data.getNoUpPeople() + "人");
            tv_useUpPeople.setText("已上传：" + data.getUseUpPeople() + "人");

            work_check_info1_num.setText("提醒上传" + data.getNoUpPeople() + "人");
            tv_total_num.setText("总人数\n" + data.getAllpeople() + "人");
            // The ring is drawn with the complement of the probability: 0.3 gives (1 - 0.3) * 360
            // = 252 degrees.
            rpv_probability.setProportion((1 - data.getProbability()) * 360);
        }


    }
}
