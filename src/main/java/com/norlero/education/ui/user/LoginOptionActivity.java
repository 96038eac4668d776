/*
 * Shows what to do after login: create or join a class, read instructions, or enter visitor mode.
 * The behaviour depends on an identity value. initView takes that value from the launch extra, or,
 * when the extra is 0 or absent, from the saved user's group, and sets the create-button label
 * from it. Click handling branches on the same value: 1 leads to teacher screens, 2 and 3 to the
 * invite and parent-query screens. Visitor mode fetches fresh user info, saves it, logs out of IM
 * and restarts the app at MainActivity.
 */
package com.norlero.education.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.classes.ClassesCreateActivity;
import com.norlero.education.ui.index.classes.ClassesQueryActivity;
import com.norlero.education.ui.parent.classes.ClassesQueryParActivity;
import com.norlero.education.ui.parent.classes.InvitingTeacherActivity;
import com.norlero.education.ui.sys.InstructionsActivity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;

public class LoginOptionActivity extends BaseActivity {
    /**
     * Static and overwritten on each initView with the raw extra, possibly 0. The instructions
     * click passes this value rather than mIdentityID.
     */
    public static int role;
    private static final String BEAN = "bean";
    @BindView(R.id.tv_create_class)
    TextView tv_create_class;
    /**
     * Either the passed role or the saved app group; values other than 1, 2 and 3 make the create
     * and join taps do nothing.
     */
    private int mIdentityID;//身份ID

    /**
     * Puts role under the bean extra, which initView reads back with a default of 0.
     */
    public static void newInstance(Context context, int role) {
        Intent intent = new Intent(context, LoginOptionActivity.class);
        intent.putExtra(BEAN, role);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_option;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("登录选项");
        role = getIntent().getIntExtra(BEAN, 0);
        //传入的身份优先于已保存的用户身份
        if (role != 0)
            mIdentityID = role;
        else
            mIdentityID = spUtils.getUserInfo().getApp_group();
        // For identities outside 1 to 3, the label keeps whatever the layout defines.
        switch (mIdentityID) {
            case 1:
                tv_create_class.setText("创建班级");
                break;
            case 2:
                tv_create_class.setText("邀请老师创建班级");
                break;
            case 3://家长
                tv_create_class.setText("邀请老师创建班级");
                break;
        }
    }

    @OnClick({R.id.tv_create_class2, R.id.tv_instructions, R.id.tv_visitor_model, R.id.tv_join_class})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_create_class2://创建班级
                switch (mIdentityID) {
                    case 1://老师
                        startNewAcitvity(ClassesCreateActivity.class);
                        break;
                    case 2://学生
                        startNewAcitvity(InvitingTeacherActivity.class);

                        break;
                    case 3://家长
                        startNewAcitvity(InvitingTeacherActivity.class);

                        break;

                }
                break;
            case R.id.tv_join_class://加入班级
                switch (mIdentityID) {
                    case 1://老师
                        ClassesQueryActivity.newInstance(mContext, mIdentityID);
                        break;
                    case 2://学生
                        ClassesQueryParActivity.newInstance(mContext, mIdentityID);
                        break;
                    case 3://家长
                        ClassesQueryParActivity.newInstance(mContext, mIdentityID);
                        break;
                }
                break;
            case R.id.tv_visitor_model://游客模式
                getUserInfo();
                break;
            case R.id.tv_instructions://操作说明页面
                InstructionsActivity.newInstance(this, role);
                break;
        }
    }

    /**
     * 获取用户基本信息
     */
    private void getUserInfo() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {
            int role = userInfo.getApp_group();
            if (role == 0) {
                role = spUtils.getVisitorId();
                httpParams.put("role", role);
            }
        }

        HttpRequestUtil.get(mContext, "https://www.edu-service.example/api/user/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    UserEntity userEntity = response.body().data;
                    spUtils.setUserInfo(userEntity);
                    spUtils.setIdentityID(userEntity.getApp_group());
                    spUtils.setUserID(userEntity.getUid());
                    // Logs out of IM and finishes every tracked activity before starting
                    // MainActivity, so the new main screen is the only one left in the back stack.
                    RongIM.getInstance().logout();
                    App.activityManager.finishAllActivity();
                    startNewAcitvity(MainActivity.class);
                }
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    // Shows the status and msg from the error body; with no body, only the dialog
                    // closes.
                    ToastUtil.show(response.body().status + "" + "   " + response.body().msg);

                }
            }
        });
    }
}
