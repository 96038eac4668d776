/*
 * Opens the inherited web-content screen on the user agreement by writing the title and content
 * key into its own intent before the parent's initView runs.
 */
package com.norlero.education.ui.sys;

import android.os.Bundle;

/**
 * 用户协议：WebDataView1Activity 显示服务器的 user_agreement
 */
public class AgreementActivity extends WebDataView1Activity {

    @Override
    public void initView(Bundle savedInstanceState) {
        getIntent().putExtra("title", "用户协议");
        getIntent().putExtra("content", "user_agreement");
        super.initView(savedInstanceState);
    }
}
