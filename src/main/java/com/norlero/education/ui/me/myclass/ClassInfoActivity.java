/*
 * Shows one class's name and background image from intent extras and offers four actions: change
 * background, rename, class settings and leave. The first three rows are hidden, and their clicks
 * ignored, unless mIdentityID is 1. Leaving is open to every user after a confirm dialog. The
 * activity listens on EventBus from initView to onDestroy. A 103 event with a ListBean refreshes
 * the name and image, and a 103 without data closes the screen. Leaving posts 103 and 106, and an
 * end_class of 1 in the reply finishes all tracked activities and opens RoleOptionActivity.
 */
package com.norlero.education.ui.me.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.ClassOutDialog;
import com.norlero.education.entity.ClassOutEntity;
import com.norlero.education.entity.MyClassEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.message.ClassQuanBgActivity;
import com.norlero.education.ui.user.RoleOptionActivity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.GlideImageUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;

public class ClassInfoActivity extends BaseActivity {
    @BindView(R.id.classinfo_img)
    ImageView classinfoImg;
    @BindView(R.id.classinfo_name)
    TextView classinfoName;
    @BindView(R.id.classinfo_head)
    LinearLayout classinfoHead;
    @BindView(R.id.classinfo_changename)
    LinearLayout classinfoChangename;
    @BindView(R.id.classinfo_set)
    LinearLayout classinfoSet;

    @BindView(R.id.classinfo_out)
    LinearLayout classinfoOut;
    private String classname;
    private String img;
    /**
     * classname, img and classid are read once from the extras in initView and passed on to the
     * screens opened from here.
     */
    private String classid;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_class_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers first, so a 103 posted by ChangeClassNameActivity reaches this screen while it
        // waits underneath. onDestroy unregisters before calling super.
        EventBusUtils.register(this);
       Intent intent = getIntent();
        classname = intent.getStringExtra("classname");
        classid = intent.getStringExtra("classid");
        img = intent.getStringExtra("img");
        classinfoName.setText(classname);
        GlideImageUtil.loadCenterCropImage(mContext,img,classinfoImg);
        setTitleTxt("班级");
        // Hiding the rows matches the mIdentityID check repeated in each of their click cases.
        if(mIdentityID!=1){
            classinfoHead.setVisibility(View.GONE);
            classinfoChangename.setVisibility(View.GONE);
            classinfoSet.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent event) {
        if (event.getCode() == 103) {
            MyClassEntity.ListBean data = (MyClassEntity.ListBean) event.getData();
            // A 103 without data closes this screen. With data it carries the renamed class from
            // ChangeClassNameActivity.
            if(data==null){
                finish();
            }else{
                String name = data.getClass_name();
                String img = data.getBgimg();
                GlideImageUtil.loadCenterCropImage(mContext,img,classinfoImg);
                classinfoName.setText(name);
            }

        }
    }

    @OnClick({R.id.classinfo_head, R.id.classinfo_changename, R.id.classinfo_out, R.id.classinfo_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.classinfo_head:
                // Checked again on click, so the action stays blocked even if the row is visible.
                if(mIdentityID==1){
                    Intent intent = new Intent(mContext, ClassQuanBgActivity.class);
                    intent.putExtra("classid",classid);
                    intent.putExtra("classname",classname);

                    startNewAcitvity(intent);
                }

                break;
            case R.id.classinfo_changename:
                if(mIdentityID==1){
                    ChangeClassNameActivity.newInstance(this, classname, classid,img);
                }

                break;
            case R.id.classinfo_out:

                // outClass runs only from the dialog listener, and the listener's int argument is
                // not used.
                final ClassOutDialog outDialog = new ClassOutDialog(mContext);
                outDialog.setTitle("是否退出该班级？");
                outDialog.setOnclickListener(new ClassOutDialog.DiscussInfoListener() {
                    @Override
                    public void onClick(int p) {
                        outClass();
                    }
                });
                outDialog.show();

                break;
            case R.id.classinfo_set:
                if(mIdentityID==1){
                    Intent intent = new Intent(mContext, ClassSetActivity.class);
                    intent.putExtra("classid",classid);

                    startNewAcitvity(intent);
                }

                break;
        }
    }

    /**
     * Posts only class_id to the class-out endpoint and shows a loading dialog until the reply
     * arrives.
     */
    private void outClass() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
         String avater = userInfo.getAvatar();
        httpParams.put("class_id", classid);

        HttpRequestUtil.post(mContext, "http://www.school.example/api/classes/classOut", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<ClassOutEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<ClassOutEntity>> response) {
                closeLoadingDialog();
                ToastUtil.show(response.body().msg);
                // Code 103 without data makes any registered screen using the handler above close
                // itself. No handler for 106 exists in this activity.
                EventBusUtils.sendEvent(new EventBusEvent<>(103));
                EventBusUtils.sendEvent(new EventBusEvent<>(106));
                if (response.body().data != null) {

                    ClassOutEntity bean = response.body().data;
                    int end_class = bean.getEnd_class();
                    // When the server reports end_class 1, App.activityManager.finishAllActivity
                    // runs and RoleOptionActivity starts. Otherwise only this screen closes.
                    if (end_class == 1) {
                        App.activityManager.finishAllActivity();
                        startNewAcitvity(RoleOptionActivity.class);
                    }
                }
                // Runs on every success path, including after the role screen has been started.
                finish();

            }

            @Override
            public void onError(Response<ResponseBean<ClassOutEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // The server message is shown only when an error body was parsed.
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }
}
