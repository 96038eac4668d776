/*
 * Registers an account with a mobile number, an SMS code and a password. Get-code posts type
 * register_mobile; on success it hides the button and runs a 60-second countdown, and the
 * countdown's end listener brings the button back. Register checks the mobile, then the code, then
 * the password length, stopping with a toast at the first failure; it then posts all three,
 * broadcasts event 5 and closes. A static helper turns the agreement title inside the consent text
 * into a clickable span that opens the agreement page.
 */
package com.norlero.education.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.LoginUserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.sys.WebDataView1Activity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.SpanClickUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.PhoneEditText;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.et_mobile)
    PhoneEditText mEtMobile;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_getCode)
    TextView mTvGetCode;
    @BindView(R.id.et_pass)
    EditText mEtPass;
    @BindView(R.id.countdownView)
    CountdownView mCountView;
    @BindView(R.id.tv_role)
    TextView mTvRole;

    /**
     * Countdown length in milliseconds: 60000 gives 60 seconds before the get-code button
     * reappears.
     */
    private long deyTime = 60000;
    /**
     * Colour handed to SpanClickUtil for the clickable highlighted text.
     */
    static final int TEXT_LIGHT_CLICK_COLOR = 0xFF00C482;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("注册");
        // Swaps the countdown back for the get-code button so a new code can be requested.
        mCountView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mTvGetCode.setVisibility(View.VISIBLE);
                mCountView.setVisibility(View.GONE);
            }
        });

        // Only the agreement title is made clickable; it opens the web page identified by the key
        // register_agreement.
        setTextHighLightWithClick(mTvRole, "注册/登录即代表同意《注册协议》",
                "《注册协议》",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebDataView1Activity.newInstance(RegistActivity.this, "注册协议", "register_agreement");
                    }
                });

    }

    @OnClick({R.id.tv_getCode, R.id.tv_regist, R.id.tv_login})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regist://注册
                // The number comes from PhoneEditText.getPhoneText; an empty result stops
                // registration before the code is checked.
                String account = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(RegistActivity.this.getString(R.string.please_input_cell_phone));
                } else {
                    String code = mEtCode.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.show("请输入验证码");
                    } else {
                        String pass = mEtPass.getText().toString();
                        if (TextUtils.isEmpty(pass)) {
                            ToastUtil.show("请输入登录密码");
                        } else if (pass.length() < 6 || pass.length() > 12) {
                            ToastUtil.show("请输入6-12位的登录密码");
                        } else {
                            onRegister(account, code, pass);
                        }
                    }
                }
                break;
            case R.id.tv_login:
                // Closes this screen to go back to the screen that opened it.
                finishCurrentAty(this);
                break;
            case R.id.tv_getCode:
                String mobile = mEtMobile.getPhoneText();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(RegistActivity.this.getString(R.string.please_input_cell_phone));
                } else {
                    getCode(mobile);
                }
                break;

        }
    }

    private void getCode(String mobile) {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("type", "register_mobile");
        httpParams.put("account", mobile);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/code/sendCode", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                ToastUtil.show("验证码获取成功");
                mTvGetCode.setVisibility(View.GONE);
                mCountView.setVisibility(View.VISIBLE);
                // Starts the countdown only after the server accepts the request, so a failed send
                // leaves the button usable.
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
     * @param code   验证码
     * @param mobile 手机号
     * @param pass   密码
     */
    private void onRegister(String mobile, String code, String pass) {
        // The single password field is sent as both password and password_again.
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        httpParams.put("code", code);
        httpParams.put("mobile", mobile);
        httpParams.put("password", pass);
        httpParams.put("password_again", pass);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/user/register", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<LoginUserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<LoginUserEntity>> response) {
                closeLoadingDialog();
                // A body without data closes the dialog but keeps the screen open with no toast.
                if (response.body() != null && response.body().data != null) {
                    ToastUtil.show("注册成功");
                    EventBusUtils.sendEvent(new EventBusEvent<Integer>(5));
                    finishCurrentAty(RegistActivity.this);
                }
            }

            @Override
            public void onError(Response<ResponseBean<LoginUserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * 显示部分文字高亮可点击
     */
    public static void setTextHighLightWithClick(TextView tv, String allText, String highLightString, View.OnClickListener listener) {
        //点击文本响应事件设置
        tv.setClickable(true);
        // A transparent highlight stops the tapped span from staying coloured after a click.
        tv.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannable = new SpannableString(allText);
        // The highlight string is compiled as a regular expression, so any metacharacters in it
        // would be interpreted; every match gets its own span with the same listener.
        Pattern compile = Pattern.compile(highLightString);
        Matcher matcher = compile.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(new SpanClickUtil(TEXT_LIGHT_CLICK_COLOR, false, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
    }
}
