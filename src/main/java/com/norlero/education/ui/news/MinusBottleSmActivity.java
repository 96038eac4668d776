/*
 * Shows a static page explaining the drift-bottle rules under a fixed title; the screen supplies
 * only its layout and title text.
 */
package com.norlero.education.ui.news;

import android.os.Bundle;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

/**
 * 漂流瓶说明：玩法规则
 */
public class MinusBottleSmActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_minus_bottle_sm;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("漂流瓶说明");
    }
}
