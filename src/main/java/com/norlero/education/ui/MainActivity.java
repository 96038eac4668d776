/*
 * Hosts the app's main screen: a bottom navigation fragment swaps content fragments into a
 * container, and this activity wires up the IM, push and update services around it. On creation it
 * installs RongIM user and group providers that return nothing at once and instead fetch the data
 * over HTTP, then refresh RongIM's cache. It starts PlayMusicService, sets up the JPush
 * notification style and alias, and connects to RongIM only when the user has a non-zero identity.
 * Version checking runs getVersion, then checkVersion's dialog, then downFilePremission, which
 * re-enters through the EasyPermissions callbacks after a permission grant. Event bus codes drive
 * status bar colour, logout and role re-selection.
 */
package com.norlero.education.ui;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.UpdateVersionDialog;
import com.norlero.education.entity.GroupEntity;
import com.norlero.education.entity.GroupListEntity;
import com.norlero.education.entity.UserToIdEntity;
import com.norlero.education.entity.VersionEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.interf.OnTabReselectListener;
import com.norlero.education.jpush.PlayMusicService;
import com.norlero.education.service.UpdateService;
import com.norlero.education.ui.main.NavFragment;
import com.norlero.education.ui.user.LoginQuickActivity;
import com.norlero.education.ui.user.RoleOptionActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.widget.NavigationButton;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.AppUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Permission results reach the PermissionCallbacks methods only because onRequestPermissionsResult
 * forwards them to EasyPermissions.
 */
public class MainActivity extends BaseActivity implements NavFragment.OnNavigationReselectListener, EasyPermissions.PermissionCallbacks {
    private NavFragment mNavBar; //底部按钮栏
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * True only between onResume and onPause; being static, one value is shared by every instance
     * of this activity.
     */
    public static boolean isForeground = false;

    /**
     * Installed version code, read in initView and compared with the server's value in getVersion;
     * while it is 0, no update prompt appears.
     */
    int currentCode = 0;
    /**
     * Set only by a successful version response; downFilePremission does nothing while it is null.
     */
    VersionEntity mbean;

    /**
     * Request code 2; both permission callbacks ignore any other code.
     */
    private static final int PERMISSION_ID = 0x002;
    /**
     * Back-press flag; stays true for 2000 ms after a first press.
     */
    private boolean isPressed = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        currentCode = AppUtil.getVersionCode(App.getAppContext());
        // RongIM gets null at first; fetchUserInfo later pushes the real name and avatar into
        // RongIM's cache.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                       @Override
                                       public UserInfo getUserInfo(String userId) {
                                           fetchUserInfo(userId);
                                           //返回空，数据请求成功后再刷新用户信息缓存
                                           return null;
                                       }
                                   }
                , true);

        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                                        @Override
                                        public Group getGroupInfo(String groupId) {
                                            fetchGroupInfo(groupId);

                                            return null;
                                        }
                                    }
                , true);
        // init registers this activity with the event bus, and onDestroy unregisters it.
        init();
        Log.d(TAG, "开启保活");
        Intent intentPlayer = new Intent(this, PlayMusicService.class);
        startService(intentPlayer);
        LoginManger.getUserToken();
        // Registers the custom notification layout under builder id 2 before the alias is set.
        setStyleBasic();
        setAlias();
        // An identity of 0 means no role has been chosen, so the IM session is logged out instead
        // of connected.
        int identityID = LoginManger.getIdentityID();
        if (identityID != 0) {//如果没有身份不能连接融云
            String im_token = spUtils.geImToken();
            // With an empty IM token, RongIM is neither connected nor logged out.
            if (!TextUtils.isEmpty(im_token)) {
                RongIM.connect(im_token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.e("11111111", "onTokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String userid) {
                        Log.e("1111111", "onSuccess userid:" + userid);
                        // Message icons are enabled only after a successful connect.
                        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
                        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorcode) {
                        Log.e("1111111", "onError errorcode:" + errorcode.getValue());
                    }
                });
            }
        } else {
            RongIM.getInstance().logout();//退出融云
        }

        // Both requests run independently, and neither waits for the other or for the IM connect.
        getVersion();
        getData();
    }

    /**
     * Posts with empty parameters and stores the returned group list in spUtils; a failure only
     * closes the loading dialog.
     */
    private void getData() {
        HttpParams httpParams = new HttpParams();
        HttpRequestUtil.post(mContext, "http://api.school.example/api/talk/group_list", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<GroupListEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<GroupListEntity>> response) {
                ResponseBean<GroupListEntity> body = response.body();
                // The list is stored even if getList returns null, as long as the body and its
                // data exist.
                if (body != null && body.data != null) {
                    GroupListEntity data = body.data;
                    List<GroupListEntity.ListBean> list = data.getList();
                    spUtils.setGroup(list);
                }
            }

            @Override
            public void onError(Response<ResponseBean<GroupListEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                response.body();

            }
        });
    }

    /**
     * Called from the RongIM user provider for each unknown user id.
     */
    private void fetchUserInfo(String uid) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", uid);
        HttpRequestUtil.get(mContext, "http://api.school.example/api/user/getUserByUserId", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserToIdEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserToIdEntity>> response) {

                if (response.body() != null && response.body().data != null) {
                    UserToIdEntity data = response.body().data;
                    String avatar = data.getAvatar();
                    // Shadows the parameter, so the cache entry is keyed by the server's uid, e.g.
                    // 42 becomes "42", not by the requested string.
                    int uid = data.getUid();
                    String realname = data.getRealname();
                    // A missing avatar gives a UserInfo with a null portrait instead of parsing
                    // null.
                    if (avatar == null) {
                        UserInfo userInfo = new UserInfo("" + uid, realname, null);
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } else {
                        Uri uri = Uri.parse(avatar);
                        UserInfo userInfo = new UserInfo("" + uid, realname, uri);
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<UserToIdEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // The toast joins status and msg with three spaces, e.g. 500 and "error" show as
                // "500   error".
                if (response.body() != null) {

                      ToastUtil.show(response.body().status + "   " + response.body().msg);
                }
            }
        });
    }

    /**
     * Called from the RongIM group provider; the response builds a Group and refreshes RongIM's
     * group cache.
     */
    private void fetchGroupInfo(String talk_group_id) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("talk_group_id", talk_group_id);
        HttpRequestUtil.get(mContext, "http://api.school.example/api/talk/group_view", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<GroupEntity>>() {


            @Override
            public void onSuccess(Response<ResponseBean<GroupEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    GroupEntity data = response.body().data;
                    int talk_group_id = data.getTalk_group_id();
                    String name = data.getName();
                    String image = data.getImage();
                    // A null image gives a group with no portrait URI.
                    Group groupInfo = new Group("" + talk_group_id, name, image != null ? Uri.parse(image) : null);
                    RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                }
            }

            @Override
            public void onError(Response<ResponseBean<GroupEntity>> response) {
                super.onError(response);
                closeLoadingDialog();

                if (response.body() != null) {
                  ToastUtil.show(response.body().status + "   " + response.body().msg);
                }
            }
        });
    }

    /**
     * The alias is the user id as a decimal string; 1 and 2 are JPush sequence numbers that tell
     * the set and delete calls apart in their callbacks.
     */
    private void setAlias() {
        int userId = LoginManger.getUserId();
        // 设置极光推送别名
        JPushInterface.setAlias(this,1,  userId + "");
    }

    private void deleteAlias() {
        // 删除极光推送别名
        JPushInterface.deleteAlias(this,2);
    }

    /**
     * Maps the two flags to notification defaults: vibrate only, sound only, or all; with both
     * false, only lights are used.
     */
    private void setSoundAndVibrate(boolean isOpenSound, boolean isOpenVibrate) {

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.logo;
        if (isOpenVibrate && !isOpenSound) {
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
        } else if (isOpenSound && !isOpenVibrate) {
            builder.notificationDefaults = Notification.DEFAULT_SOUND;
        } else if (isOpenSound && isOpenVibrate) {
            builder.notificationDefaults = Notification.DEFAULT_ALL;
        } else {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        }

        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    /**
     * Notifications sent with builder id 2 use this custom layout and show the logo in both the
     * status bar and the layout icon.
     */
    private void setStyleBasic() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this,
                R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
        builder.statusBarDrawable = R.mipmap.logo;
        builder.layoutIconDrawable = R.mipmap.logo;
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    /**
     * Hides the action bar and gives the NavFragment found in the layout the fragment manager, the
     * main_container id and this activity as its reselect listener.
     */
    private void init() {
        showActionBar(false);
        EventBusUtils.register(this);
        FragmentManager fm = this.getSupportFragmentManager();
        /* 底部按钮栏 */
        mNavBar = (NavFragment) fm.findFragmentById(R.id.fag_nav);
        /* fm是Fragment管理器 */
        mNavBar.setup(this, fm, R.id.main_container, this);
    }

    @Override/* 重复选中 */
    public void onReselect(NavigationButton navigationButton) {
        // 当重复点击Tab时触发
        // 获取到当前Tab对应的fragment
        Fragment fragment = navigationButton.getFragment();
        // Fragments that don't implement OnTabReselectListener ignore a repeated tap on their tab.
        if (fragment != null && fragment instanceof OnTabReselectListener) {
            // 当前的fragment实现了OnTabReselectListener接口
            // 那么就进行强制类型转换并调用onTabReselect方法
            OnTabReselectListener listener = (OnTabReselectListener) fragment;
            listener.onTabReselect();
        }
    }

    @Override
    public void setActionBarStyle(TitleBarLayout.ActionType actionType) {
        super.setActionBarStyle(actionType);
    }

    @Override
    public void onBackPressed() {//点两次返回键退出
        // A second press within 2000 ms of the first calls super and leaves the activity; e.g.
        // presses at 0 s and 1.5 s exit, while a press at 2.5 s only shows the toast again.
        if (isPressed) {
            super.onBackPressed();
        } else {
            isPressed = true;
            ToastUtil.show("再按一次退出程序");
            // The Handler belongs to the main thread's looper, so the flag is reset on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPressed = false;
                }
            }, 2000);
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        // Codes other than 108, 6, 7 and 12 are ignored.
        switch (eventBusEvent.getCode()) {
            case 108: // 切换状态栏字体颜色
                // Only the exact string "black" selects dark status bar text; any other value, or
                // null, selects light text, and init applies the change.
                String style = (String) eventBusEvent.getData();
                if ("black".equals(style)) {
                    mImmersionBar.statusBarDarkFont(true, 0f);
                } else {
                    mImmersionBar.statusBarDarkFont(false, 0f);
                }
                mImmersionBar.init();
                break;
            // Codes 6 and 7 both end the session the same way.
            case 6:
                logout();
                break;
            case 7:
                logout();
                break;
            case 12: // 重新选择身份
                // Every activity is finished before RoleOptionActivity starts, so the user can't
                // go back to the old role's screens.
                App.activityManager.finishAllActivity();
                startNewAcitvity(RoleOptionActivity.class);
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The push alias is removed first, so notifications stop targeting this user; then the IM
        // session and stored login are cleared before the login screen opens.
        deleteAlias();
        RongIM.getInstance().logout();
        LoginManger.loginOut();

        finishCurrentAty(this);
        startNewAcitvity(LoginQuickActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the event bus from delivering events to the
        // destroyed activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Prompts only when the server's code is greater than the installed one and the installed one
     * is positive; e.g. 12 against 10 shows the dialog, and 12 against 12 does not.
     */
    private void getVersion() {
        HttpParams httpParams = new HttpParams();
        HttpRequestUtil.get(mContext, "http://api.school.example/api/config/androidUpdateVer", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<VersionEntity>>() {



            @Override
            public void onSuccess(Response<ResponseBean<VersionEntity>> response) {
                if (response.body() != null && response.body().data != null) {
                    mbean = response.body().data;
                    if (mbean.getVersionVersionAndroid() > currentCode && currentCode > 0)
                        checkVersion();
                }
            }

            @Override
            public void onError(Response<ResponseBean<VersionEntity>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * The dialog shows the download URL and the release notes; tapping update starts the download
     * flow and closes the dialog.
     */
    private void checkVersion() {
        UpdateVersionDialog builder = new UpdateVersionDialog(mContext, mbean);
        builder.showWithContent(mbean.getVersionVersionAndroidUrl(), mbean.getVersionVersionAndroidExplain());
        builder.setOnCheckVersionBtn(new UpdateVersionDialog.OnUpCheckVersionListener() {
            @Override
            public void onUpdate(VersionEntity bean) {
                downFilePremission();
                builder.dismiss();
            }
        });
    }

    /**
     * When permission is granted, the download needs mounted external storage, and
     * App.isDownLoading stops a second UpdateService from being started.
     */
    private void downFilePremission() {
        if (mbean != null) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, "没有外部存储!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (App.isDownLoading) {
                    showToast(getString(R.string.app_name) + "正在下载中...");
                } else {
                    showToast(getString(R.string.app_name) + "准备开始下载...");
                    UpdateService.newInstancService(mContext, mbean.getVersionVersionAndroidUrl());
                }
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, "请授予保存文件权限",
                        PERMISSION_ID, perms);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-enters the download flow now that storage can be written.
        if (requestCode == PERMISSION_ID) {
            downFilePremission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_ID) {
            Toast.makeText(this, "没有外部存储权限!", Toast.LENGTH_SHORT).show();
            // When the user has chosen not to be asked again, only the app settings screen can
            // grant the permission, so that dialog is shown.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this).build().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions would never call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume, so it is already true while the rest of the
        // resume runs.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to UMShareAPI so that UMeng share or login flows receive
        // their callbacks.
        UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
