/*
 * Landing screen for the timetable feature: it sets the title and sends taps on its two buttons to
 * either the add screen or the detail screen, both opened through the base class's
 * startNewAcitvity.
 */
package com.norlero.education.ui.index.class_table;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

public class ClassTableActivity extends BaseActivity {
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_table;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("课程表");
    }


    /**
     * Any other view id falls through to default and does nothing.
     */
    @OnClick({R.id.tv_class_table_add, R.id.tv_class_table_query})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tv_class_table_add:
                startNewAcitvity(ClassTableAddActivity.class);
                break;
            case R.id.tv_class_table_query:
                startNewAcitvity(ClassTableDetailActivity.class);
                break;
            default:
                break;

        }
    }

}
