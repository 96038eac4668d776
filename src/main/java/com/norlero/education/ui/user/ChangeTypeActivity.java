/*
 * Lets the user pick one of three roles and commit that choice to the server. initView seeds
 * mIdentityID from the stored user's app_group, or from the stored visitor id when there is no
 * user or the group is 0, and setType highlights the matching row. Tapping a row calls setType to
 * move the selection, and the title bar's right text runs onIdentity, which posts mIdentityID to
 * the role-change endpoint. On success with a role the user holds, getUserInfo fetches the profile
 * for that role, stores it, clears every activity and restarts MainActivity; a role the user lacks
 * sends them to RoleOptionActivity instead.
 */
package com.norlero.education.ui.user;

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
import com.norlero.education.entity.RoleEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class ChangeTypeActivity extends BaseActivity {

    @BindView(R.id.changgetype_t1)
    TextView changgetypeT1;
    @BindView(R.id.changgetype_img1)
    ImageView changgetypeImg1;
    @BindView(R.id.changgetype_line1)
    LinearLayout changgetypeLine1;
    @BindView(R.id.changgetype_t2)
    TextView changgetypeT2;
    @BindView(R.id.changgetype_img2)
    ImageView changgetypeImg2;
    @BindView(R.id.changgetype_line2)
    LinearLayout changgetypeLine2;
    @BindView(R.id.changgetype_t3)
    TextView changgetypeT3;
    @BindView(R.id.changgetype_img3)
    ImageView changgetypeImg3;
    @BindView(R.id.changgetype_line3)
    LinearLayout changgetypeLine3;
    private int type;
    /**
     * Holds the value last passed to setType, which is what both onIdentity and getUserInfo send
     * to the server.
     */
    private int mIdentityID = 0;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_change_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("切换身份");
        // The right-text style is what makes the "确定" label call actionRightClickEvent when
        // tapped.
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        getBaseTitleBar().setRightTextString("确定");
        UserEntity userInfo = spUtils.getUserInfo();
        // A group of 0 counts as no role, so a logged-in user whose app_group is 0 falls back to
        // the visitor id just like a missing user does.
        if (userInfo != null && userInfo.getApp_group()!=0) {
            mIdentityID = userInfo.getApp_group();
        }else{
            mIdentityID = spUtils.getVisitorId();
        }
        // If the stored id is not 1, 2 or 3, it is still kept in mIdentityID but no row is
        // highlighted.
        setType(mIdentityID);
    }


    @OnClick({R.id.changgetype_line1, R.id.changgetype_line2, R.id.changgetype_line3})
    public void onViewClicked(View view) {
        // Each row maps to a fixed role number: line1 to 1, line2 to 2, line3 to 3.
        switch (view.getId()) {
            case R.id.changgetype_line1:
                setType(1);
                break;
            case R.id.changgetype_line2:
                setType(2);
                break;
            case R.id.changgetype_line3:
                setType(3);
                break;
        }
    }

    /**
     * actionbar右键事件处理
     */
    @Override
    public void actionRightClickEvent() {

        // Sends whatever is currently selected, even when it equals the role the screen opened
        // with.
        onIdentity();

    }

    /**
     * Marks row pos as selected by showing its image and turning its text orange, then hides the
     * other two images and turns their text black. Any other value is stored in mIdentityID but
     * leaves every view as it was.
     */
    private void setType(int pos) {
        mIdentityID = pos;
        switch (pos) {
            case 1:
                changgetypeImg1.setVisibility(View.VISIBLE);
                changgetypeT1.setTextColor(getResources().getColor(R.color.text_color_orange));
                changgetypeImg2.setVisibility(View.GONE);
                changgetypeT2.setTextColor(getResources().getColor(R.color.text_color_black));
                changgetypeImg3.setVisibility(View.GONE);
                changgetypeT3.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            case 2:
                changgetypeImg2.setVisibility(View.VISIBLE);
                changgetypeT2.setTextColor(getResources().getColor(R.color.text_color_orange));
                changgetypeImg1.setVisibility(View.GONE);
                changgetypeT1.setTextColor(getResources().getColor(R.color.text_color_black));
                changgetypeImg3.setVisibility(View.GONE);
                changgetypeT3.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
            case 3:
                changgetypeImg3.setVisibility(View.VISIBLE);
                changgetypeT3.setTextColor(getResources().getColor(R.color.text_color_orange));
                changgetypeImg2.setVisibility(View.GONE);
                changgetypeT2.setTextColor(getResources().getColor(R.color.text_color_black));
                changgetypeImg1.setVisibility(View.GONE);
                changgetypeT1.setTextColor(getResources().getColor(R.color.text_color_black));
                break;
        }
    }

    private void onIdentity() {
        HttpParams httpParams = new HttpParams();
        // The request is tagged with mContext.hashCode(), the same tag the other requests on this
        // screen use.
        httpParams.put("app_group", mIdentityID);
        HttpRequestUtil.post(mContext, "https://www.edu-server.example/api/user/changeRole", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<RoleEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<RoleEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null) {
                    // A role_status of 0 means the user does not hold this role, so all activities
                    // are closed and role selection opens, with the stored identity left
                    // unchanged. A null data object falls through to the success branch.
                    if (response.body().data!=null&&response.body().data.getRole_status()==0) {
                        ToastUtil.show("该用户并没有该角色");
                        App.activityManager.finishAllActivity();
                        startNewAcitvity(RoleOptionActivity.class);
                    } else {
                        // Saves the chosen id right away; getUserInfo later overwrites it with the
                        // app_group the server returns.
                        spUtils.setIdentityID(mIdentityID);
                        ToastUtil.show(response.body().msg);
                        getUserInfo();
                    }
                }

            }

            @Override
            public void onError(Response<ResponseBean<RoleEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                // When the error response has no parsed body, only the dialog is closed and no
                // message is shown.
                if (response.body() != null) {
                        ToastUtil.show(response.body().msg);
                }

            }
        });
    }


    private void getUserInfo() {
        showWaitLoadingDialog();
        HttpParams httpParams = new HttpParams();
        // The same selected id is sent here under the key "role".
        httpParams.put("role", mIdentityID);
        HttpRequestUtil.get(mContext, "https://www.edu-server.example/api/user/getUserInfo", mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<UserEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<UserEntity>> response) {
                closeLoadingDialog();
                if (response.body() != null && response.body().data != null) {
                    final UserEntity userEntity = response.body().data;
                    spUtils.setUserInfo(userEntity);
                    // The identity is taken from the returned profile rather than from
                    // mIdentityID, so the server's answer is what gets stored.
                    spUtils.setIdentityID(userEntity.getApp_group());
                    spUtils.setUserID(userEntity.getUid());
                    // Closing every activity and then starting MainActivity rebuilds the UI under
                    // the new role; the next call also ends this screen.
                    App.activityManager.finishAllActivity();
                    startNewAcitvity(MainActivity.class);
                    finishCurrentAty(ChangeTypeActivity.this);
                }
            }

            @Override
            public void onError(Response<ResponseBean<UserEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    // Shows the server's status next to its message, separated by spaces.
                    ToastUtil.show(response.body().status + "   " + response.body().msg);
                }

            }
        });
    }
}
