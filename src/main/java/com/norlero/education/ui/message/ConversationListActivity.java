/*
 * Shows the chat-circle entry screen: initView sets the title and makes the right image button of
 * the title bar open ClassManageActivity, and a tap on the bound list_1 text view opens
 * GroupListActivity through the shared click handler.
 */
package com.norlero.education.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.commonlibrary.widget.TitleBarLayout;

public class ConversationListActivity  extends BaseActivity {

    @BindView(R.id.list_1)
    TextView list1;

    private TitleBarLayout baseTitleBar;



    @Override
    protected int provideContentViewId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setTitleTxt("交流圈");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_IMG);
        // The bar is kept in a field, but it is used only inside this method.
        baseTitleBar = getBaseTitleBar();
        baseTitleBar.setRightDrawable(R.mipmap.chat_right);

        baseTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewAcitvity(ClassManageActivity.class);
            }
        });



    }


    @OnClick({R.id.list_1})
    public void onViewClicked(View view) {
        // Dispatches on the view id so that more bound ids can share this handler; an id that is
        // not listed does nothing.
        switch (view.getId()) {
            case R.id.list_1:
                startNewAcitvity(GroupListActivity.class);
                break;

        }
    }
}
