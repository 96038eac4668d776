/*
 * Shows the parent's profile tab: name, school and avatar from stored user info, an identity
 * badge, and entries to settings, feedback, classes and sharing. initView registers with the event
 * bus, picks the badge from app_group or the visitor id, sets up ShareManager and starts getData,
 * which loads share content with type 4. Several entries stay locked while mIdentityID is 0,
 * meaning no class has been joined, and onViewClicked refreshes it from stored user info before
 * each check. Sharing goes through CustomShareDialog1 and may pause for a storage permission
 * request, with mCurPos carrying the chosen target to onRequestPermissionsResult.
 */
package com.norlero.education.ui.parent.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.entity.SoftwareEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.entity.VersionEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.me.CooperationActivity;
import com.norlero.education.ui.me.MyFklActivity;
import com.norlero.education.ui.me.myclass.MyClassActivity;
import com.norlero.education.ui.parent.class_source.CollectionParActivity;
import com.norlero.education.ui.parent.classes.ClassesQueryParActivity;
import com.norlero.education.ui.sys.FeedBackActivity;
import com.norlero.education.ui.user.PersonalInfoActivity;
import com.norlero.education.ui.user.SettingActivity;
import com.norlero.education.utils.ShareManager;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.utils.eventbus.EventBusEvent;
import com.commonlibrary.utils.eventbus.EventBusUtils;
import com.commonlibrary.widget.glideimageview.GlideImageView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MeParentFragment extends BaseFragment implements  EasyPermissions.PermissionCallbacks{
    @BindView(R.id.me1_tjrj)
    LinearLayout me1Tjrj;
    @BindView(R.id.me1_sz)
    LinearLayout me1Sz;
    @BindView(R.id.img_me_type)
    ImageView img_me_type;
    @BindView(R.id.iv_avatar)
    GlideImageView mIvAvatar;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_school_name)
    TextView tv_school_name;
    @BindView(R.id.me1_wdbj)
    FrameLayout me1Wdbj;
    @BindView(R.id.me1_szsj)
    FrameLayout me1Szsj;
    @BindView(R.id.me1_xsb)
    FrameLayout me1Xsb;
    @BindView(R.id.me1_fkyj)
    LinearLayout me1Fkyj;
    private SoftwareEntity mSoftwareEntity;
    private ShareManager shareManager;
    /**
     * Class identity taken from app_group, 0 while no class is joined; it is set only from stored
     * user info, never from the visitor id, so a visitor stays locked out of the gated entries.
     */
    private int mIdentityID;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_me_parent;
    }

    @Override
    protected void initView(View v) {
        // Paired with the unregister in onDestroy, so the fragment stops receiving events once it
        // is destroyed.
        EventBusUtils.register(this);
        UserEntity userInfo = spUtils.getUserInfo();
        int identityID;
        if (userInfo == null || userInfo.getApp_group() == 0) {//未创建或加入班级，默认为游客模式
            // The visitor id only selects the badge; mIdentityID stays 0 here, so the gated
            // entries remain locked.
            identityID = spUtils.getVisitorId();
        } else {//创建或加入班级，选择显示班级内用户身份
            mIdentityID = userInfo.getApp_group();
            identityID = userInfo.getApp_group();
        }
        // Values 1, 2 and 3 pick the badge image, so app_group 2 shows me_type_parent; any other
        // value leaves the layout's default image.
        switch (identityID) {
            case 1:
                img_me_type.setImageResource(R.mipmap.me1_type);
                break;
            case 2:
                img_me_type.setImageResource(R.mipmap.me_type_parent);
                break;
            case 3:
                img_me_type.setImageResource(R.mipmap.me_type_student);
                break;
        }
        shareManager = new ShareManager();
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

        // initClassData fills the header at once; getData runs asynchronously, so the share entry
        // does nothing until it returns.
        initClassData();
        getData();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
      /**
     * 接收Event方法，
     * 用户信息更新后刷新顶部显示
     */
    @Subscribe
    public void onEventThread(EventBusEvent eventBusEvent) {
        // Other event codes are ignored.
        if (eventBusEvent.getCode() == 8) {
            // The header is reloaded from storage rather than from the event, so the event only
            // signals that stored info changed; the three fields match initClassData, and both
            // must change together.
            UserEntity userInfo = spUtils.getUserInfo();
            if (userInfo != null) {
                tv_user_name.setText(userInfo.getRealname());
                tv_school_name.setText(userInfo.getSchool_name());
                mIvAvatar.loadCircleImage(userInfo.getAvatar());

            }
        }
    }

    /**
     * Does nothing when no user info is stored, leaving the layout's defaults in place.
     */
    private void initClassData() {
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {

            tv_user_name.setText(userInfo.getRealname());
            mIvAvatar.loadCircleImage(userInfo.getAvatar());
            tv_school_name.setText(userInfo.getSchool_name());
        }
    }

    @OnClick({R.id.me1_tjrj, R.id.me1_swhz, R.id.me1_sz, R.id.me1_userdata, R.id.me1_wdbj, R.id.me1_szsj, R.id.me1_xsb, R.id.me1_fkyj,R.id.me1_sryqm})
    public void onViewClicked(View view) {
        UserEntity userInfo = spUtils.getUserInfo();
        // Re-read on every click so that joining or creating a class after the view was built
        // unlocks the gated entries. A stored app_group of 0 resets mIdentityID to 0, so leaving
        // a class locks them again.
        if (userInfo != null) {//记录班级内用户身份，未加入班级时为0
            mIdentityID = userInfo.getApp_group();
        }
        // Feedback, invite-code query, cooperation and settings open for everyone; MyFklActivity,
        // personal info, my class and collection need a nonzero mIdentityID, otherwise a toast
        // asks the user to join or create a class.
        switch (view.getId()) {
            case R.id.me1_fkyj:
                PageSwitchUtil.start(mContext, FeedBackActivity.class);
                break;
            case R.id.me1_szsj:
                if (mIdentityID != 0) {
                    PageSwitchUtil.start(mContext, MyFklActivity.class);
                } else {
                    ToastUtil.show("请先加入班级或创建班级");
                }
                break;
            case R.id.me1_tjrj:
                if (mSoftwareEntity != null) {
                    // The dialog opens only after share content has loaded; share itself reads
                    // mSoftwareEntity directly.
                    CustomShareDialog1 customShareDialog1 = new CustomShareDialog1(mContext, new VersionEntity("1"));
                    customShareDialog1.showWithContent("");
                    customShareDialog1.setOnCheckVersionBtn(new CustomShareDialog1.OnUpCheckVersionListener() {
                        @Override
                        public void onUpdate(int pos) {
                            // The chosen target is stored before a possible permission request,
                            // since onRequestPermissionsResult reads mCurPos to finish the share.
                            mCurPos = pos;
                            final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE};
                            if (EasyPermissions.hasPermissions(mContext, perms)) {
                                share(pos);
                            } else {
                                EasyPermissions.requestPermissions(MeParentFragment.this, "请授予读写手机存储权限", 1, perms);
                            }
                        }
                    });
                    customShareDialog1.show();
                }
                break;
            case R.id.me1_sryqm:
                PageSwitchUtil.start(mContext, ClassesQueryParActivity.class);
                break;
            case R.id.me1_swhz:
                PageSwitchUtil.start(mContext, CooperationActivity.class);
                break;
            case R.id.me1_sz:
                PageSwitchUtil.start(mContext, SettingActivity.class);
                break;
            case R.id.me1_userdata:
                if (mIdentityID != 0) {
                    PageSwitchUtil.start(mContext, PersonalInfoActivity.class);
                } else {
                    ToastUtil.show("请先加入班级或创建班级");
                }
                break;
            case R.id.me1_wdbj:
                if (mIdentityID != 0) {
                    PageSwitchUtil.start(mContext, MyClassActivity.class);
                } else {
                    ToastUtil.show("请先加入班级或创建班级");
                }
                break;
            case R.id.me1_xsb:
                if (mIdentityID != 0) {
                    PageSwitchUtil.start(mContext, CollectionParActivity.class);
                } else {
                    ToastUtil.show("请先加入班级或创建班级");
                }
                break;
        }
    }

    /**
     * Share target chosen in the dialog, kept across a permission request; share acts on values 3
     * to 6.
     */
    private int mCurPos;

    /**
     * pos 3 maps to SHARE_MEDIA.WEIXIN, 4 to WEIXIN_CIRCLE, 5 to QQ and 6 to QZONE; any other
     * value does nothing.
     */
    private void share(int pos) {
        switch (pos) {
            case 3:
                shareManager.shareUrlTo(getActivity(), SHARE_MEDIA.WEIXIN, mSoftwareEntity.getShare_title(), mSoftwareEntity.getShare_desc(), mSoftwareEntity.getShare_url(), mSoftwareEntity.getShare_pic());
                break;
            case 4:
                shareManager.shareUrlTo(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, mSoftwareEntity.getShare_title(), mSoftwareEntity.getShare_desc(), mSoftwareEntity.getShare_url(), mSoftwareEntity.getShare_pic());
                break;
            case 5:
                shareManager.shareUrlTo(getActivity(), SHARE_MEDIA.QQ, mSoftwareEntity.getShare_title(), mSoftwareEntity.getShare_desc(), mSoftwareEntity.getShare_url(), mSoftwareEntity.getShare_pic());
                break;
            case 6:
                shareManager.shareUrlTo(getActivity(), SHARE_MEDIA.QZONE, mSoftwareEntity.getShare_title(), mSoftwareEntity.getShare_desc(), mSoftwareEntity.getShare_url(), mSoftwareEntity.getShare_pic());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 is the scan started in onRequestPermissionsResult case 2; all other
        // results go to UMShareAPI for the share callbacks.
        if (requestCode == 111) {
            //处理扫描结果（在界面上显示）
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in result_string and 2 signals failure;
                // other values show nothing.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    showToast("解析结果:" + result);
                } else if (bundle.getInt("result_type") == 2) {
                    showToast("解析二维码失败");
                }
            }
        } else {
            UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes denials to onPermissionsDenied; grants are acted on here because
        // onPermissionsGranted is empty. Code 1 resumes the share with mCurPos, code 2 opens
        // CaptureActivity under 111, and only the first grant result is checked.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share(mCurPos);
                } else {
                    showToast("授权失败，无法继续操作");
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intent, 111);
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
        // Code 1 is the storage request; every other code, including 2, is treated as the camera
        // request and may send the user to settings.
        switch (requestCode) {
            case 1:
                ToastUtil.show("没有读写手机存储权限!");
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this).build().show();
                }
                break;
            default:
                showToast("没有相机权限!");
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this).build().show();
                }

                break;
        }
    }

   
    /**
     * Same share-config endpoint as the invite screen but with type 4 instead of 6; on success
     * keeps body.data, which may be null, and on error closes the loading dialog and toasts the
     * server message when a body exists.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("type", "4");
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

}
