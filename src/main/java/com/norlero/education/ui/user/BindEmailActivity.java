/*
 * Screen for binding an email address to the account. newInstance() passes any current address,
 * which initView() pre-fills. The save button trims and checks the input, and onSubmit() posts it
 * to the server. On success it sends event code 9 carrying the new address through the event bus
 * and closes; on failure it shows the server's message when there is one and stays open.
 */
package com.norlero.education.ui.user;

import android.content.Context;
import android.content.Intent;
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
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 绑定邮箱。保存后发送事件 9（数据为新邮箱），个人信息页据此显示。
 */
public class BindEmailActivity extends BaseActivity {
    private static final String EMAIL = "email";

    @BindView(R.id.et_email)
    EditText mEtEmail;

    public static void newInstance(Context context, String email) {
        Intent intent = new Intent(context, BindEmailActivity.class);
        intent.putExtra(EMAIL, email);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_bind_email;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("绑定邮箱");
        String email = getIntent().getStringExtra(EMAIL);
        if (!TextUtils.isEmpty(email)) {
            mEtEmail.setText(email);
            // Places the cursor after the last character so editing continues from the end; an
            // empty or missing address leaves the field blank.
            mEtEmail.setSelection(email.length());
        }
    }

    @OnClick(R.id.tv_save)
    public void onViewClick(View view) {
        String email = mEtEmail.getText().toString().trim();
        // Checked after trimming, so input made only of spaces is refused. No format check is made
        // here, so any non-blank text is sent.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show("请输入邮箱");
        } else {
            onSubmit(email);
        }
    }

    /**
     * final because the anonymous callback reads email after this method returns, to put it in the
     * event.
     */
    private void onSubmit(final String email) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("email", email);
        HttpRequestUtil.post(mContext, HttpUrl.UserModule.BIND_EMAIL, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("绑定成功");
                // Code 9 carries the saved address as its data, so a receiver can update its
                // display from the event alone.
                EventBusUtils.sendEvent(new EventBusEvent<String>(9, email));
                finishCurrentAty(BindEmailActivity.this);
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
