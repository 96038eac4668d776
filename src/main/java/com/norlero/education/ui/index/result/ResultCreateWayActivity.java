/*
 * Lets a class teacher choose how to supply exam results. Filling them in on the phone opens the
 * results upload screen, and the computer option opens a help page instead.
 */
package com.norlero.education.ui.index.result;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

/**
 * 成绩 班主任选择上传成绩方式页面
 */
public class ResultCreateWayActivity extends BaseActivity {
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_result_create_way;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("成绩");
    }

    @OnClick({R.id.tv_edit, R.id.tv_upload_pc})
    public void onViewClick(View v) {
        // Each tapped view is dispatched by its id, and any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_edit://自己填写
                startNewAcitvity(ResultUploadActivity.class);
                break;
            case R.id.tv_upload_pc://电脑端上传
                startNewAcitvity(ResultPCUploadHelpActivity.class);
                break;
        }
    }
}
