/*
 * Lets the user change the login password by entering the old password and the new one twice. The
 * save handler checks the three fields in a fixed order and stops at the first failure with a
 * toast. Only fully valid input reaches onSubmit(), which posts all three values and closes the
 * screen on success.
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
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 修改密码：原密码和两次输入的新密码（6-12位）。
 */
public class ChangePassActivity extends BaseActivity {

    @BindView(R.id.et_old_pass)
    EditText mEtOldPass;
    @BindView(R.id.et_pass)
    EditText mEtPass;
    @BindView(R.id.et_pass_again)
    EditText mEtPassAgain;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_change_pass;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("修改密码");
    }

    @OnClick(R.id.tv_save)
    public void onViewClick(View view) {
        // Fields are not trimmed, so spaces count as characters in both the length check and the
        // match check.
        String oldPass = mEtOldPass.getText().toString();
        String pass = mEtPass.getText().toString();
        String passAgain = mEtPassAgain.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            ToastUtil.show("请输入原密码");
        } else if (TextUtils.isEmpty(pass)) {
            ToastUtil.show("请输入新密码");
        } else if (pass.length() < 6 || pass.length() > 12) {
            ToastUtil.show("请输入6-12位的登录密码");
        } else if (!pass.equals(passAgain)) {
            ToastUtil.show("两次输入密码不一致");
        } else {
            onSubmit(oldPass, pass, passAgain);
        }
    }

    private void onSubmit(String oldPass, String pass, String passAgain) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("old_password", oldPass);
        httpParams.put("password", pass);
        httpParams.put("password_again", passAgain);
        HttpRequestUtil.post(mContext, HttpUrl.UserModule.CHANGE_PASS, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("修改成功");
                finishCurrentAty(ChangePassActivity.this);
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                // The message comes from the response body, which may be absent. In that case the
                // toast is skipped, and the screen stays open for another try either way.
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
