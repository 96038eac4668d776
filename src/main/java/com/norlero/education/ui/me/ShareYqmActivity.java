/*
 * Shows a class's invite code from the ClassesEntity.ListBean passed to newInstance, and lets the
 * user share a link built from that code. The wx and qq rows first check the external storage read
 * and write permissions through EasyPermissions. The chosen row is stored in mPos so share can run
 * again once the permission result comes back. The dx row sends the link by SMS through
 * ShareManager, and the tzd row opens NoticeOrderActivity. Share outcomes become toasts through
 * the listener set in initView, and onActivityResult passes results on to UMShareAPI.
 */
package com.norlero.education.ui.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.SoftwareEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.utils.ShareManager;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.PageSwitchUtil;
import com.commonlibrary.widget.TitleBarLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the outcome of the request made in
 * onViewClicked back to this activity.
 */
public class ShareYqmActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.titlebar1)
    TitleBarLayout titlebar1;
    @BindView(R.id.shareyqm_yqm)
    TextView shareyqmYqm;
    @BindView(R.id.shareyqm_content)
    TextView shareyqmContent;
    @BindView(R.id.shareyqm_wx)
    LinearLayout shareyqmWx;
    @BindView(R.id.shareyqm_qq)
    LinearLayout shareyqmQq;
    @BindView(R.id.shareyqm_dx)
    LinearLayout shareyqmDx;
    @BindView(R.id.shareyqm_tzd)
    LinearLayout shareyqmTzd;
    private ShareManager shareManager;
    /**
     * code, class_name and creat_name are copied from the intent bean in initView and stay null
     * when no bean was passed.
     */
    private String code;
    private String class_name;
    private String creat_name;
    /**
     * Extra key under which newInstance stores the bean and initView reads it back.
     */
    private static final String BEAN = "bean";

    /**
     * The bean travels as a Serializable extra, matching getSerializableExtra in initView, and
     * PageSwitchUtil.start launches the screen from the given context.
     */
    public static void newInstance(Context context, ClassesEntity.ListBean entity) {
        Intent intent = new Intent(context, ShareYqmActivity.class);
        intent.putExtra(BEAN, entity);
        PageSwitchUtil.start(context, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_share_yqm;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        shareManager = new ShareManager();
        // One listener serves every share started through shareManager. It turns success, cancel
        // and failure into toasts, and the start callback does nothing.
        shareManager.setIOAuthShareListener(new ShareManager.IOAuthShareListener() {
            @Override
            public void onShareStart() {

            }

            @Override
            public void onOAuthShareSuccess(SHARE_MEDIA platform) {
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
        });
        // The base title bar is turned off, and titlebar1 from this layout carries the back action
        // and the title instead.
        showActionBar(false);
        // May be null if the screen was started without the extra; the check below guards every
        // use.
        ClassesEntity.ListBean bean = (ClassesEntity.ListBean) getIntent().getSerializableExtra(BEAN);
        titlebar1.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a bean, the title and code text keep their layout defaults.
        if (bean != null) {
            titlebar1.setTitleTxt(bean.getClass_name() + "邀请码");
            code = bean.getCode();
            class_name = bean.getClass_name();
            creat_name = bean.getCreat_name();
            shareyqmYqm.setText(code);
        }
    }

    /**
     * All four rows share this handler, and the view id picks the action.
     */
    @OnClick({R.id.shareyqm_wx, R.id.shareyqm_qq, R.id.shareyqm_dx, R.id.shareyqm_tzd})
    public void onViewClicked(View view) {
        // Both permissions are checked together: hasPermissions is true only when every listed
        // permission is granted.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        switch (view.getId()) {
            case R.id.shareyqm_wx:
                // mPos is set before the check so the permission callbacks know which platform to
                // share to; 1 selects the SHARE_MEDIA.WEIXIN branch of share.
                mPos = 1;
                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    share(mPos);
                } else {
                    // Request code 1 is the value matched in onRequestPermissionsResult and
                    // onPermissionsDenied.
                    EasyPermissions.requestPermissions(this, "请授予读写手机存储权限", 1, perms);
                }
                break;
            case R.id.shareyqm_qq:
                // 2 selects the SHARE_MEDIA.QQ branch of share.
                mPos = 2;
                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    share(mPos);
                } else {
                    EasyPermissions.requestPermissions(this, "请授予读写手机存储权限", 1, perms);
                }
                break;
            case R.id.shareyqm_dx:
                // The SMS path needs no permission check here. Its text is the same share link,
                // with code appended as the num query value.
                shareManager.sendSms(this, "http://www.school.example/web/tshare.html?num=" + code);
                break;
            case R.id.shareyqm_tzd:
                // Hands on the three values copied from the bean under the keys code, class_name
                // and creat_name.
                Intent intent = new Intent(mContext, NoticeOrderActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("class_name", class_name);
                intent.putExtra("creat_name", creat_name);
                startNewAcitvity(intent);
                break;
        }
    }

    /**
     * Shares the link page with every other text argument left empty. Any mPos other than 1 or 2
     * matches no case and shares nothing.
     */
    private void share(int mPos) {
        switch (mPos) {
            case 1:
                shareManager.shareUrlTo(this, SHARE_MEDIA.WEIXIN, "", "", "http://www.school.example/web/tshare.html?num=" + code, "");
                break;
            case 2:
                shareManager.shareUrlTo(this, SHARE_MEDIA.QQ, "", "", "http://www.school.example/web/tshare.html?num=" + code, "");
                break;
        }
    }

    /**
     * Platform last chosen in onViewClicked. It is 0 until a wx or qq row is tapped, and is read
     * again when the permission result arrives.
     */
    private int mPos;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The results go to EasyPermissions first, so its granted or denied callbacks run before
        // the switch below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        //根据不同的requestCode，来分别作针对性的操作
        switch (requestCode) {
            case 1:

                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE given the
                // order of perms. An empty array counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share(mPos);
                } else {
                    showToast("授权失败，无法继续操作");
                }
                break;
        }
    }

    //当权限被成功申请的时候执行回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    //当权限申请失败的时候执行的回调
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial shows a toast. If any permission was refused permanently, the system will no
        // longer prompt, so AppSettingsDialog sends the user to the app's settings screen instead.
        switch (requestCode) {
            case 1://这里的requestCode和我们自己定义的唯一标识符相匹配，匹配上了就弹出提示给用户
                ToastUtil.show("没有读写手机存储权限!");
                if (EasyPermissions.somePermissionPermanentlyDenied(ShareYqmActivity.this, perms)) {
                    new AppSettingsDialog.Builder(ShareYqmActivity.this).build().show();
                }
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to UMShareAPI, which needs it to complete share and
        // authorization flows started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts type 7 to the share URL config endpoint, tagged with mContext.hashCode().
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("type", "7");
        HttpRequestUtil.post(mContext, "http://www.school.example/api/app_config/getShareUrl", mContext.hashCode(), params, new JsonCallback<ResponseBean<SoftwareEntity>>() {

            @Override
            public void onSuccess(Response<ResponseBean<SoftwareEntity>> response) {
                ResponseBean<SoftwareEntity> body = response.body();
                if (body != null) {
                    SoftwareEntity data = body.data;
                }
            }

            @Override
            public void onError(Response<ResponseBean<SoftwareEntity>> response) {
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
