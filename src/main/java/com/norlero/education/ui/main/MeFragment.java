/*
 * Shows the signed-in user's avatar and real name on the "me" tab, and opens the personal-info,
 * role, about and settings screens. On view setup it subscribes to the event bus. If LoginManger
 * reports the user online, it fetches the profile from the server; otherwise it clears the avatar.
 * Later bus events with codes 5, 8, 9 and 10 fetch the profile again, and code 6 resets the avatar
 * and name label to the signed-out state. The subscription made in initView is removed in
 * onDestroy, so the two calls must stay paired.
 */
package com.norlero.education.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.sys.AboutActivity;
import com.norlero.education.ui.user.PersonalInfoActivity;
import com.norlero.education.ui.user.RoleOptionActivity;
import com.norlero.education.ui.user.SettingActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;

//fragment我的界面
public class MeFragment extends BaseFragment {
    @BindView(R.id.iv_avatar)//头像
            GlideImageView mIvAvatar;
    @BindView(R.id.tv_user_name)
    TextView mTvNickName;

    @Override
    protected void initView(View view) {
        EventBusUtils.register(this);
        if (LoginManger.checkOnLine()) {
            showWaitLoadingDialog();
            getUserInfo();
        } else {
            // When signed out, only the avatar is reset here; the name label keeps the text from
            // the layout.
            mIvAvatar.loadCircleImage("");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_me;
    }

    @OnClick({R.id.tv_setting, R.id.layout_about, R.id.layout_user, R.id.layout_role_option})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // checkOnLogin guards only this entry and settings; when it returns false nothing
            // starts here. Role option and about open whatever the login state.
            case R.id.layout_user://登录(未登录)  个人信息(已登录)
                if (LoginManger.checkOnLogin(mContext)) {
                    startNewActivity(PersonalInfoActivity.class);
                }
                break;
            case R.id.layout_role_option://角色选择
                startNewActivity(RoleOptionActivity.class);
                break;
            case R.id.layout_about://关于
                startNewActivity(AboutActivity.class);
                break;
            case R.id.tv_setting://设置
                if (LoginManger.checkOnLogin(mContext)) {
                    startNewActivity(SettingActivity.class);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event. Codes 5,
     * 8, 9 and 10 all run the same fetch, 6 clears the views without a request, and any other code
     * is ignored.
     */
    @Subscribe//统一全部放在此事件处理（事件类型）
    public void onEventThread(EventBusEvent event) {
        switch (event.getCode()) {
            case 5://更新头像
                showWaitLoadingDialog();
                getUserInfo();
                break;
            case 6://退出登录
                mIvAvatar.loadCircleImage("");
                mTvNickName.setText("登录/注册");
                break;
            case 8://审核
                showWaitLoadingDialog();
                getUserInfo();
                break;
            case 9://修改状态
                showWaitLoadingDialog();
                getUserInfo();
                break;
            case 10://退班后重新创建班级
                showWaitLoadingDialog();
                getUserInfo();
                break;

        }
    }

    /**
     * The query comes from the cached user. A role parameter is sent only when a cached user
     * exists and its app_group is 0, and then the stored visitor id is sent in its place. For
     * example, app_group 3 sends no role, and a null cached user sends an empty parameter set. The
     * response fills the name and avatar views.
     */
    private void getUserInfo() {
        showWaitLoadingDialog();
        HttpParams params = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null){
            int role = userInfo.getApp_group();
            if (role==0){
                role = spUtils.getVisitorId();
                params.put("role", role);
            }
        }

        HttpRequestUtil.get(mContext, "https://www.school-portal.example/api/user/getUserInfo",
                mContext.hashCode(), params, new JsonCallback<ResponseBean<UserEntity>>() {
                    @Override
                    public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                        // The dialog is closed before the body checks, so it goes away even when
                        // data is null.
                        closeLoadingDialog();
                        if (response.body() != null) {

                            if (response.body().data != null) {
                                // A null or empty avatar is set to "" before it is loaded. The
                                // name is replaced only when realname is non-empty, so an empty
                                // realname leaves the label as it was, for example still showing
                                // the signed-out text.
                                if (TextUtils.isEmpty(response.body().data.getAvatar()))
                                    response.body().data.setAvatar("");
                                if (!TextUtils.isEmpty(response.body().data.getRealname()))
                                    mTvNickName.setText(response.body().data.getRealname());
                                mIvAvatar.loadCircleImage(response.body().data.getAvatar());

                            }

                        }
                    }

                    @Override
                    public void onError(Response<ResponseBean<UserEntity>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        // A toast of status and message appears only when the error response has a
                        // body; otherwise only the superclass handling runs.
                        if (response.body() != null)
                            ToastUtil.show(response.body().status + "   " + response.body().msg);
                    }
                });
    }
}
