/*
 * Shows one class member's profile to a class manager and lets the manager act on that member. The
 * screen is opened through newInstance with a user id and a class id. initView reads both ids from
 * the Intent and fetches the profile with getUserInfo. The fetched userEntity then fills the
 * avatar, the name and the permission switch. The row clicks open the member's notice, homework,
 * leave and result screens, or remove the member after a confirm dialog. Toggling the switch posts
 * the new permission value. Every request sends the same uid and class_id pair and uses the
 * context hash code as its tag.
 */
package com.norlero.education.ui.index.class_manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.YesOrNoDialog;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.message.NoticeWclActivity;
import com.norlero.education.ui.message.WorkWclActivity;
import com.norlero.education.ui.parent.ask4leave.Ask4LeaveRecordParActivity;
import com.norlero.education.ui.parent.result.ResultQueryActivity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.suke.widget.SwitchButton;

public class ClassUserInfoActivity extends BaseActivity {
    private static final String CLASS_ID = "class_id";
    private static final String BEAN = "bean";
    @BindView(R.id.iv_avatar)
    GlideImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.switch_button)
    SwitchButton switch_button;
    /**
     * Null until getUserInfo succeeds, so the code that reads it checks for null first.
     */
    private UserEntity userEntity;
    /**
     * Counts the switch callbacks that were skipped; it only ever goes from 0 to 1, so at most one
     * callback is ever skipped.
     */
    private int num;
    private int mId;
    private int class_id;
    /**
     * The last permission value sent to the server: "1,2" when the switch is on, or an empty
     * string when it is off.
     */
    private String auth;

    public static void newInstance(Context mContext, int id, int class_id) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        // The user id is stored under the key BEAN even though it is a plain int, and initView
        // reads it back with the same key.
        intent.putExtra(ClassUserInfoActivity.BEAN, id);
        intent.putExtra(ClassUserInfoActivity.CLASS_ID, class_id);
        PageSwitchUtil.start(mContext, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_user_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both ids fall back to 0 when the extra is missing, and the requests below then send 0.
        mId = getIntent().getIntExtra(ClassUserInfoActivity.BEAN, 0);
        class_id = getIntent().getIntExtra(ClassUserInfoActivity.CLASS_ID, 0);
        setTitleTxt("个人信息");
        //获取个人信息
        getUserInfo();
        // getUserInfo calls setChecked with the loaded value, which fires this listener. When the
        // loaded auth_off is 1 and nothing has been skipped yet, that first callback only bumps
        // num, so opening the page does not post setAuth. Every later toggle posts the new value.
        switch_button.setOnCheckedChangeListener((view, isChecked) -> {
            /**打开时会回调一次*/
            if (num == 0 && userEntity != null && userEntity.getAuth_off() == 1) {
                num++;
            } else {
                auth = isChecked ? "1,2" : "";
                setAuth(auth);
            }
        });
    }

    @OnClick({R.id.layout_notice_feedback_rate, R.id.layout_work_completion_rate,
            R.id.layout_user_ask4leave, R.id.layout_class_remove, R.id.layout_user_result})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_notice_feedback_rate:
                /**通知反馈率*/
                NoticeWclActivity.newInstance(mContext, mId, class_id);
                break;
            case R.id.layout_work_completion_rate:
                /**完成率*/
                WorkWclActivity.newInstance(mContext, mId, class_id);
                break;
            case R.id.layout_user_ask4leave:
                /**请假记录*/
                Ask4LeaveRecordParActivity.newInstance(mContext, mId, class_id, "manager");
                break;
            case R.id.layout_user_result:
                /**成绩查询*/
                ResultQueryActivity.newInstance(mContext, mId, class_id, "manager", userEntity == null ? null : userEntity.getRealname());
                break;
            case R.id.layout_class_remove:
                /**移出班级*/
                classRemove();
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", mId);
        httpParams.put("class_id", class_id);
        showWaitLoadingDialog();
        HttpRequestUtil.get(mContext, "https://www.campus-app.example/api/class_manage/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                // When the body or its data is null, the dialog is closed but the views keep their
                // layout defaults.
                if (response.body() != null && response.body().data != null) {
                    userEntity = response.body().data;
                    mIvAvatar.loadRoundImage(userEntity.getAvatar());
                    tv_name.setText(userEntity.getRealname());
                    // This call triggers the switch listener in initView, which is why that
                    // listener skips its first callback.
                    switch_button.setChecked(userEntity.getAuth_off() == 1);
                }
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    // The toast shows the status and the message only when an error body exists;
                    // otherwise the failure is silent here.
                    ToastUtil.show(response.body().status + "   " + response.body().msg);
                }
            }
        });
    }

    /**
     * 移出班级
     */
    private void classRemove() {
        // Without a loaded profile there is no name to show, so the tap does nothing.
        if (userEntity == null) return;
        YesOrNoDialog customBaseDialog = new YesOrNoDialog(mContext);
        // onCreateView runs before the text setters, and setUiBeforShow runs after them and before
        // show.
        customBaseDialog.onCreateView();
        customBaseDialog.setContent("是否将“" + userEntity.getRealname() + "”移出班级？");
        customBaseDialog.setBtnConfirmText("确定");
        customBaseDialog.setmIsShowTitle(false);
        customBaseDialog.setUiBeforShow();
        customBaseDialog.setCanceledOnTouchOutside(true);
        customBaseDialog.setCancelable(true);
        customBaseDialog.setOnConfirmClickListener(new YesOrNoDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                removeJoin();
            }

            @Override
            public void onCancelClick() {
            }
        });
        customBaseDialog.show();
    }

    /**
     * 移除班级
     */
    private void removeJoin() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", mId);
        httpParams.put("class_id", class_id);
        HttpRequestUtil.post(mContext, "https://www.campus-app.example/api/class_manage/removeJoin", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("移除成功");
                // On success it posts an event with code 1024 before closing this page, so
                // subscribers hear of the removal.
                EventBusUtils.sendEvent(new EventBusEvent(1024));
                finishCurrentAty(mContext);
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
     * 设置权限
     */
    private void setAuth(String auth) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("auth", auth);
        httpParams.put("uid", mId);
        httpParams.put("class_id", class_id);
        // A failed request leaves the switch in its toggled position, because onError does not
        // reset it.
        HttpRequestUtil.post(mContext, "https://www.campus-app.example/api/class_manage/setAuth", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        ToastUtil.show("操作成功");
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
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
