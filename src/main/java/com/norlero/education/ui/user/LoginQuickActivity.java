/*
 * Signs a user in with phone number and password. A tap on the login button checks both fields.
 * onLogin then posts them with the stored client ID. On a reply carrying user data it records the
 * phone, the user info and the credentials, connects to RongIM when an IM token came back, and
 * then gotoMain picks the next page from the user's group and closes this one. The other buttons
 * only open the code login, password recovery, registration and agreement pages.
 */
package com.norlero.education.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.base.HttpUrl;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.AgreementActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.PhoneEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 账号密码登录，应用启动后未登录时进入此页
 */
public class LoginQuickActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    PhoneEditText mEtMobile;
    @BindView(R.id.et_pass)
    EditText mEtPass;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_quick;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        // Prefills the phone number saved by the last successful login in onSuccess, so a
        // returning user only has to type the password.
        mEtMobile.setText(spUtils.getLoginPhone());
    }

    @OnClick({R.id.tv_login, R.id.tv_goto_code, R.id.tv_forget_password, R.id.tv_regist, R.id.tv_user_agreement})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login://登录
                String mobile = mEtMobile.getPhoneText();
                String pass = mEtPass.getText().toString();
                // The phone is checked before the password, so with both fields empty only the
                // phone prompt shows; nothing is sent until both are non-empty.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(getString(R.string.please_input_cell_phone));
                } else if (TextUtils.isEmpty(pass)) {
                    ToastUtil.show("请输入登录密码");
                } else {
                    onLogin(mobile, pass);
                }
                break;
            case R.id.tv_goto_code://验证码登录
                startNewAcitvity(LoginMsgActivity.class);
                break;
            case R.id.tv_forget_password://忘记密码
                startNewAcitvity(ForgetPassActivity.class);
                break;
            case R.id.tv_regist://注册
                startNewAcitvity(RegistActivity.class);
                break;
            case R.id.tv_user_agreement://用户协议
                startNewAcitvity(AgreementActivity.class);
                break;
        }
    }

    private void onLogin(final String mobile, String pass) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("password", pass);
        httpParams.put("clientId", spUtils.getClientID());
        HttpRequestUtil.post(mContext, HttpUrl.UserModule.LOGIN_BY_ACCOUNT, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                // A reply without a body or without data only closes the dialog and leaves the
                // user on this page, with no message.
                if (response.body() == null || response.body().data == null) {
                    return;
                }
                // Declared final so the RongIM callbacks below can read it.
                final UserEntity data = response.body().data;
                ToastUtil.show(getString(R.string.login_success));
                spUtils.setLoginPhone(mobile);
                spUtils.setUserInfo(data);
                // Credentials are stored before the IM connection and the page switch, so the next
                // page and any later request already see the token, user ID and group.
                LoginManger.saveUserInfo(data.getAccess_token(), data.getUid(), data.getApp_group(), data.getIm_token());
                // With no IM token there is nothing to connect, so the user goes straight on.
                if (TextUtils.isEmpty(data.getIm_token())) {
                    gotoMain(data.getApp_group());
                    return;
                }
                // 融云连接的结果不影响进入应用
                RongIM.connect(data.getIm_token(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        gotoMain(data.getApp_group());
                    }

                    @Override
                    public void onSuccess(String userId) {
                        gotoMain(data.getApp_group());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        gotoMain(data.getApp_group());
                    }
                });
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // Only the server's msg is shown: an error with no body just closes the dialog,
                // and a null msg is dropped by ToastUtil.show.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /* 没有身份的先选择身份，否则进入主页 */
    private void gotoMain(int identityID) {
        // Example: app_group 0 opens RoleOptionActivity, while any other value such as 2 opens
        // MainActivity; closing this page afterwards keeps Back from returning to the login form.
        startNewAcitvity(identityID == 0 ? RoleOptionActivity.class : MainActivity.class);
        finishCurrentAty(this);
    }
}
