/*
 * Supplies its layout resource to BaseActivity and sets the title bar text, with no data loading
 * or event handling of its own.
 */
package com.norlero.education.ui.message;

import android.os.Bundle;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;

public class SubConversationListActivity extends BaseActivity {

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_sub_conversation_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("讨论组");
    }
}
