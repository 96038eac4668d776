/*
 * Shows three notice options and routes each tap. The two send options open the send screen with
 * type 1 for a normal notice or 2 for an urgent one. The query option opens the notice query
 * screen.
 */
package com.norlero.education.ui.index.notice;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

/**
 * Describe: 老师通知选项
 */
public class NoticeActivity extends BaseActivity {


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_notice;
    }

    /**
     * Starts at 0 and keeps the last send type chosen; it is set before each createIntent call.
     */
    private int type = 0;//通知类型

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("通知");
    }

    @OnClick({R.id.tv_send_notice_normal, R.id.tv_send_notice_urgent, R.id.tv_query_notice})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_notice_normal://发布通知
                type = 1;
                startNewAcitvity(NoticeSendActivity.createIntent(this, type));
                break;
            case R.id.tv_send_notice_urgent://发布紧急通知
                type = 2;
                startNewAcitvity(NoticeSendActivity.createIntent(this, type));
                break;
            case R.id.tv_query_notice://查询通知
                // The query screen is opened without any type.
                startNewAcitvity(NoticeQueryTeacherActivity.class);
                break;
            default:
                break;
        }
    }
}
