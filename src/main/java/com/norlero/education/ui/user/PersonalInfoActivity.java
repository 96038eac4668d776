/*
 * Shows the signed-in user's avatar, nickname, school and email, and sends each edit to its own
 * screen or request. initView registers for EventBus events and starts a chained load: the
 * user-info request fills userEntity and the views, then a class-management request for the same
 * uid replaces the real name. A photo picked in the avatar picker comes back through
 * onActivityResult, which uploads the file in send and then, in onSubmit, posts the returned URL
 * together with the shown name, class and group. The saved user goes to spUtils and event 8 is
 * broadcast. Events 8, 9 and 10 patch userEntity and the matching view, and they change nothing
 * while userEntity is still null.
 */
package com.norlero.education.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.FileEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.PicturesSelectorUtil;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    GlideImageView mIvAvatar;
    @BindView(R.id.tv_nick_name)
    TextView mTvNickName;
    /**
     * getUserInfo fills this view with the school name and event 10 writes a mobile number into
     * it; its row opens ChooseSchoolActivity.
     */
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.tv_email)
    TextView mTvEmail;

    /**
     * Stays null until the first getUserInfo request succeeds; the nickname and email rows,
     * onSubmit and the event handlers all check it, so they do nothing before loading finishes.
     */
    UserEntity userEntity;
    /**
     * Holds the last picked image file, the cropped file when one exists.
     */
    private String path;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("个人信息");
        // Registered before the load starts so events 8 to 10 reach this screen; onDestroy
        // unregisters it.
        EventBusUtils.register(this);
        getUserInfo();
    }


    @OnClick({R.id.layout_avatar, R.id.layout_pass, R.id.layout_email, R.id.layout_mobile, R.id.layout_nick_name})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layout_avatar://头像
                // The picked photo is handled in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                PicturesSelectorUtil.chooseSinglePhotos4Squa(this, true);
                break;
            case R.id.layout_email://邮箱
                if (userEntity != null) {
                    // Passes the current email so the binding screen can show it.
                    BindEmailActivity.newInstance(this, userEntity.getEmail());
                }

                break;
            // Although the row id is layout_mobile, this entry switches school, matching the
            // school name shown in mTvMobile.
            case R.id.layout_mobile://切换学校
                startNewAcitvity(ChooseSchoolActivity.class);

                break;
            case R.id.layout_nick_name:
                if (userEntity != null) {
                    // Class and group go along with the name because onSubmit-style updates send
                    // all three together.
                    NickNameActivity.newInstance(this, userEntity.getRealname(),
                            userEntity.getApp_classes(), userEntity.getApp_group());
                }
                break;
            case R.id.layout_pass:
                startNewAcitvity(ChangePassActivity.class);
                break;

        }
    }


    /**
     * Code 8 reads the real name from the user stored in spUtils rather than from the event. Codes
     * 9 and 10 expect a String payload, and an empty one is ignored.
     */
    @Subscribe
    public void onEventThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            case 8:
                UserEntity userInfo = spUtils.getUserInfo();
                String realname = userInfo.getRealname();
                if (userEntity!=null) {
                    userEntity.setRealname(realname);
                    mTvNickName.setText(realname);
                }
                break;
            case 9:
                String email = (String) eventBusEvent.getData();
                if (!TextUtils.isEmpty(email)) {
                    if (userEntity != null) {
                        userEntity.setEmail(email);
                        mTvEmail.setText(email);
                    }
                }
                break;
            case 10:
                String mobile = (String) eventBusEvent.getData();
                if (!TextUtils.isEmpty(mobile)) {
                    if (userEntity != null) {
                        userEntity.setMobile(mobile);
                        mTvMobile.setText(mobile);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);// 图片、视频、音频选择结果回调
                    if (selectList == null || selectList.size() < 1) {
                        return;
                    }

                    // Prefers the cropped file; when no cropped path is set, for example when
                    // cropping was skipped, it falls back to the original path.
                    path = selectList.get(0).getCutPath();
                    if (TextUtils.isEmpty(path)) {
                        path = selectList.get(0).getPath();
                    }
                    send(path);
                    break;
            }
        }
    }

    /**
     * Uploads the image as a multipart file under the key "files[0]". On status 1 it passes the
     * first returned URL to onSubmit and leaves the loading dialog open across both requests, so
     * onSubmit or an error callback is what closes it.
     */
    private void send(String cutPath) {
        showLoadingDialog();
        HttpParams httpParams = new HttpParams();
        File file = new File(cutPath);
        httpParams.put("files[0]", file);
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/upload/add", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<FileEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<FileEntity>> response) {
                ResponseBean<FileEntity> body = response.body();
                if (body != null && body.status == 1) {
                    FileEntity data = body.data;
                    FileEntity.ListBean listBean = data.getList().get(0);
                    listBean.getFile_id();
                    String url = listBean.getUrl();
                    onSubmit(url);
                }
            }

            @Override
            public void onError(Response<ResponseBean<FileEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    /**
     * @param data 头像地址
     */
    private void onSubmit(String data) {
        // With no loaded user the update can't carry class and group, so the dialog opened in send
        // is closed and the uploaded URL is dropped.
        if (userEntity == null) {
            closeLoadingDialog();
            return;
        }
        showWaitLoadingDialog();

        // The name is taken from the view, trimmed, so the server gets what the screen shows along
        // with the new avatar.
        String realname = mTvNickName.getText().toString().trim();

        HttpParams httpParams = new HttpParams();
        httpParams.put("avatar", data);
        httpParams.put("realname", realname);
        httpParams.put("class_id", userEntity.getApp_classes());
        // The key "rold" carries the app group, the same way the class-management request below
        // does.
        httpParams.put("rold", userEntity.getApp_group());
        HttpRequestUtil.post(mContext, "https://www.school-app.example/api/user/updateInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                ResponseBean<UserEntity> body = response.body();
                if (body == null || body.data == null) {
                    return;
                }
                ToastUtil.show("保存成功");
                // This local variable shadows the field, so the field keeps its old data. The
                // event 8 sent below also reaches this activity's own onEventThread, which copies
                // only the real name from the user just stored.
                UserEntity userEntity = body.data;
                spUtils.setUserInfo(userEntity);
                String avatar = userEntity.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    mIvAvatar.loadCircleImage(avatar);
                }

                EventBusUtils.sendEvent(new EventBusEvent<Integer>(8));//刷新个人中心界面
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Runs two GET requests in a chain. The dialog opened here is closed by whichever callback
     * ends the chain: an empty first response, an error, or the second response.
     */
    private void getUserInfo() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity entity = spUtils.getUserInfo();
        // A stored group of 0 makes the request send the visitor id saved by RoleOptionActivity as
        // "role". For example, group 0 with visitor id 3 sends role=3; any other group sends no
        // role.
        if (entity!=null) {
            int identityID = entity.getApp_group();
            if (identityID == 0){
                identityID = spUtils.getVisitorId();
                httpParams.put("role",identityID);
            }
        }

        HttpRequestUtil.get(mContext, "https://www.school-app.example/api/user/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    userEntity = response.body().data;
                    // A blank avatar is turned into "" so loadCircleImage always gets a non-null
                    // string.
                    if (TextUtils.isEmpty(response.body().data.getAvatar())) {
                        response.body().data.setAvatar("");
                    }
                    // Only non-empty values replace the text already in the views.
                    if (!TextUtils.isEmpty(response.body().data.getRealname())) {
                        mTvNickName.setText(response.body().data.getRealname());
                    }
                    mIvAvatar.loadCircleImage(response.body().data.getAvatar());
                    if (!TextUtils.isEmpty(response.body().data.getEmail())) {
                        mTvEmail.setText(response.body().data.getEmail());
                    }
                    if (!TextUtils.isEmpty(response.body().data.getSchool_name())) {
                        mTvMobile.setText(response.body().data.getSchool_name());
                    }

                    // The second request is keyed by uid, class and group; a non-empty real name
                    // from it overrides the one shown from the first.
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("uid",userEntity.getUid());
                    httpParams.put("class_id", userEntity.getApp_classes());
                    httpParams.put("rold", userEntity.getApp_group());
                    HttpRequestUtil.get(mContext, "https://www.school-app.example/api/class_manage/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
                        @Override
                        public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                            closeLoadingDialog();
                            if (response.body() != null&&response.body().data!=null) {
                                if (!TextUtils.isEmpty(response.body().data.getRealname())) {
                                    userEntity.setRealname(response.body().data.getRealname());
                                    mTvNickName.setText(response.body().data.getRealname());
                                }

                            }
                        }

                        @Override
                        public void onError(Response<ResponseBean<UserEntity>> response) {
                            super.onError(response);
                            closeLoadingDialog();
                            if (response.body() != null) {
                                // The toast joins status and message with spaces.
                                ToastUtil.show(response.body().status+"   "+response.body().msg);
                            }
                        }
                    });
                } else {
                    closeLoadingDialog();
                }
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().status+"   "+response.body().msg);
                }
            }
        });
    }
}
