/*
 * Hosts an instant-messaging conversation opened from a URI. The URI carries the title and
 * targetId as query parameters and the conversation type as its last path segment. Group chats get
 * a "群成员" right action, which opens GroupMemberActivity only if targetId matches a cached group.
 * Each launch refreshes that cached group list from the server into spUtils. EventBus code 11
 * closes the screen; registration happens in initView and unregistration in onDestroy.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.GroupListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class ConversationActivity extends BaseActivity {

    private String targetId;
    private Conversation.ConversationType mConversationType;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_conversation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EventBusUtils.register(this);
        Intent intent = getIntent();
        // Without URI data the screen keeps its defaults, and the group list is not refreshed.
        if (intent == null || intent.getData() == null) {
            return;
        }
        String title = intent.getData().getQueryParameter("title");
        targetId = intent.getData().getQueryParameter("targetId");
        // The segment is upper-cased with Locale.US to match the enum names, so "group" becomes
        // GROUP. valueOf throws IllegalArgumentException for a name it does not know.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        setTitleTxt(title);
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
            mTitleBar.setRightTextString("群成员");
        }
        getData();
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent event) {
        if (event.getCode() == 11) {
            finishCurrentAty(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void actionRightClickEvent() {
        super.actionRightClickEvent();
        // targetId is compared as a string with each cached talk_group_id. If none matches, for
        // example after the user has left the group, a toast is shown instead of the member list.
        List<GroupListEntity.ListBean> group = spUtils.getGroup();
        Boolean inGroup = false;
        for (int i = 0; i < group.size(); i++) {
            GroupListEntity.ListBean listBean = group.get(i);
            int talk_group_id = listBean.getTalk_group_id();
            if (targetId.equals(talk_group_id + "")) {
                Intent intent = new Intent(mContext, GroupMemberActivity.class);
                intent.putExtra("targetId", targetId);
                startNewAcitvity(intent);
                inGroup = true;
            }
        }
        if (!inGroup) {
            ToastUtil.show("您已退出该群");
        }

    }

    private void getData() {
        HttpParams httpParams = new HttpParams();
        HttpRequestUtil.post(mContext, "http://www.campus-app.example/api/talk/group_list", mContext.hashCode(), httpParams,
                new JsonCallback<ResponseBean<GroupListEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<GroupListEntity>> response) {
                        ResponseBean<GroupListEntity> body = response.body();
                        // The cached group list is replaced only when a body was parsed.
                        if (null != body) {
                            GroupListEntity data = body.data;
                            List<GroupListEntity.ListBean> list = data.getList();
                            spUtils.setGroup(list);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<GroupListEntity>> response) {
                        super.onError(response);
                        ConversationActivity.this.closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                });
    }
}
