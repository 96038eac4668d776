/*
 * Shows the set-password layout under the title 设置密码; it has no click handlers or request logic of
 * its own.
 */
package com.norlero.education.ui.user;

import android.os.Bundle;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

/**
 * 设置密码。应用里没有页面打开它；BaseActivity 按它设置沉浸式状态栏。
 */
public class SetPasswordActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("设置密码");
    }
}
