/*
 * Signs a user in with a phone number and an SMS code, then sends them on to the right home
 * screen. Tapping the get-code button requests a code and swaps the button for a 60-second
 * countdown. Tapping login checks both fields and posts them with the stored client id. A
 * successful reply is not handled in the HTTP callback: it is posted on the event bus as code 5
 * and handled in onEventThread. That handler saves the session, optionally connects to RongIM, and
 * calls gotoMain.
 */
package com.norlero.education.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.IsRegisterEntity;
import com.norlero.education.entity.ServiceTimeEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.AgreementActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.Md5Util;
import com.commonlibrary.utils.UCenter;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.PhoneEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.Subscribe;

/**
 * 验证码登录
 */
public class LoginMsgActivity extends BaseActivity {
    /**
     * Shown in place of mTvGetCode while a countdown runs; the end listener set in initView swaps
     * the two back.
     */
    @BindView(R.id.countdownView)
    CountdownView mCountView;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_mobile)
    PhoneEditText mEtMobile;
    @BindView(R.id.tv_getCode)
    TextView mTvGetCode;
    /**
     * Captured in loginByCodeCheck and read again when the success event arrives. It therefore
     * records the number that was submitted, even if the field was edited while the request was in
     * flight.
     */
    private String mMobilePhone;//手机号
    private UserEntity mLoginUserEntity;//用户信息
    /**
     * Milliseconds, so mCountView.start(deyTime) counts down 60 seconds before the get-code button
     * reappears.
     */
    private final long deyTime = 60000;//获取验证码倒计时时长

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_msg;
    }


    /**
     * Registers with the event bus here so that the code-5 event from onLoginByCode reaches
     * onEventThread. onDestroy undoes the registration.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        EventBusUtils.register(this);
        mCountView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mTvGetCode.setVisibility(View.VISIBLE);
                mCountView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Only the register branch finishes this screen. The other navigation branches leave it on the
     * back stack, so Back returns here.
     */
    @OnClick({R.id.tv_forget_password, R.id.tv_login, R.id.tv_goto_pass, R.id.tv_regist, R.id.tv_user_agreement, R.id.tv_getCode})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regist://立即注册
                startNewAcitvity(RegistActivity.class);
                finishCurrentAty(LoginMsgActivity.this);
                break;
            case R.id.tv_goto_pass://密码登录
                startNewAcitvity(LoginQuickActivity.class);
                break;
            case R.id.tv_login://登录
                loginByCodeCheck();
                break;
            case R.id.tv_forget_password://忘记密码
                startNewAcitvity(ForgetPassActivity.class);
                break;
            // An empty number is rejected locally with a toast, so no request is sent and no
            // countdown starts.
            case R.id.tv_getCode:
                String mobile = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(getString(R.string.please_input_cell_phone));
                    return;
                }
                getCode(mobile);
                break;
            case R.id.tv_user_agreement://用户协议
                startNewAcitvity(AgreementActivity.class);
                break;
        }
    }


    /**
     * Handles only event code 5, which onLoginByCode posts with the UserEntity as its payload. Any
     * other code is ignored.
     */
    @Subscribe
    public void onEventThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            case 5:
                ToastUtil.show(getString(R.string.login_success));
                spUtils.setLoginPhone(mMobilePhone);
                UserEntity data = (UserEntity) eventBusEvent.getData();
                spUtils.setUserInfo(data);
                // The session is persisted before the IM connection is attempted, so the user
                // stays logged in even if that connection fails.
                LoginManger.saveUserInfo(data.getAccess_token(), data.getUid(), data.getApp_group(), data.getIm_token());
                String im_token = data.getIm_token();
                // With no IM token, the connection is skipped and navigation happens at once.
                if (!TextUtils.isEmpty(im_token)) {
                    showLoadingDialog();
                    //连接融云
                    RongIM.connect(im_token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            closeLoadingDialog();
                            Log.e("11111111", "onTokenIncorrect");
                            gotoMain(data.getApp_group());
                        }

                        @Override
                        public void onSuccess(String s) {
                            closeLoadingDialog();
                            Log.e("1111111", "onSuccess" + " userid:" + s);
                            gotoMain(data.getApp_group());
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            closeLoadingDialog();
                            Log.e("1111111", "onError" + " errorcode:" + errorCode.getValue());
                            gotoMain(data.getApp_group());
                        }
                    });
                } else {
                    gotoMain(data.getApp_group());

                }
                break;
        }
    }

    /* 根据身份ID 跳转不同的主页 */

    private void gotoMain(int identityID) {
        if (identityID == 0) {//游客
            startNewAcitvity(RoleOptionActivity.class);
        } else {
            startNewAcitvity(MainActivity.class);
        }
        finishCurrentAty(this);
    }

    //验证码登录 判断页面是否填写完整
    private void loginByCodeCheck() {
        mMobilePhone = mEtMobile.getPhoneText();
        if (TextUtils.isEmpty(mMobilePhone)) {
            ToastUtil.show(getString(R.string.please_input_cell_phone));
            return;
        }
        String code = mEtCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入短信验证码");
            return;
        }

        onLoginByCode(mMobilePhone, code);

    }


    /**
     * 验证码登录，成功后通过事件跳转至对应主页
     */
    private void onLoginByCode(String mobile, String code) {
        // Posts code, mobile and clientId. On success with both body and data present, it posts
        // event 5 instead of navigating here. If either is null, only the dialog closes and the
        // user stays on this screen.
        showWaitLoadingDialog();
        String clientId = spUtils.getClientID();
        HttpParams httpParams = new HttpParams();
        httpParams.put("code", code);
        httpParams.put("mobile", mobile);
        httpParams.put("clientId", clientId);
        HttpRequestUtil.post(mContext, "https://www.edu-service.example/api/user/loginByMobile", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    UserEntity data = response.body().data;
                    EventBusUtils.sendEvent(new EventBusEvent(5, data));
                }

            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                // Shows the server's msg only when a body was parsed; otherwise the failure is
                // silent apart from the closed dialog.
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });

    }

    /**
     * 获取短信验证码
     */
    private void getCode(String mobile) {
        // Requests a code of type login_mobile. The phone number is sent under a parameter key
        // read from a string resource. Only on success are the button and countdown swapped, so
        // after an error the user can tap again right away.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("type", "login_mobile");
        httpParams.put(getString(R.string.string_account), mobile);
        HttpRequestUtil.post(mContext, "https://www.edu-service.example/api/code/sendCode", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("验证码获取成功");
                mTvGetCode.setVisibility(View.GONE);
                mCountView.setVisibility(View.VISIBLE);
                mCountView.start(deyTime);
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
     * 验证码登录
     */
    private void onLoginByCode222(String mobile, String code) {
        // Branches on is_set_pass in the reply. With 0, the user goes to RegistActivity. With 1,
        // the phone and session are saved, using the group_id of the first role, or 0 with role
        // selection when the role list is null or empty. Any other value only closes the dialog.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", mobile);
        httpParams.put("code", code);
        HttpRequestUtil.post(mContext, "https://www.edu-service.example/api/user/UserLogin", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<IsRegisterEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<IsRegisterEntity>> response) {
                closeLoadingDialog();
                if (response.body() == null || response.body().data == null) {
                    return;
                }
                IsRegisterEntity data = response.body().data;
                if (data.getIs_set_pass() == 0) {//未设置 密码跳转
                    showToast("验证成功");
                    startNewAcitvity(RegistActivity.class);
                    finishCurrentAty(LoginMsgActivity.this);
                    return;
                }
                if (data.getIs_set_pass() == 1) {//登录成功
                    spUtils.setLoginPhone(mobile);
                    ToastUtil.show(getString(R.string.login_success));
                    IsRegisterEntity isRegisterEntity = response.body().data;
                    if (isRegisterEntity.getRole() != null && isRegisterEntity.getRole().size() > 0) {
                        IsRegisterEntity.RoleBean roleBean = isRegisterEntity.getRole().get(0);
                        LoginManger.saveUserInfo(isRegisterEntity.getAccess_token(), isRegisterEntity.getUid(), roleBean.getGroup_id(), isRegisterEntity.getIm_token());
                        EventBusUtils.sendEvent(new EventBusEvent(5));
                    } else {
                        LoginManger.saveUserInfo(isRegisterEntity.getAccess_token(), isRegisterEntity.getUid(), 0, isRegisterEntity.getIm_token());
                        startNewAcitvity(RoleOptionActivity.class);
                        finishCurrentAty(LoginMsgActivity.this);
                    }

                }
            }

            @Override
            public void onError(Response<ResponseBean<IsRegisterEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to UMShareAPI after the base handling, so that library
        // receives results of the screens it launches.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event is delivered to a destroyed activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }


    /**
     * 获取时效时间
     * 加密模式为MD5
     */
    private void getServiceTime(String account, String pass) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        HttpRequestUtil.post(mContext, "https://www.edu-service.example/api/config/getTime", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ServiceTimeEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ServiceTimeEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    try {
                        String encode = pass;
                        encode = Md5Util.MD5(pass);
                        UCenter.getInstance(LoginMsgActivity.this).encode(encode, 60, response.body().data.getTime());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onError(Response<ResponseBean<ServiceTimeEntity>> response) {
                super.onError(response);
            }
        });
    }


}
