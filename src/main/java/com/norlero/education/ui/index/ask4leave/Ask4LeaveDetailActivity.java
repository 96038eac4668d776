/*
 * Shows one leave request fetched by its id and, when the request is still unreviewed and the
 * user's identity id is 2 or 3, offers a button that withdraws it. Callers start it through
 * newInstance or newInstanceFromJPush, which both store the int id under the BEAN key. initView
 * reads the id back and posts it to the leave info endpoint, and setUI fills the bound views from
 * the reply. Pressing the confirm button posts the same id to the delete endpoint, sends an
 * EventBus event with code 1023 and closes the screen. identityID and leaveId are set once in
 * initView and read by the later callbacks.
 */
package com.norlero.education.ui.index.ask4leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.LeaveEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.commonlibrary.widget.state_view.StateTextView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class Ask4LeaveDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which both launchers store the leave id; it holds an int, not a bean,
     * and initView reads it with getIntExtra.
     */
    private static final String BEAN = "bean";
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
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.tv_confirm)
    StateTextView tv_confirm;
    @BindView(R.id.img_status)
    ImageView img_status;
    /**
     * Read once from LoginManger in initView; setUI compares it with 2 and 3 to decide whether the
     * withdraw button shows.
     */
    private int identityID;
    /**
     * Keeps the id from the launching intent so the confirm click withdraws the same record that
     * was loaded and shown.
     */
    private int leaveId;

    public static void newInstance(Context context, int leaveId) {
        Intent intent = new Intent(context, Ask4LeaveDetailActivity.class);
        intent.putExtra(BEAN, leaveId);
        PageSwitchUtil.start(context, intent);
    }

    /**
     * Same as newInstance, but NEW_TASK lets it start from a context that is not an activity.
     * CLEAR_TOP removes the activities above an existing instance of this screen in the task
     * instead of stacking a new one on top.
     */
    public static void newInstanceFromJPush(Context context, int leaveId) {
        Intent intent = new Intent(context, Ask4LeaveDetailActivity.class);
        intent.putExtra(BEAN, leaveId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_ask4_leave_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("查看请假申请");
        identityID = LoginManger.getIdentityID();
        // A missing extra gives 0, which is still sent to the info endpoint as it is.
        leaveId = getIntent().getIntExtra(BEAN, 0);
        getLeaveInfo(leaveId);
    }

    @OnClick({R.id.tv_confirm})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                deleteLeave(leaveId);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the shown id with status 4, tagged with the context's hash code like the info request.
     * A non-null body counts as success: it toasts, notifies listeners of code 1023 and finishes
     * this screen. On error it shows the server message only if a body came back.
     */
    private void deleteLeave(int leaveId) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("leave_id", leaveId);
        httpParams.put("status", 4);

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/leave/del", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show("撤销成功");
                            // The event goes out before finishCurrentAty, so listeners elsewhere
                            // are told of the withdrawal before this screen closes.
                            EventBusUtils.sendEvent(new EventBusEvent<>(1023));
                            finishCurrentAty(Ask4LeaveDetailActivity.this);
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
     * 获取请假详情
     */
    private void getLeaveInfo(int leaveId) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("leave_id", leaveId);

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/leave/info", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<LeaveEntity.ListBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<LeaveEntity.ListBean>> response) {
                        closeLoadingDialog();
                        // setUI runs only when both the body and its data are present; otherwise
                        // the dialog still closes and the views keep their layout defaults.
                        if (response.body() != null && response.body().data != null) {
                            LeaveEntity.ListBean listBean = response.body().data;
                            setUI(listBean);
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
     * Copies the fields into the views, adds a prefix to the reason, and uses the status to choose
     * the icon and what is visible. For example, status 2 shows the refuse icon and the reason and
     * hides the button. Status 3 with identityID 2 hides the icon and the reason and shows the
     * button.
     */
    private void setUI(LeaveEntity.ListBean data) {
        mGimgHeaderPic.loadCircleImage(data.getAvatar());
        tv_name.setText(data.getRealname());
        tv_time_start.setText(data.getBegin_time());
        tv_time_end.setText(data.getEnd_time());
        tv_contacts.setText(data.getContacts());
        tv_mobile.setText(data.getMobile());
        tv_content.setText(data.getContent());
        tv_reason.setText("附加消息：" + data.getReason());
        //状态 1通过 2不通过 3未审核
        int status = data.getStatus();
        // Any status other than 1 picks the refuse icon; for 3 the next line hides the icon
        // anyway, so in practice only 2 or an unexpected value shows it.
        img_status.setImageResource(status == 1 ? R.mipmap.ic_leave_examine_pass : R.mipmap.ic_leave_examine_refuse);
        img_status.setVisibility(status == 3 ? View.GONE : View.VISIBLE);
        tv_reason.setVisibility(status == 3 ? View.GONE : View.VISIBLE);

        // For example, identity 3 with status 3 shows the button, while identity 2 with status 1
        // hides it.
        if ((identityID == 2 || identityID == 3) && status == 3) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
    }
}
