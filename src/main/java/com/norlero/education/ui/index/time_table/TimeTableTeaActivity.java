/*
 * Shows the rest-schedule screen, whose add and query buttons both open TimeTableActivity without
 * extras, so that screen decides from the user's identity ID whether rows can be edited.
 */
package com.norlero.education.ui.index.time_table;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

/**
 * describe:  作息时间
 */
public class TimeTableTeaActivity extends BaseActivity {


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_time_table_tea;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("作息时间");
    }


    @OnClick({R.id.tv_add, R.id.tv_query})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                startNewAcitvity(TimeTableActivity.class);
                break;
            case R.id.tv_query:
                startNewAcitvity(TimeTableActivity.class);
                break;
        }
    }
}
