/*
 * Resets a forgotten login password using a code sent to the phone. Tapping the get-code button
 * sends the number with type find_password_mobile; on success the button is hidden and a 60-second
 * countdown takes its place, and when it ends the button comes back. Submit checks the fields in
 * order and stops at the first failure with a toast, then posts the code, mobile and password, and
 * closes the screen once the server accepts.
 */
package com.norlero.education.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.PhoneEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class ForgetPassActivity extends BaseActivity {

    @BindView(R.id.et_mobile)
    PhoneEditText mEtMobile;
    @BindView(R.id.tv_getCode)
    TextView mTvGetCode;
    @BindView(R.id.countdownView)
    CountdownView mCountView;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_pass)
    EditText mEtPass;
    @BindView(R.id.et_pass_agagin)
    EditText mEtPassAgain;
    /**
     * 60 * 1000 = 60000 milliseconds, passed to the countdown view when a code has been sent.
     */
    private final long deyTime = 60 * 1000;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_forget_pass;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base action bar is hidden because this layout has its own back button, img_back.
        showActionBar(false);
        // When the countdown finishes, the button and the countdown swap back so the user can ask
        // for another code.
        mCountView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mTvGetCode.setVisibility(View.VISIBLE);
                mCountView.setVisibility(View.GONE);
            }
        });

    }

    @OnClick({R.id.img_back, R.id.tv_getCode, R.id.tv_submit})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回键
                finishCurrentAty(this);
                break;
            case R.id.tv_getCode://获取验证码
                // Only emptiness is checked here; the number itself is not validated before it is
                // sent.
                String mobile = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(getString(R.string.please_input_cell_phone));
                } else {
                    getCode(mobile);
                }
                break;
            case R.id.tv_submit:
                // The checks run in a fixed order: phone, code, password present, password length,
                // confirmation present, confirmation matching. Each failure breaks out of the
                // switch with a toast, so onResetPass runs only when every check passes.
                String account = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(getString(R.string.please_input_cell_phone));
                    break;
                }
                String code = mEtCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入验证码");
                    break;
                }
                String pass = mEtPass.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    ToastUtil.show("请输入登录密码");
                    break;
                }
                // The bounds are inclusive: lengths 6 and 12 pass, while 5 or 13 are rejected.
                if (pass.length() < 6 || pass.length() > 12) {
                    ToastUtil.show("请输入6-12位的登录密码");
                    break;
                }
                String passAgagin = mEtPassAgain.getText().toString();
                if (TextUtils.isEmpty(passAgagin)) {
                    ToastUtil.show("请再次输入登录密码");
                    break;
                }
                // TextUtils.equals compares the contents, so the same text typed twice passes even
                // though the two strings are different objects.
                if(!TextUtils.equals(passAgagin,pass)){
                    ToastUtil.show("两次输入密码不一致");
                    break;
                }
                onResetPass(account,code,pass);
                break;
        }
    }


    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void getCode(String mobile) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("type", "find_password_mobile");
        httpParams.put("account", mobile);
        HttpRequestUtil.post(mContext, "https://www.edu-server.example/api/code/sendCode", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        ToastUtil.show("验证码获取成功");
                        // The countdown replaces the button only after the server accepts, so a
                        // failed request leaves the button available to tap again.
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


    private void onResetPass(String mobile,String code,String password) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("code", code);
        httpParams.put("mobile", mobile);
        httpParams.put("password", password);
        // The same value is sent as password_again, because the match was already checked before
        // this call.
        httpParams.put("password_again", password);

        HttpRequestUtil.post(mContext, "https://www.edu-server.example/api/user/forgetLoginPassword", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<Void>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        ToastUtil.show("密码已重置");
                        // On success the screen simply closes and does not navigate anywhere else.
                        finishCurrentAty(ForgetPassActivity.this);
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
