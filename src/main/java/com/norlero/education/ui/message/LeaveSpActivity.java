/*
 * Shows one leave request and lets the user approve or reject it. The leave id arrives as the int
 * extra under BEAN from either factory method. initView reads the id, defaulting to 0, and
 * getLeaveInfo fetches the details that setUI writes into the views. The two buttons post an edit
 * with the leave id, a status (1 or 2) and the text from the reason box; a rejection with an empty
 * reason shows a prompt instead. On success a tip dialog is shown, events 1023 and 111112 are
 * posted, and the screen closes one second later.
 */
package com.norlero.education.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.CustomConfirmDialog;
import com.norlero.education.dialog.TipsDialog;
import com.norlero.education.entity.LeaveEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.InputMethodUtil;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.Timer;
import java.util.TimerTask;

public class LeaveSpActivity extends BaseActivity {
    @BindView(R.id.gimg_header_pic)
    GlideImageView mGimgHeaderPic;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_time_start)
    TextView tv_time_start;
    @BindView(R.id.tv_time_end)
    TextView tv_time_end;
    @BindView(R.id.tv_contacts)
    TextView tv_contacts;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.edit_reason)
    EditText edit_reason;

    private int mLeaveId;
    private String mReason;
    /**
     * Extra key for the int leave id, used by both factory methods and by initView.
     */
    private static final String BEAN = "bean";

    public static void newInstance(Context context, int leaveId) {
        Intent it = new Intent(context, LeaveSpActivity.class);
        it.putExtra(BEAN, leaveId);
        PageSwitchUtil.start(context, it);
    }

    /**
     * Like newInstance, but NEW_TASK allows starting from a context that is not an Activity, and
     * CLEAR_TOP removes any activities above an existing instance.
     */
    public static void newInstanceFromJPush(Context context, int leaveId) {
        Intent it = new Intent(context, LeaveSpActivity.class);
        it.putExtra(BEAN, leaveId);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PageSwitchUtil.start(context, it);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_leave_sp;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("请假审批");
        // The default of 0 is used when the extra is missing, and the request is still sent with
        // it.
        mLeaveId = getIntent().getIntExtra(BEAN, 0);
        getLeaveInfo(mLeaveId);
    }

    @OnClick({R.id.leavesp_bt1, R.id.leavesp_bt2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leavesp_bt1:
                // The first button sends status 1 with whatever reason was typed, including an
                // empty one; only the second button, status 2, requires a non-empty reason.
                int status = 1;
                mReason = edit_reason.getText().toString();
                editLeave(status, mReason);
                break;
            case R.id.leavesp_bt2:
                status = 2;
                mReason = edit_reason.getText().toString();
                // A rejection without a reason never reaches the server; the dialog only asks the
                // user to fill it in.
                if (StringUtil.isEmpty(mReason)) {
                    showConfirmDialog();
                    return;
                }
                editLeave(status, mReason);
                break;
            default:
                break;
        }
    }

    /**
     * 审批编辑
     */
    private void editLeave(int status, String reason) {
        // The wait dialog is closed in both callbacks.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("leave_id", mLeaveId);
        httpParams.put("status", status);
        httpParams.put("reason", reason);
        HttpRequestUtil.post(mContext, "https://www.school-api.example/api/leave/edit", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    final TipsDialog tipsDialog = new TipsDialog(mContext);
                    tipsDialog.setTitle("审批成功");
                    tipsDialog.show();
                    // Code 1023 makes LeaveListActivity reload its first page; 111112 is posted
                    // for other subscribers.
                    EventBusUtils.sendEvent(new EventBusEvent<>(1023));
                    EventBusUtils.sendEvent(new EventBusEvent<>(111112));
                    // One-shot timer: the task fires after 1000 ms, cancels the timer so its
                    // thread ends, dismisses the tip and closes this screen.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            tipsDialog.dismiss();
                            finishCurrentAty(mContext);
                        }
                    };
                    timer.schedule(task, 1000);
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
     * 警告提示框
     */
    private void showConfirmDialog() {
        // The confirm action only hides the keyboard and closes the dialog; the edit is not sent,
        // and the user must press reject again.
        final CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(mContext, "", "请填写拒绝理由", "关闭");
        customConfirmDialog.onCreateView();
        customConfirmDialog.setUiBeforShow();
        customConfirmDialog.setCanceledOnTouchOutside(true);
        customConfirmDialog.setCancelable(true);
        customConfirmDialog.setShowTitle(false);
        customConfirmDialog.setOnConfirmClickListener(new CustomConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                InputMethodUtil.hideInput((Activity) mContext);
                customConfirmDialog.dismiss();
            }
        });
        customConfirmDialog.show();
    }

    /**
     * The views are filled only when both the body and its data are non-null; otherwise they keep
     * their layout defaults.
     */
    private void getLeaveInfo(int leaveId) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("leave_id", leaveId);
        HttpRequestUtil.post(mContext, "https://www.school-api.example/api/leave/info", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<LeaveEntity.ListBean>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LeaveEntity.ListBean>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    LeaveEntity.ListBean data = response.body().data;
                    setUI(data);
                }
            }

            @Override
            public void onError(Response<ResponseBean<LeaveEntity.ListBean>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Each field is written only when non-empty, so missing values leave the layout text in place.
     * The contacts value fills both tv_name and tv_contacts.
     */
    private void setUI(LeaveEntity.ListBean bean) {
        if (!StringUtil.isEmpty(bean.getAvatar())) {
            mGimgHeaderPic.loadCircleImage(bean.getAvatar());
        }
        if (!StringUtil.isEmpty(bean.getContacts())) {
            tv_name.setText(bean.getContacts());
        }
        if (!StringUtil.isEmpty(bean.getBegin_time())) {
            tv_time_start.setText(bean.getBegin_time());
        }
        if (!StringUtil.isEmpty(bean.getEnd_time())) {
            tv_time_end.setText(bean.getEnd_time());
        }
        if (!StringUtil.isEmpty(bean.getContacts())) {
            tv_contacts.setText(bean.getContacts());
        }
        if (!StringUtil.isEmpty(bean.getMobile())) {
            tv_mobile.setText(bean.getMobile());
        }
        if (!StringUtil.isEmpty(bean.getContent())) {
            tv_content.setText(bean.getContent());
        }
    }
}
