/*
 * Lists the user's discussion groups and either opens a group chat or hands the chosen group id
 * back to the caller. The "type" intent extra picks the mode: without it a tap starts a RongIM
 * group chat, and with it the tap returns result code 2 with "groupid" and finishes. getData posts
 * for the list, saves it through spUtils and replaces the adapter data. It runs on every onResume
 * and whenever an EventBus event with code 11 arrives. The screen registers with EventBus in
 * initView and unregisters in onDestroy.
 */
package com.norlero.education.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.GroupListAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.GroupListEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class GroupListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GroupListAdapter mAdapter;

    /**
     * Null when the caller passed no "type" extra, which selects chat mode; any value, even an
     * empty string, selects pick mode.
     */
    private  String type;
    /**
     * Starts empty; the adapter is built on it before any data has arrived.
     */
    private ArrayList<GroupListEntity.ListBean> mDataLists=new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_group_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {


        // Registering before the first load lets code 11 events trigger reloads; the unregister in
        // onDestroy stops the bus from reaching this activity once it is gone.
        EventBusUtils.register(this);
        type = getIntent().getStringExtra("type");
        setTitleTxt("讨论组");
        // Only identity 1 gets the add icon, which leads through actionRightClickEvent to
        // CreateGroupActivity; other identities keep the default bar.
        if (mIdentityID == 1) {
            setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_IMG);
            mTitleBar.setRightDrawable(R.mipmap.news_add);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new GroupListAdapter(R.layout.item_grouplist, mDataLists);
        mAdapter.setType(type);
        recyclerView.setAdapter(mAdapter);



        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The item is read from the adapter's own data, which holds whatever list getData
                // last set.
                List<GroupListEntity.ListBean> data = adapter.getData();
               GroupListEntity.ListBean bean = data.get(position);

                if (type == null){
                    // The group id becomes a string by concatenation; for example, id 42 is passed
                    // as "42" together with the group name.
                    RongIM.getInstance().startGroupChat(mContext, bean.getTalk_group_id() + "", bean.getName());
                }else {
                    Intent intent = new Intent();
                    // Activity  B  中把 数据放到 intent 中
                    intent.putExtra("groupid", bean.getTalk_group_id());
                    // 设置结果，并进行传送
                    setResult(2, intent);
                    // 关闭当前Activity
                    finish();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            // Only code 11 triggers a reload; all other codes are ignored.
            case 11:
                getData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here fetches the list on first display and again each time the user comes back,
        // for example after creating a group.
        getData();
    }

    @Override
    public void actionRightClickEvent() {
        super.actionRightClickEvent();
        startNewAcitvity(CreateGroupActivity.class);
    }

    /**
     * 获取数据消息
     */
    private void getData() {

        /***
         * 接口地址
         */
        String url = "https://www.school-app.example/api/talk/group_list";

        /**传参*/
        HttpParams params = new HttpParams();

        HttpRequestUtil.post(mContext, url, mContext.hashCode(), params, new JsonCallback<ResponseBean<GroupListEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<GroupListEntity>> response) {
                ResponseBean<GroupListEntity> responseBean = response.body();

                if (responseBean != null) {
                    GroupListEntity orderDatas = responseBean.data;
                    List<GroupListEntity.ListBean> list = orderDatas.getList();
                    // The same list is saved through spUtils and then shown in the adapter.
                    spUtils.setGroup(list);
                    mAdapter.setNewData(list);


                }
            }

            @Override
            public void onError(Response<ResponseBean<GroupListEntity>> response) {
                super.onError(response);
                // On a failed request the loading dialog is closed and any server message is
                // shown; the current list stays as it was.
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }


}
