/*
 * Shows the survey menu screen titled 调查 and opens ResearchQueryActivity or ResearchSendActivity
 * depending on which of its two text entries is tapped, with both taps routed through the single
 * @OnClick handler below.
 */
package com.norlero.education.ui.index.research;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

/*
* 调查
* */
public class ResearchActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_research;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("调查");

    }

    @OnClick({R.id.tv_query_research,R.id.tv_send_research})
    public void onViewClick(View view) {
        // Only the two ids bound in @OnClick reach this switch, and each one starts its own
        // screen.
        switch (view.getId()) {
            case R.id.tv_query_research:
                startNewAcitvity(ResearchQueryActivity.class);
                break;
            case R.id.tv_send_research:
                startNewAcitvity(ResearchSendActivity.class);
                break;
        }
    }



}
