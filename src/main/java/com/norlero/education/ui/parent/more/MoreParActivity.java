/*
 * Menu page that opens the memo or topic screen from one of two buttons, under a fixed title.
 */
package com.norlero.education.ui.parent.more;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.ui.parent.msg.MemorandumParActivity;
import com.norlero.education.ui.parent.msg.TopicParActivity;

/**
 * 家长/学生首页菜单的"更多"：首页九宫格放不下的功能（备忘录、话题）。
 */
public class MoreParActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_more_par;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("更多");
    }

    @OnClick({R.id.more_par_memorandum, R.id.more_par_topic})
    public void onViewClick(View view) {
        // Both ids share one handler, so the view id picks the target screen. An id added to
        // @OnClick needs its own case here, or taps on it do nothing.
        switch (view.getId()) {
            case R.id.more_par_memorandum://备忘录
                startNewAcitvity(MemorandumParActivity.class);
                break;
            case R.id.more_par_topic://话题
                startNewAcitvity(TopicParActivity.class);
                break;
        }
    }
}
