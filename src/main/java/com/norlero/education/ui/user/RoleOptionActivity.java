/*
 * Lets a visitor choose the parent, student or teacher role. A click stores the numeric identity
 * as the visitor id in spUtils and fetches user info with it as "role". On success it saves the
 * user, the identity taken from app_group and the uid, then opens LoginOptionActivity with the
 * chosen identity. PersonalInfoActivity later reads that visitor id as its role when the stored
 * group is 0. The "type" extra picks the next screen in onIdentity, and event 7 logs out and opens
 * quick login.
 */
package com.norlero.education.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.Subscribe;

public class RoleOptionActivity extends BaseActivity {
    /**
     * Intent extra key that carries type.
     */
    private static final String BEAN = "bean";

    /**
     * 0 until a role is clicked; the click handler sets 1 for teacher, 2 for parent and 3 for
     * student.
     */
    private int identity;
    /**
     * Defaults to 0 when the extra is missing; in onIdentity only 1 leads to MainActivity.
     */
    private int type;

    public static void newInstance(Context context,int type) {
        Intent intent = new Intent(context, RoleOptionActivity.class);
        intent.putExtra(BEAN, type);
        PageSwitchUtil.start(context, intent);
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_role_option;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("");
        type = getIntent().getIntExtra(BEAN, 0);

        EventBusUtils.register(this);
    }


    @OnClick({R.id.tv_parents, R.id.tv_teacher, R.id.tv_student})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_parents://家长
                identity = 2;
                break;
            case R.id.tv_student://学生
                identity = 3;
                break;
            case R.id.tv_teacher://老师
                identity = 1;
                break;
        }

        // Stored before the request, so the chosen role persists even if the request fails.
        spUtils.setVisitorId(identity);
        getUserInfo();
    }

    private void getUserInfo() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        spUtils.getUserInfo();
        httpParams.put("role",identity);
        HttpRequestUtil.get(mContext, "http://www.school-app.example/api/user/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    UserEntity userEntity = response.body().data;
                    spUtils.setUserInfo(userEntity);
                    // The saved identity comes from the server's app_group, not from the clicked
                    // value.
                    spUtils.setIdentityID(userEntity.getApp_group());

                    spUtils.setUserID(userEntity.getUid());

                    // Passes the clicked identity rather than the stored one.
                    LoginOptionActivity.newInstance(mContext,identity);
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

    /**
     * Posts the identity. Any non-null body stores it and shows the server message. Both branches
     * then clear the activity stack through App.activityManager before starting MainActivity when
     * type is 1, or LoginOptionActivity otherwise.
     */
    private void onIdentity(final int identity) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("identity", identity);
        HttpRequestUtil.post(mContext, "http://www.school-app.example/api/user_group/identity", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
            @Override
            public void onSuccess(Response<ResponseBean<Void>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    spUtils.setIdentityID(identity);
                    ToastUtil.show(response.body().msg);
                    if (type == 1) {
                        App.activityManager.finishAllActivity();
                        startNewAcitvity(MainActivity.class);
                    } else {
                        App.activityManager.finishAllActivity();
                        startNewAcitvity(LoginOptionActivity.class);
                    }

                }
            }

            @Override
            public void onError(Response<ResponseBean<Void>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Subscribe
    public void onEventThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            // Event 7 closes this screen, logs out through LoginManger and opens the quick-login
            // screen.
            case 7:
                finish();
                LoginManger.loginOut();
                startNewAcitvity(LoginQuickActivity.class);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no event arrives during destruction.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
