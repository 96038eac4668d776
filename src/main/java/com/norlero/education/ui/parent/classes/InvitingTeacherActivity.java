/*
 * Shows an invitation screen from which the user sends an invite link through SHARE_MEDIA.WEIXIN,
 * SHARE_MEDIA.QQ or SMS. initView sets up a ShareManager whose callbacks show toasts, starts
 * getData, and renders the intro text. getData fills mSoftwareEntity from the share-config
 * endpoint with type 6, and every share path does nothing while that field is null. The two social
 * shares need storage permissions, so onViewClicked stores the target in mPos and
 * onRequestPermissionsResult reads it later to finish the share. onActivityResult forwards results
 * to UMShareAPI so the share SDK can report the outcome.
 */
package com.norlero.education.ui.parent.classes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.SoftwareEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ShareManager;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class InvitingTeacherActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_share_wechar)
    TextView tvShareWechar;
    @BindView(R.id.tv_share_qq)
    TextView tvShareQq;
    @BindView(R.id.tv_share_msg)
    TextView tvShareMsg;
    @BindView(R.id.tv_inviting_content)
    TextView tvInvitingContent;
    /**
     * Share title, description, URL and picture from the server; null until getData succeeds, so
     * taps before the response arrives do nothing.
     */
    private SoftwareEntity mSoftwareEntity;
    private ShareManager shareManager;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_inviting_teacher;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
           setTitleTxt("邀请老师创建班级");
           shareManager = new ShareManager();
           // Each share outcome is reported as a toast; the start event is ignored.
           shareManager.setIOAuthShareListener(new ShareManager.IOAuthShareListener() {
            @Override
            public void onOAuthShareSuccess(SHARE_MEDIA share_media) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onOAuthShareCancel() {
                ToastUtil.show("取消分享");
            }

            @Override
            public void onShareFailure() {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onShareStart() {

            }
        });
           // The request is asynchronous, so mSoftwareEntity is still null when initView returns.
           getData();
        // Two HTML font segments with different colours are joined and parsed by Html.fromHtml so
        // the intro shows in two colours.
        String str1 = String.format("<font color=\"#444444\">%s", "推荐使用“互联网+”的专业家校沟通平台——");
        String str2 = String.format("<font color=\"#EF8A36\">%s", "7号班长");
        tvInvitingContent.setText(Html.fromHtml(str1 + str2));
    }

    @OnClick({R.id.tv_share_wechar, R.id.tv_share_qq, R.id.tv_share_msg})
    public void onViewClicked(View view) {
        // Both storage permissions are requested together under request code 1, the code that
        // onRequestPermissionsResult and onPermissionsDenied match.
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        switch (view.getId()) {
            case R.id.tv_share_qq:
                // mPos must be set before any permission request, because the grant callback
                // arrives later and reads it to pick the target; 2 maps to SHARE_MEDIA.QQ in
                // share.
                mPos = 2;
                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    share(mPos);
                } else {
                    EasyPermissions.requestPermissions(this, "请授予读写手机存储权限", 1, perms);
                }
                break;
            // SMS needs no storage permission; the message body is the msg_inviting_teacher string
            // with the share URL appended.
            case R.id.tv_share_msg:
                if (mSoftwareEntity != null) {
                    ShareManager.sendSms(this, getResources().getString
                            (R.string.msg_inviting_teacher) + mSoftwareEntity.getShare_url());
                }
                break;
            case R.id.tv_share_wechar:
                mPos = 1;
                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    share(mPos);
                } else {
                    EasyPermissions.requestPermissions(this, "请授予读写手机存储权限", 1, perms);
                }
                break;
        }
    }


    /**
     * pos 1 shares to SHARE_MEDIA.WEIXIN and 2 to SHARE_MEDIA.QQ; any other value, or a null
     * mSoftwareEntity, does nothing.
     */
    private void share(int pos) {
        if (mSoftwareEntity != null) {
            switch (pos) {
                case 1:
                    shareManager.shareUrlTo(this, SHARE_MEDIA.WEIXIN, mSoftwareEntity.getShare_title(), mSoftwareEntity.getShare_desc(), mSoftwareEntity.getShare_url(), mSoftwareEntity.getShare_pic());
                    break;
                case 2:
                    shareManager.shareUrlTo(this, SHARE_MEDIA.QQ, mSoftwareEntity.getShare_title(), mSoftwareEntity.getShare_desc(), mSoftwareEntity.getShare_url(), mSoftwareEntity.getShare_pic());
                    break;
            }
        }
    }

    /**
     * Target of the last social share tap, kept across the permission request: 1 or 2, and 0
     * before any tap.
     */
    private int mPos;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes denials to onPermissionsDenied; the share is resumed here rather
        // than in the empty onPermissionsGranted, and only grantResults[0], the write permission,
        // is checked.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share(mPos);
                } else {
                    showToast("授权失败，无法继续操作");
                }
                break;
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case 1:
                ToastUtil.show("没有读写手机存储权限!");
                // A permission denied with "don't ask again" can only be granted in system
                // settings, so AppSettingsDialog sends the user there.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this).build().show();
                }
                break;

            default:
                break;
        }
    }

      /**
       * Posts type 6 with the context hash as request tag; on success keeps body.data, which may
       * itself be null, and on error closes the loading dialog and toasts the server message when
       * a body exists.
       */
      private void getData() {
        HttpParams params = new HttpParams();
        params.put("type", "6");
        HttpRequestUtil.post(mContext, "http://www.classapp.example/api/app_config/getShareUrl", mContext.hashCode(), params, new JsonCallback<ResponseBean<SoftwareEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<SoftwareEntity>> response) {
                ResponseBean<SoftwareEntity> body = response.body();
                if (body != null) {
                    mSoftwareEntity = body.data;
                }
            }

            @Override
            public void onError(Response<ResponseBean<SoftwareEntity>> response) {
                super.onError(response);
                closeLoadingDialog();
                if (response.body() != null) {
                    ToastUtil.show(response.body().msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the result of the activity it opened to fire the listener set in
        // initView.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
