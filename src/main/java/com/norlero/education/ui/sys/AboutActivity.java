/*
 * Shows the about screen. On creation it reads the installed version code and name, then starts
 * two asynchronous GET requests: one fills mbean with the latest version info and the other fills
 * aboutUsEntity with contact data. The version and service rows read those fields, so they do
 * nothing until the matching response has arrived. The update path goes from the click handler to
 * checkVersion's dialog, then to downFilePremission, which asks for storage permission and starts
 * UpdateService. The service row goes through callService with the dial permission, and permission
 * results are forwarded to EasyPermissions, which re-runs the annotated method whose request code
 * was granted.
 */
package com.norlero.education.ui.sys;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.App;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.base.HttpUrl;
import com.norlero.education.dialog.UpdateVersionDialog;
import com.norlero.education.entity.AboutUsEntity;
import com.norlero.education.entity.VersionEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.service.UpdateService;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.ToastUtil;
import com.commonlibrary.http.bean.ResponseBean;
import com.commonlibrary.http.callbck.JsonCallback;
import com.commonlibrary.utils.AppUtil;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Emodule 关于我们
 */
public class AboutActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tv_verion_new)
    TextView mTvVersion;
    @BindView(R.id.tv_current_version)
    TextView mTvCurrentVersion;
    @BindView(R.id.tv_company)
    TextView mTvCompany;
    /**
     * Filled by getAboutUs and left null until that request succeeds, so a click on the service
     * row returns early.
     */
    AboutUsEntity aboutUsEntity;
    /**
     * Latest version info from getVersion; while it is null the version row ignores clicks.
     */
    VersionEntity mbean;
    private static final int PERMISSION_ID=0x00002;
    /**
     * Installed version code, read in initView; the update click also requires it to be above 0.
     */
    private int currentCode = 0;
    /**
     * Request code for the dial permission; onPermissionsDenied also uses it to choose the
     * settings dialog text.
     */
    private static final int CALL_PHONE = 3;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_about;
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("关于7号班长");
        currentCode = AppUtil.getVersionCode(App.getAppContext());
        mTvCurrentVersion.setText("当前版本:V" + AppUtil.getVersionName(this));
        // Both requests are asynchronous and only set fields; the fields are read later, on
        // clicks.
        getVersion();
        getAboutUs();
    }

    @OnClick({R.id.layout_agreement, R.id.layout_service, R.id.layout_feedback, R.id.layout_version,R.id.about_xy})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.about_xy:
                startNewAcitvity(AgreementActivity.class);
                break;
            case R.id.layout_agreement://用户协议
                WebDataView1Activity.newInstance(this, "用户协议", "user_agreement");
                break;
            case R.id.layout_feedback://反馈
                // Feedback opens only when LoginManger.checkOnLogin returns true.
                if (LoginManger.checkOnLogin(this)) {
                    startNewAcitvity(FeedBackActivity.class);
                }
                break;
            case R.id.layout_service://客服电话
                // The phone number must be loaded and non-empty before any permission is
                // requested.
                if (aboutUsEntity == null||TextUtils.isEmpty(aboutUsEntity.getTelephone())) {
                    return;
                }
                callService();
                break;
            case R.id.layout_version://更新
                if (mbean != null) {
                    // Example: the server reports 12 and the installed code is 11, so the dialog
                    // opens; a server value of 11, or a currentCode of 0, shows the up-to-date
                    // toast instead.
                    if (mbean.getVersionVersionAndroid() > currentCode && currentCode > 0){
                        checkVersion();
                    }else{
                        ToastUtil.show("当前已是最新版本");
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * @desction 版本检测更新
     */
    private void checkVersion() {
        if (mbean == null) {
            return;
        }
        UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(mContext, mbean);
        updateVersionDialog.showWithContent(mbean.getVersionVersionAndroidUrl(), mbean.getVersionVersionAndroidExplain());
        updateVersionDialog.setOnCheckVersionBtn(new UpdateVersionDialog.OnUpCheckVersionListener() {
            @Override
            public void onUpdate(VersionEntity bean) {

                // The download flow, which may first show a permission prompt, starts before the
                // dialog is dismissed.
                downFilePremission();
                updateVersionDialog.dismiss();
            }
        });
    }

    /**
     * With PERMISSION_ID here, EasyPermissions calls this method again after the grant, so the
     * same method both requests the permission and continues once it is given.
     */
    @AfterPermissionGranted(PERMISSION_ID)
    private void downFilePremission() {
        if (mbean == null) {
            return;
        }
        final String[] permissionref = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, permissionref)) {
            EasyPermissions.requestPermissions(this, "请授予保存文件权限", PERMISSION_ID, permissionref);
        } else {
            // A download needs mounted external storage; without it a toast shows and nothing
            // starts.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "没有外部存储!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The shared App.isDownLoading flag stops a second UpdateService start while a
            // download runs; only a toast shows.
            if (App.isDownLoading) {
                showToast(getString(R.string.app_name) + "正在下载中...");
            } else {
                showToast(getString(R.string.app_name) + "准备开始下载...");
                UpdateService.newInstancService(mContext, mbean.getVersionVersionAndroidUrl());
            }
        }
    }

    /**
     * Left empty because the granted case continues through the annotated methods.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "没有相关权限!", Toast.LENGTH_SHORT).show();
        // The app settings dialog appears only for a permanent denial; the dial request gets its
        // own title and rationale.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode==CALL_PHONE)
                new AppSettingsDialog.Builder(this).setTitle("权限申请")
                        .setRationale(R.string.cell_phone).build().show();
            else
                new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * @desction 获取版本信息
     */
    private void getVersion() {
        HttpParams params = new HttpParams();
        HttpRequestUtil.get(mContext, "http://www.edu-service.example/api/config/androidUpdateVer", mContext.hashCode(), params, new JsonCallback<ResponseBean<VersionEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<VersionEntity>> response) {
                // If the body or the data is missing, mbean and the label stay as they were.
                if (response.body() != null) {
                    if (response.body().data != null) {
                        mbean= response.body().data;
                        // The label uses the plain comparison, without the currentCode > 0
                        // condition that the click handler adds.
                        if (mbean.getVersionVersionAndroid() > currentCode){
                            mTvVersion.setText("发现新版本");

                        }else{
                            mTvVersion.setText("无新版");
                        }
                    }
                }
            }

            @Override
            public void onError(Response<ResponseBean<VersionEntity>> response) {
                super.onError(response);
            }
        });
    }
    /**
     * @desction 获取关于我们（客服电话）
     */
    private void getAboutUs() {
        HttpRequestUtil.get(mContext, HttpUrl.SysModule.ABOUT_US, mContext.hashCode(), new HttpParams(), new JsonCallback<ResponseBean<AboutUsEntity>>() {
            @Override
            public void onSuccess(Response<ResponseBean<AboutUsEntity>> response) {
                if (response.body() != null) {
                    // The data is stored as received, possibly null; the service click checks it
                    // before use.
                    aboutUsEntity = response.body().data;
                }
            }
        });
    }
    /**
     * Runs again automatically once CALL_PHONE is granted; aboutUsEntity has already been checked
     * by the click handler.
     */
    @AfterPermissionGranted(CALL_PHONE)
    private void callService() {
        String[] params = new String[]{Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this,params)) {
            CommonUtil.callPhone(this, aboutUsEntity.getTelephone());
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.cell_phone), CALL_PHONE, params);
        }
    }
}
