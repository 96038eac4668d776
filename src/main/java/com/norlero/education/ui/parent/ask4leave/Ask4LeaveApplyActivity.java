/*
 * Parent-side leave application form. The user types a reason, picks start and end times in two
 * TimingChooseDialog instances, enters a contact name and a mobile number, and picks receiving
 * teachers in SelectTeacherActivity. The chosen Dates are kept in mBeginTime and mEndTime, and the
 * picker's result is kept in teacherList. send() reads all of these, checks each field in a fixed
 * order and posts the form. On success it posts EventBusEvent 1023 and closes, while the title
 * bar's left button asks for confirmation before leaving.
 */
package com.norlero.education.ui.parent.ask4leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.entity.TeacherEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.SelectTeacherActivity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.DialogInterfaceControl;
import com.commonlibrary.utils.DialogUtil;
import com.commonlibrary.utils.StringUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 学生家长 申请页面
 */
public class Ask4LeaveApplyActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_time_start)
    TextView tv_time_start;
    @BindView(R.id.tv_time_end)
    TextView tv_time_end;
    @BindView(R.id.edit_contacts)
    EditText edit_contacts;
    @BindView(R.id.edit_mobile)
    EditText edit_mobile;
    @BindView(R.id.tv_teacher_name)
    TextView tv_teacher_name;

    /**
     * Each is set only by its dialog callback and stays null until the user picks a time.
     */
    private Date mBeginTime, mEndTime;

    /**
     * Replaced as a whole by each picker result; send() uses only the entries whose isCheck is
     * true.
     */
    private List<TeacherEntity.ListBean> teacherList = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_ask4leave_apply;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setTitleTxt("请假申请");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        // Replaces the title bar's left action with a confirm dialog; choosing cancel does nothing
        // and keeps the form open.
        baseTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.setNormalDialog(mContext, "退出提醒", "是否退出编辑？", new DialogInterfaceControl() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @OnClick({R.id.tv_time_start, R.id.layout_select_teacher, R.id.tv_time_end, R.id.tv_confirm})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_start:
                chooseStartTime();
                break;
            case R.id.tv_time_end:
                chooseFinishTime();
                break;
            case R.id.tv_confirm:
                send();
                break;
            case R.id.layout_select_teacher:

                Intent intent = new Intent(this, SelectTeacherActivity.class);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK test, which keeps the previous list and label.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            teacherList = (List<TeacherEntity.ListBean>) data.getSerializableExtra("INTENT_TEACHER_LIST");
            StringBuffer stringBuffer = new StringBuffer();
            // Joins every returned name with commas, whether checked or not; teachers A and B give
            // "接收老师：A,B".
            for (int i = 0; i < teacherList.size(); i++) {
                TeacherEntity.ListBean listBean = teacherList.get(i);
                if (i == 0) {
                    stringBuffer.append(listBean.getRealname());
                } else {
                    stringBuffer.append("," + listBean.getRealname());
                }
            }
            tv_teacher_name.setText("接收老师：" + stringBuffer.toString());
        }
    }

    /**
     * 发送请求
     */
    private void send() {
        // The checks run as content, start time, end time, contact, mobile, time order, mobile
        // format, then teachers. The first failure shows a toast and returns, so only one message
        // appears at a time.
        String content = et_content.getText().toString().trim();
        String contacts = edit_contacts.getText().toString().trim();
        String mobile = edit_mobile.getText().toString().trim();
        String begin_time = CommonUtil.getDateTime(mBeginTime);
        String end_time = CommonUtil.getDateTime(mEndTime);

        if (StringUtil.isEmpty(content)) {
            showToast("请输入请假理由");
            return;
        }

        if (StringUtil.isEmpty(begin_time)) {
            showToast("请选择开始时间");
            return;
        }

        if (StringUtil.isEmpty(end_time)) {
            showToast("请选择结束时间");
            return;
        }

        if (StringUtil.isEmpty(contacts)) {
            showToast("请输入联系人");
            return;
        }

        if (StringUtil.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return;
        }

        // after() is strict, so a start equal to the end passes.
        if (mBeginTime.after(mEndTime)) {
            showToast("开始时间不能大于结束时间");
            return;
        }


        boolean mobileNumber = CommonUtil.isMobileNumber(mobile);
        if (!mobileNumber) {
            showToast("请输入正确的手机号");
            return;
        }

        // The separator goes before every uid except the first; checked uids 12 and 34 produce
        // "12,34".
        StringBuffer uidSB = new StringBuffer();
        for (int i = 0; i < teacherList.size(); i++) {
            TeacherEntity.ListBean listBean = teacherList.get(i);
            if (listBean.isCheck()) {
                int uid = listBean.getUid();
                if (uidSB.length() > 0) {
                    uidSB.append(",");
                }
                uidSB.append(uid);
            }
        }
        // Empty when no teacher was picked or none has isCheck set.
        if (StringUtil.isEmpty(uidSB.toString())) {
            showToast("请选择接收老师");
            return;
        }

        HttpParams params = new HttpParams();
        params.put("content", content);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        params.put("contacts", contacts);
        params.put("mobile", mobile);
        params.put("approver_uid", uidSB.toString());

        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/leave/add", mContext.hashCode(), params, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                // Any non-null body counts as success here: it shows a toast, posts the event with
                // code 1023 through EventBusUtils and closes the activity through
                // finishCurrentAty.
                if (response.body() != null) {
                    ToastUtil.show("申请成功");
                    //刷新
                    EventBusUtils.sendEvent(new EventBusEvent(1023));
                    finishCurrentAty(Ask4LeaveApplyActivity.this);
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
     * 选择开始时间
     */
    private void chooseStartTime() {

        // The label joins the dialog's three display strings with spaces, while the Date is kept
        // for the order check and for formatting in send().
        TimingChooseDialog mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
            @Override
            public void onItemChoose(String timeshow, String hour, String minute, Date currentDate) {
                tv_time_start.setText(timeshow + " " + hour + " " + minute);
                mBeginTime = currentDate;
            }

            @Override
            public void onClick(int item) {

            }
        });
        mTimingChooseDialog.setCancelText("取消");
        mTimingChooseDialog.setTitle("选择时间");
        mTimingChooseDialog.show();

    }

    /**
     * 选择结束时间
     */
    private void chooseFinishTime() {
        // Stores the end Date with no check against the start; send() checks the order.
        TimingChooseDialog mTimingChooseDialog = new TimingChooseDialog(mContext).setOnItemChoose(new TimingChooseDialog.OnItemChoose() {
            @Override
            public void onItemChoose(String timeshow, String hour, String minute, Date currentDate) {
                tv_time_end.setText(timeshow + " " + hour + " " + minute);
                mEndTime = currentDate;
            }

            @Override
            public void onClick(int item) {

            }
        });
        mTimingChooseDialog.setCancelText("取消");
        mTimingChooseDialog.setTitle("选择时间");
        mTimingChooseDialog.show();
    }
}
