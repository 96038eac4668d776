/*
 * Runs a screen that shows the stored user's name, school and avatar, sends each menu tap to
 * another screen or dialog, and handles a QR scan, an app-sharing flow and camera and storage
 * permission prompts. initView reads the stored user, registers for event-bus updates, sets up the
 * share manager, fills the class lists and starts fetching the share content; onDestroy
 * unregisters. Most menu actions require a non-zero identity value. The share and scan flows
 * resume from permission or activity results, using fixed request codes and the saved share
 * position.
 */
package com.norlero.education.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlero.education.R;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.dialog.SendCodeDialog;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.entity.SoftwareEntity;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.entity.VersionEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.index.class_source.ClassSourceCollectionActivity;
import com.norlero.education.ui.index.classes.ClassesCreateActivity;
import com.norlero.education.ui.index.classes.ClassesQueryActivity;
import com.norlero.education.ui.me.CooperationActivity;
import com.norlero.education.ui.me.ShareYqmActivity;
import com.norlero.education.ui.me.myclass.MyClassActivity;
import com.norlero.education.ui.me.time.WorkTimeActivity;
import com.norlero.education.ui.sys.FeedBackActivity;
import com.norlero.education.ui.user.PersonalInfoActivity;
import com.norlero.education.ui.user.SettingActivity;
import com.norlero.education.utils.LoginManger;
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class Me1Fragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
  /**
   * Serves both as the endpoint that returns the share content and as the reference host that
   * decides whether a scanned link gets the user's token.
   */
  private static final String SHARE_URL = "http://www.edu-service.example/api/app_config/getShareUrl";

  @BindView(R.id.iv_avatar)
  GlideImageView mIvAvatar;
  @BindView(R.id.tv_user_name)
  TextView tv_user_name;
  @BindView(R.id.tv_school_name)
  TextView tv_school_name;
  @BindView(R.id.me1_cjbj)
  LinearLayout me1Cjbj;
  @BindView(R.id.me1_wdbj)
  FrameLayout me1Wdbj;
  @BindView(R.id.me1_tjrj)
  LinearLayout me1Tjrj;
  @BindView(R.id.me1_sys)
  LinearLayout me1Sys;
  @BindView(R.id.me1_szsj)
  FrameLayout me1Szsj;
  @BindView(R.id.me1_fkyj)
  LinearLayout me1Fkyj;
  @BindView(R.id.me1_sz)
  LinearLayout me1Sz;
  @BindView(R.id.me1_xsb)
  FrameLayout me1Xsb;
  @BindView(R.id.me1_fsyqm)
  LinearLayout me1Fsyqm;
  /**
   * Stays 0 when no user is stored, and zero blocks the class-related menu items with a toast.
   */
  private int mIdentityID;
  /**
   * May be null when nothing is stored; the invite-code dialog looks up its chosen entry here by
   * position.
   */
  private List<ClassesEntity.ListBean> mClassList;
  /**
   * Holds the class names in the same order as mClassList, so a position picked in the dialog maps
   * straight back to its class entry.
   */
  private List<String> mClassData = new ArrayList<>();
  /**
   * Null until getData succeeds, and the recommend-app item does nothing while it is null.
   */
  private SoftwareEntity mSoftwareEntity;
  private ShareManager shareManager;

  @Override
  public int getLayoutRes() {
    return R.layout.fragment_me1;
  }

  @Override
  protected void initView(View v) {
    UserEntity userInfo = spUtils.getUserInfo();
    if(userInfo!=null){
      mIdentityID = userInfo.getApp_group();
    }
    // Paired with the unregister in onDestroy, so events posted between view setup and destruction
    // reach onEventThread.
    EventBusUtils.register(this);

    shareManager = new ShareManager();
    // Only success and failure show a toast; the cancel and start callbacks are left empty.
    shareManager.setIOAuthShareListener(new ShareManager.IOAuthShareListener() {
      @Override
      public void onOAuthShareSuccess(SHARE_MEDIA share_media) {
        ToastUtil.show("分享成功");
      }

      @Override
      public void onOAuthShareCancel() {

      }

      @Override
      public void onShareFailure() {
        ToastUtil.show("分享失败");
      }

      @Override
      public void onShareStart() {

      }
    });

    // getData is asynchronous, so mSoftwareEntity can still be null when the first taps arrive.
    initClassData();
    getData();
  }

  @Override
  public void onDestroy() {
    EventBusUtils.unregister(this);
    super.onDestroy();
  }

  /**
   * Handles only event code 8, which re-reads the stored user and refreshes the name, school and
   * avatar; every other code is ignored.
   */
  @Subscribe
  public void onEventThread(EventBusEvent eventBusEvent) {
    switch (eventBusEvent.getCode()) {
      case 8:
        UserEntity userInfo = spUtils.getUserInfo();
        if (userInfo != null) {
          tv_user_name.setText(userInfo.getRealname());
          tv_school_name.setText(userInfo.getSchool_name());
          mIvAvatar.loadCircleImage(userInfo.getAvatar());
        }
        break;
    }
  }

  private void initClassData() {
    UserEntity userInfo = spUtils.getUserInfo();
    if (userInfo != null) {
      tv_user_name.setText(userInfo.getRealname());
      mIvAvatar.loadCircleImage(userInfo.getAvatar());
      tv_school_name.setText(userInfo.getSchool_name());
    }

    // The names are appended rather than replaced, which works because initClassData runs once
    // from initView. With no stored list, mClassData stays empty.
    mClassList = spUtils.getMyClassList();
    if (mClassList != null) {
      for (ClassesEntity.ListBean listBean : mClassList) {
        mClassData.add(listBean.getClass_name());
      }
    }
  }

  /**
   * One handler serves every listed id. Items that need class membership check mIdentityID first,
   * and the rest open their screen directly.
   */
  @OnClick({R.id.me1_fsyqm,R.id.me1_jrcj, R.id.me1_cjbj, R.id.me1_wdbj, R.id.me1_xsb, R.id.me1_userdata, R.id.me1_szsj, R.id.me1_sys, R.id.me1_tjrj,R.id.me1_swhz, R.id.me1_fkyj, R.id.me1_sz})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.me1_jrcj://加入班级
        PageSwitchUtil.start(mContext,ClassesQueryActivity.class);
        break;
      case R.id.me1_cjbj://创建班级
        PageSwitchUtil.start(mContext, ClassesCreateActivity.class);
        break;
      case R.id.me1_wdbj://我的班级
        if(mIdentityID != 0){
            PageSwitchUtil.start(mContext, MyClassActivity.class);
        }else {
          ToastUtil.show("请先加入班级或创建班级");
        }
        break;
      case R.id.me1_xsb:
        if(mIdentityID != 0){
          ClassSourceCollectionActivity.newInstance(mContext,1);
        }else {
          ToastUtil.show("请先加入班级或创建班级");
        }
        break;
      case R.id.me1_szsj://设置时间
        if(mIdentityID != 0){
          PageSwitchUtil.start(mContext, WorkTimeActivity.class);
        }else {
          ToastUtil.show("请先加入班级或创建班级");
        }
        break;
      case R.id.me1_sys://扫一扫
        if(mIdentityID != 0){
          // With camera permission already granted, the scanner opens at once under request code
          // 111. Otherwise permission is requested with code 2, and onRequestPermissionsResult
          // opens the scanner when the grant comes back.
          String[] permissions = {Manifest.permission.CAMERA};
          if (EasyPermissions.hasPermissions(mContext, permissions)) {
            Intent intent = new Intent(mContext,CaptureActivity.class);
            startActivityForResult(intent, 111);
          } else {
            EasyPermissions.requestPermissions(this, "请授予相机权限", 2, permissions);
          }
        }else {
          ToastUtil.show("请先加入班级或创建班级");
        }
        break;
      case R.id.me1_tjrj://推荐软件
        // This tap has no effect until getData has filled mSoftwareEntity.
        if(mSoftwareEntity != null){
          CustomShareDialog1 customShareDialog = new CustomShareDialog1(mContext, new VersionEntity("1"));
          customShareDialog.showWithContent("");
          customShareDialog.setOnCheckVersionBtn(new CustomShareDialog1.OnUpCheckVersionListener() {
            @Override
            public void onUpdate(int pos) {
              // The chosen position is saved before asking for storage permission so that the
              // share can resume with it under code 1.
              mCurPos = pos;
              String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
              if (EasyPermissions.hasPermissions(mContext, perms)) {
                share(pos);
              } else {
                EasyPermissions.requestPermissions(Me1Fragment.this, "请授予读写手机存储权限", 1, perms);
              }
            }
          });
          customShareDialog.show();
        }
        break;
      case R.id.me1_fkyj://反馈意见
        PageSwitchUtil.start(mContext, FeedBackActivity.class);
        break;
      case R.id.me1_sz://设置
        PageSwitchUtil.start(mContext, SettingActivity.class);
        break;
      case R.id.me1_swhz:
        PageSwitchUtil.start(mContext, CooperationActivity.class);
        break;
      case R.id.me1_userdata://userdata
        if(mIdentityID != 0){
          PageSwitchUtil.start(mContext, PersonalInfoActivity.class);
        }else {
          ToastUtil.show("请先加入班级或创建班级");
        }
        break;
      case R.id.me1_fsyqm:
        if(mIdentityID != 0){
          SendCodeDialog sendCodeDialog = new SendCodeDialog(mContext);
          sendCodeDialog.setData(mClassData);
          sendCodeDialog.setOnclickListener(new SendCodeDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {
              // The index comes from the dialog built on mClassData, and it matches mClassList
              // only because both lists were filled in the same order.
              ClassesEntity.ListBean listBean = mClassList.get(pos);
              ShareYqmActivity.newInstance(mContext,listBean);
            }
          });
          sendCodeDialog.show();
        }else {
          ToastUtil.show("请先加入班级或创建班级");
        }
        break;
    }
  }

  /**
   * Positions 3 to 6 select WEIXIN, WEIXIN_CIRCLE, QQ and QZONE in that order, and any other
   * position does nothing. Each one sends the same title, description, link and picture from
   * mSoftwareEntity.
   */
  private void share(int pos) {
    switch (pos) {
      case 3:
        shareManager.shareUrlTo(getActivity(), SHARE_MEDIA.WEIXIN, mSoftwareEntity.getShare_title(), mSoftwareEntity.getShare_desc(), mSoftwareEntity.getShare_url(),mSoftwareEntity.getShare_pic());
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

  /**
   * Keeps the last share position from the dialog so share can be replayed after the storage
   * permission result.
   */
  private int mCurPos;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 111 is the code used when the scanner is started, so only scan results are handled here.
    if (requestCode == 111) {
      if (data != null) {
        /**
         * 处理二维码扫描结果
         */
        Bundle bundle = data.getExtras();
        if (bundle == null) {
          return;
        }
        // Result type 1 carries the decoded text and type 2 means the scan failed; any other value
        // is ignored.
        if (bundle.getInt("result_type") == 1) {
          String result = bundle.getString("result_string");
          scan(result);
        } else if (bundle.getInt("result_type") == 2) {
          showToast("解析二维码失败");
        }
      }
    }
  }

  /**
   * Sends a GET to the scanned address, tagged with the context's hash. The loading dialog opened
   * here is closed in both callbacks, and the server's msg is shown whenever a body exists.
   */
  private void scan(String url) {
    showWaitLoadingDialog();
    HttpParams httpParams = new HttpParams();
    // The user's token is attached only when the scanned host matches the service host, so links
    // to other hosts are requested without it.
    if (isServiceUrl(url)) {
      httpParams.put("access-token", LoginManger.getUserToken());
    }

    HttpRequestUtil.get(mContext, url, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<Void>>() {
      @Override
      public void onSuccess(Response<ResponseBean<Void>> response) {
        closeLoadingDialog();
        if (response.body() != null) {
          ToastUtil.show(response.body().msg);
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


  /**
   * Compares hosts without regard to case, so a link on the same host written in upper case still
   * returns true. Null input returns false, and so does text with no host: for a bare word such as
   * "hello", getHost gives null.
   */
  private boolean isServiceUrl(String url) {
    if (url == null) {
      return false;
    }
    String host = Uri.parse(url).getHost();
    String serviceHost = Uri.parse(SHARE_URL).getHost();
    return host != null && host.equalsIgnoreCase(serviceHost);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // EasyPermissions routes the outcome to onPermissionsGranted and onPermissionsDenied, while
    // the switch below separately resumes the pending action from the raw results.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);  // EasyPermissions回调
    switch (requestCode) {
      case 1://存储
        // Only the first result is checked, so for code 1 the write-storage grant alone decides
        // whether the share goes ahead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // 授权成功
          share(mCurPos);
        } else {
          // 授权失败
          showToast("授权失败，无法继续操作");
        }
        break;
      case 2://相机
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Intent intent = new Intent(mContext, CaptureActivity.class);
          startActivityForResult(intent, 111);
        } else {
          showToast("授权失败，无法继续操作");
        }
        break;
    }
  }

  /**
   * Left empty; granted requests are resumed in onRequestPermissionsResult instead.
   */
  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    switch (requestCode) {
      case 1://存储
        ToastUtil.show("没有读写手机存储权限!");
        // When the user has chosen never to be asked again, no prompt can appear, so the app
        // settings dialog is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
          new AppSettingsDialog.Builder(this).build().show();
        }
        break;

      case 2://相机
        showToast("没有相机权限!");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
          new AppSettingsDialog.Builder(this).build().show();
        }
        break;
    }
  }

  /**
   * Posts type "4" to the share endpoint and, on success, stores the body's data, which enables
   * the recommend-app item. On error it closes the loading dialog and shows the server message if
   * there is one.
   */
  private void getData() {
    HttpParams httpParams = new HttpParams();
    httpParams.put("type", "4");

    HttpRequestUtil.post(mContext, SHARE_URL, mContext.hashCode(), httpParams, new JsonCallback<ResponseBean<SoftwareEntity>>() {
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
