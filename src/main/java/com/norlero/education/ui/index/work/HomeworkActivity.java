/*
 * Shows the homework menu screen under the title 作业 and sends each of its three text buttons to
 * its own screen: query opens WorkListActivity, send opens WorkReleaseActivity and upload opens
 * WorkCheckActivity.
 */
package com.norlero.education.ui.index.work;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

public class HomeworkActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_homework;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("作业");
    }

    /**
     * ButterKnife calls this only for the three listed ids, and the switch maps each one to a
     * single startNewAcitvity call.
     */
    @OnClick({R.id.tv_query_homeword, R.id.tv_send_homework, R.id.tv_upload_homeword})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_query_homeword:
                startNewAcitvity(WorkListActivity.class);
                break;
            case R.id.tv_send_homework:
                startNewAcitvity(WorkReleaseActivity.class);
                break;
            case R.id.tv_upload_homeword:
                startNewAcitvity(WorkCheckActivity.class);
                break;
        }
    }
}
