/*
 * Shows the help page for uploading results from a computer. It only sets the layout and the
 * screen title.
 */
package com.norlero.education.ui.index.result;

import android.os.Bundle;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

/**
 * 成绩 电脑端上传帮助说明
 */
public class ResultPCUploadHelpActivity extends BaseActivity {
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_result_pc_upload_help;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("电脑上传使用说明");
    }
}
