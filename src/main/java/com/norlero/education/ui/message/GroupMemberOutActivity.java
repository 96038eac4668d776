/*
 * Picker screen for removing group members: it loads the group's members, leaves out the current
 * user, and lets each row be ticked or unticked. Tapping the right-hand "完成" title-bar text
 * returns the ticked members to the caller as a UidEntity1 under "ResultPickCLASS" with RESULT_OK,
 * the extra and code that GroupMemberActivity's removal branch reads.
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
import com.norlero.education.adapter.GroupMemberOutAdapter;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.GroupMemberEntity;
import com.norlero.education.entity.UidEntity1;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberOutActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private GroupMemberOutAdapter mAdapter;
    /**
     * The adapter's starting list; getData replaces it through setNewData, so item clicks read
     * rows from mAdapter.getData().
     */
    private ArrayList<GroupMemberEntity.ListBean> mDataLists=new ArrayList<>();

    private String talk_group_id;

    private String type;
    /**
     * The current user's uid, read in initView before getData runs so the load can leave that user
     * out.
     */
    private int uid;
    private String classid;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_group_member_out;
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("删除成员");

        Intent intent= this.getIntent();
        talk_group_id=intent.getStringExtra("talk_group_id");
        type = intent.getStringExtra("type");
        classid=intent.getStringExtra("classid");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        mTitleBar.setRightTextString("完成");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter=new GroupMemberOutAdapter(R.layout.item_group_member_out,mDataLists);
        // A tap flips the row's is_select between 0 and 1 and redraws only that row; only rows
        // left at 1 are returned.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<GroupMemberEntity.ListBean> data = mAdapter.getData();
                GroupMemberEntity.ListBean listBean = data.get(position);

                int is_select = listBean.getIs_select();
                if (is_select==0){
                    listBean.setIs_select(1);
                }else {
                    listBean.setIs_select(0);

                }
                mAdapter.notifyItemChanged(position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        UserEntity userInfo = spUtils.getUserInfo();
        // Must be set before getData, whose callback compares every member with this uid.
        uid = userInfo.getUid();
        getData();

    }

    private void getData(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("talk_group_id",talk_group_id);
        HttpRequestUtil.post(mContext, "http://www.edu-app.example/api/talk/get_group_join", mContext.hashCode(),httpParams, new JsonCallback<ResponseBean<GroupMemberEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<GroupMemberEntity>> response) {
                ResponseBean<GroupMemberEntity> body = response.body();
                if (body!=null){
                    GroupMemberEntity data = body.data;
                    int is_group_owner = data.getIs_group_owner();
                    List<GroupMemberEntity.ListBean> list = data.getList();
                    // Removes entries whose uid equals the current user's, so the user cannot tick
                    // themselves.
                    for (int i = 0; i < list.size(); i++) {
                        GroupMemberEntity.ListBean listBean = list.get(i);
                        if (uid==listBean.getUid()){
                            list.remove(i);
                        }
                    }
                    mAdapter.setNewData(list);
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
     * Copies each ticked row into a UidEntity1.ListBean with its uid, role, class id and group
     * join id. The join id is what GroupMemberActivity's minusMember sends. classNames stays
     * empty. With nothing ticked an empty list is returned, and the caller then sends no request.
     */
    @Override
    public void actionRightClickEvent() {
        UidEntity1 uidEntity = new UidEntity1();

        List<UidEntity1.ListBean> mUidList=new ArrayList<>();
        List<String> classNames=new ArrayList<>();

        //  选中的放入list中
        List<GroupMemberEntity.ListBean> data1 = mAdapter.getData();
        for (GroupMemberEntity.ListBean itemEntity:data1) {
            if (itemEntity.getIs_select()==1){
                mUidList.add(new UidEntity1.ListBean(itemEntity.getUid(),itemEntity.getRole(),itemEntity.getClass_id(),itemEntity.getTalk_group_join_id()));
            }
        }
        uidEntity.setList(mUidList);
        uidEntity.setClassNames(classNames);
        Intent data = new Intent();
        data.putExtra("ResultPickCLASS", uidEntity);

        // RESULT_OK is set even when nothing is ticked, so the caller's removal branch always
        // runs.
        setResult(RESULT_OK, data);// 标示结果
        finishCurrentAty(this);
    }


}
