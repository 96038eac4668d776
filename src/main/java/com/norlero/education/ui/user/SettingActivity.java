/*
 * Settings page whose rows open the identity change, password change and agreement pages, and
 * whose logout button posts a logout request. Whatever the reply, gotoLogin then wipes the stored
 * login, leaves RongIM, sends event 6, closes the open pages and opens the password login page.
 */
package com.norlero.education.ui.user;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.base.HttpUrl;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.sys.AgreementActivity;
import com.norlero.education.utils.LoginManger;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

/**
 * 设置：切换身份、修改密码、用户协议、退出登录。
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("设置");
    }

    @OnClick({R.id.layout_change_type, R.id.layout_change_pass, R.id.layout_user_agreement, R.id.tv_logout})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_change_type://切换身份
                startNewAcitvity(ChangeTypeActivity.class);
                break;
            case R.id.layout_change_pass://修改密码
                startNewAcitvity(ChangePassActivity.class);
                break;
            case R.id.layout_user_agreement://用户协议
                startNewAcitvity(AgreementActivity.class);
                break;
            case R.id.tv_logout://退出登录
                logout();
                break;
        }
    }

    /**
     * 通知服务器作废登录凭证；无论服务器是否应答，本地都退出登录。
     */
    private void logout() {
        showWaitLoadingDialog();
        // An empty parameter set is posted. Each callback closes the dialog before gotoLogin,
        // since the page showing the dialog is about to be closed.
        HttpRequestUtil.post(mContext, HttpUrl.UserModule.LOGOUT, mContext.hashCode(), new HttpParams(), new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                gotoLogin();
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                gotoLogin();
            }
        });
    }

    /* 清除登录信息，关闭所有页面，回到登录页 */
    private void gotoLogin() {
        // Local credentials are cleared first, so LoginManger.checkOnLine already reports false
        // for any code that reacts to the later steps.
        LoginManger.loginOut();
        RongIM.getInstance().logout();
        EventBusUtils.sendEvent(new EventBusEvent<Integer>(6));
        // The login page is started last, after the open pages have been told to finish.
        App.activityManager.finishAllActivity();
        startNewAcitvity(LoginQuickActivity.class);
    }
}
