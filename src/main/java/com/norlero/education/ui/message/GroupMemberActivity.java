/*
 * Shows a chat group's members in a five-column grid and lets the user add or remove members,
 * toggle do-not-disturb, and quit or dissolve the group. initView builds the grid and its footer,
 * then getData loads the members from the server into mDataLists, which the adapter renders with
 * two null entries appended as the add and remove tiles. Adding and removing open picker screens
 * with request codes 1 and 2. onActivityResult stores the returned picks in mDataList and posts
 * them through addMember or minusMember, each of which reloads through getData on success. The
 * isSet flag stops the switch's loaded state from being written back to RongIM.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.GroupMemberAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.GroupMemberEntity;
import com.norlero.education.entity.UidEntity1;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.common.ClassesOption1Activity;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.suke.widget.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the footer switch's listener, so onCheckedChanged below handles every switch
 * change.
 */
public class GroupMemberActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Group id from the "targetId" extra; it is sent to the server as talk_group_id or group_id
     * and used as the RongIM group target.
     */
    private String talk_group_id;

    private GroupMemberAdapter mAdapter;
    private TextView footer_group_member_text;
    private Button footer_group_member_bt;
    SwitchButton switchButton;
    /**
     * Stays false until the RongIM status query answers or the switch changes once, so
     * onCheckedChanged skips writing while it is false.
     */
    private boolean isSet;

    /**
     * Members returned by the add or remove picker; addMember and minusMember read it right after
     * onActivityResult fills it.
     */
    private List<UidEntity1.ListBean> mDataList =new ArrayList<>();

    /**
     * Server flag where 1 means the current user owns the group; it gates the remove tile and
     * picks dismiss over quit in outGroup.
     */
    private int is_group_owner;

    /**
     * "Show all" control in the footer; once it is GONE, getData stops cutting the grid down to
     * eight members.
     */
    private View footer_group_member_click;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_group_member;
    }
    /**
     * The adapter's backing list: members, possibly cut to the first eight, followed by two nulls
     * for the add and remove tiles.
     */
    private ArrayList<GroupMemberEntity.ListBean> mDataLists=new ArrayList<>();
    /**
     * Full member list from the last load, with no null tiles, kept so the show-all click can
     * expand the grid without a new request.
     */
    private ArrayList<GroupMemberEntity.ListBean> mDataLists1=new ArrayList<>();
    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("群成员");

        Intent intent = this.getIntent();
        talk_group_id = intent.getStringExtra("targetId");

        // Five tiles per row, so the eight members plus two tiles of a cut list fill exactly two
        // rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this,5));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts on mDataLists, but getData may swap in a new list object, so later
        // updates go through setNewData.
        mAdapter=new GroupMemberAdapter(R.layout.item_groupmember,mDataLists);

        //获取底部布局
        View view1 = getLayoutInflater().inflate(R.layout.footer_group_member, null);
        // Inflated with no parent because the adapter attaches it as a footer below the grid.
        switchButton = view1.findViewById(R.id.switch_button);
        //设置点击回调
        switchButton.setOnCheckedChangeListener(this);
        footer_group_member_text = view1.findViewById(R.id.footer_group_member_text);
        footer_group_member_bt = view1.findViewById(R.id.footer_group_member_bt);
        footer_group_member_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outGroup();
            }
        });
        footer_group_member_click = view1.findViewById(R.id.footer_group_member_click);
        footer_group_member_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a list of more than seven members was cut, so expanding is needed only
                // then; for example, 12 members show as 8 plus two tiles, and after the click as
                // 12 plus two tiles.
                if (mDataLists1.size()>7){
                mDataLists.clear();
                    mDataLists.addAll(mDataLists1);
                    // The two nulls must be appended again because mDataLists1 holds only real
                    // members.
                    mDataLists.add(null);
                    mDataLists.add(null);
                    mAdapter.setNewData(mDataLists);
                    // Hiding the control also makes later getData calls show the full list.
                    footer_group_member_click.setVisibility(View.GONE);
                }

            }
        });
        //添加底部布局
        mAdapter.addFooterView(view1);
        //设置适配器
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The class id of the first entry is passed to both pickers.
                GroupMemberEntity.ListBean listBean = mDataLists.get(0);
                int class_id = listBean.getClass_id();
                // The last entry is the remove tile and the one before it the add tile; with 8
                // members plus two nulls (size 10), position 9 removes and position 8 adds.
                if (mDataLists.size()-1==position){
                    //删除 群主才能进行删除
                    if (is_group_owner==1){
                        Intent intent = new Intent(mContext, GroupMemberOutActivity.class);
                        intent.putExtra("talk_group_id",talk_group_id);
                        intent.putExtra("type","1");
                        intent.putExtra("classid",""+class_id);
                        // Request code 2 is handled as a removal in onActivityResult.
                        startActivityForResult(intent, 2);
                    }else {
                        ToastUtil.show("您不是群主");
                    }
                }
                else if (mDataLists.size()-2==position){
                    //添加
                    Intent intent = new Intent(mContext, ClassesOption1Activity.class);
                    intent.putExtra("talk_group_id",talk_group_id);
                    intent.putExtra("classid",""+class_id);
                    // Request code 1 is handled as an addition in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        });
        getData();
        // Reads the current RongIM notification setting for this group so the switch starts in the
        // matching state.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, talk_group_id, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    switchButton.setChecked(true);
                } else {
                    switchButton.setChecked(false);
                }
                // Set only after setChecked above, so if setChecked fires the listener it does not
                // write the same status back.
                isSet = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Also set on error, so user toggles still take effect when the initial state
                // could not be read.
                isSet = true;
            }
        });



    }

    /**
     * An owner dismisses the whole group by talk_group_id; anyone else quits, sending the id under
     * group_id. Any non-null reply is treated as done: the message is shown, the local RongIM
     * conversation is removed, an event is broadcast, and the screen closes.
     */
    private void outGroup() {
        UserEntity userInfo = spUtils.getUserInfo();
        int uid = userInfo.getUid();

        HttpParams httpParams = new HttpParams();
        String url;
        if (is_group_owner == 1) {
            httpParams.put("talk_group_id",talk_group_id);
            url="http://www.edu-app.example/api/talk/dismiss_group";
        } else {
            httpParams.put("group_id",talk_group_id);
            url="http://www.edu-app.example/api/talk/quit_group";

        }
        HttpRequestUtil.post(mContext, url, mContext.hashCode(),httpParams, new JsonCallback<ResponseBean<GroupMemberEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GroupMemberEntity>> response) {
                ResponseBean<GroupMemberEntity> body = response.body();
                if (body!=null){
                    ToastUtil.show(response.body().msg);
                    //删除对话
                    RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, talk_group_id, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                    // Posts EventBus event code 11 with no payload before closing.
                    EventBusUtils.sendEvent(new EventBusEvent<>(11, null));
                    finish();
                }
            }
            @Override
            public void onError(Response<ResponseBean<GroupMemberEntity>> response) {
                super.onError(response);
                if (response.body()==null){
                }else {
                    ToastUtil.show(response.body().msg);
                }
            }
        });

    }
    /**
     * Loads members and ownership, sets the footer button's label, and rebuilds the grid. While
     * "show all" is still visible and there are more than seven members, only the first eight are
     * shown; otherwise the whole list is. Two null tiles are then appended; for example, 3 members
     * give a list of size 5.
     */
    private void getData(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("talk_group_id",talk_group_id);
        HttpRequestUtil.post(mContext, "http://www.edu-app.example/api/talk/get_group_join", mContext.hashCode(),httpParams, new JsonCallback<ResponseBean<GroupMemberEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GroupMemberEntity>> response) {
                ResponseBean<GroupMemberEntity> body = response.body();
                if (body!=null){
                    GroupMemberEntity data = body.data;
                    is_group_owner = data.getIs_group_owner();
                    // The quit/dissolve button is shown only after ownership is known, so its
                    // label and outGroup's branch agree.
                    footer_group_member_bt.setVisibility(View.VISIBLE);
                    if (is_group_owner==1){
                        footer_group_member_bt.setText("解散讨论组");
                    }else {
                        footer_group_member_bt.setText("退出讨论组");
                    }
                    List<GroupMemberEntity.ListBean> list = data.getList();
                    // The copy is taken before nulls are appended, because list may become
                    // mDataLists itself below.
                    mDataLists1.clear();
                    mDataLists1.addAll(list);
                    if (footer_group_member_click.getVisibility()!=View.GONE){
                        if(list.size()>7){
                            mDataLists.clear();
                            for (int i = 0; i < 8; i++) {
                                GroupMemberEntity.ListBean listBean = list.get(i);
                                mDataLists.add(listBean);
                            }
                        }else {
                            // Here mDataLists becomes the server's list object, so the nulls below
                            // are appended to it.
                            mDataLists= (ArrayList<GroupMemberEntity.ListBean>) list;
                        }
                    }else {
                        mDataLists= (ArrayList<GroupMemberEntity.ListBean>) list;
                    }
                    // Counted before the nulls are added, since list and mDataLists may be the
                    // same object; with 3 members the text reads 3, not 5.
                    footer_group_member_text.setText("全部成员("+list.size()+")");
                    mDataLists.add(null);
                    mDataLists.add(null);
                    // setNewData is required because mDataLists may now be a different object from
                    // the one the adapter was built with.
                    mAdapter.setNewData(mDataLists);
                }
            }
            @Override
            public void onError(Response<ResponseBean<GroupMemberEntity>> response) {
                super.onError(response);
                if (response.body()==null){
                }else {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * Both pickers return a UidEntity1 under "ResultPickCLASS"; code 1 adds the picked members and
     * code 2 removes them. Any result other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    UidEntity1 uidEntity = (UidEntity1) data.getSerializableExtra("ResultPickCLASS");
                    mDataList= uidEntity.getList();
                    addMember();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    UidEntity1 uidEntity = (UidEntity1) data.getSerializableExtra("ResultPickCLASS");
                    mDataList = uidEntity.getList();
                    minusMember();
                }
            default:
                break;

        }


    }
    //新增人
    private void addMember() {
        //在保存到服务器中

        Gson gson = new Gson();
        //创建一个Gson实例
        String s = gson.toJson(mDataList);
        //调用toJson（）函数，即可将List—>JSONString

        //提交保存
        HttpParams httpParams = new HttpParams();
        // The picked members go to the server as one JSON array built by Gson from mDataList,
        // under to_uids.
        httpParams.put("talk_group_id",talk_group_id);
        httpParams.put("to_uids",s);
        // On success the grid is reloaded through getData so it shows the new members and count.
        HttpRequestUtil.post(mContext, "http://www.edu-app.example/api/talk/join_group", mContext.hashCode(),httpParams, new JsonCallback<ResponseBean<GroupMemberEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GroupMemberEntity>> response) {
                ResponseBean<GroupMemberEntity> body = response.body();
                if (body!=null){
                    ToastUtil.show(response.body().msg);
                    //刷新数据
                    getData();

                }
            }
            @Override
            public void onError(Response<ResponseBean<GroupMemberEntity>> response) {
                super.onError(response);
                if (response.body()==null){
                }else {
                    ToastUtil.show(response.body().msg);
                }
            }
        });




    }
    //删除人
    private void minusMember() {
        // The current user's uid, compared with each pick so the user cannot remove themselves.
        UserEntity userInfo = spUtils.getUserInfo();
        int x=userInfo.getUid();
        StringBuffer stringBuffer = new StringBuffer();
        // Builds a comma-separated list of group join ids, skipping the current user; join ids 15
        // and 22 give "15,22".
        for (int i = 0; i < mDataList.size(); i++) {
            UidEntity1.ListBean listBean = mDataList.get(i);
            int uid = listBean.getUid();
            if (x==uid){
                ToastUtil.show("不能删除自己");
                continue;
            }
            int talkGroupJoinId = listBean.getTalk_group_join_id();
            // A comma goes before every id except the first, so skipped entries leave no empty
            // fields.
            if (stringBuffer.length()>0){
                stringBuffer.append(",");
            }
            stringBuffer.append(""+talkGroupJoinId);
        }
        String string = stringBuffer.toString();
        // An empty string means nothing is left to remove (for example, only the user picked), so
        // no request is sent.
        if (string.equals("")){
            return;
        }

        //提交保存
        HttpParams httpParams = new HttpParams();
        // The same quit endpoint as outGroup, but group_join_ids names the members to remove
        // instead of the caller.
        httpParams.put("group_id",talk_group_id);
        httpParams.put("group_join_ids",string);
        HttpRequestUtil.post(mContext, "http://www.edu-app.example/api/talk/quit_group", mContext.hashCode(),httpParams, new JsonCallback<ResponseBean<GroupMemberEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GroupMemberEntity>> response) {
                ResponseBean<GroupMemberEntity> body = response.body();
                if (body!=null){
                    ToastUtil.show(response.body().msg);
                    //刷新数据
                    getData();

                }
            }
            @Override
            public void onError(Response<ResponseBean<GroupMemberEntity>> response) {
                super.onError(response);
                if (response.body()==null){
                }else {
                    ToastUtil.show(response.body().msg);
                }
            }
        });


    }

    /**
     * 开关发生了变化
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY; the toast follows the status
        // RongIM reports back.
        if (isSet) {
            Conversation.ConversationNotificationStatus cns;
            if (isChecked) {
                cns = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            } else {
                cns = Conversation.ConversationNotificationStatus.NOTIFY;
            }
            RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, talk_group_id, cns, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        ToastUtil.show("设置免打扰成功");
                    } else if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                        ToastUtil.show("取消免打扰成功");
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorcode) {
                    ToastUtil.show("设置失败");
                }
            });
        }
        // Set even when the write was skipped, so every change after the first is written.
        isSet = true;

    }

}
