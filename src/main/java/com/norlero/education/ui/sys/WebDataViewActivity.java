/*
 * Article detail screen that loads an article's page and offers share, group-send and collect
 * actions. initView sets up the title bar and share listener, reads the extras and calls getData.
 * On a status of 1, getData stores the share fields, reveals webviewBg and loads link_url into the
 * WebView. The right title-bar button opens a share dialog whose chosen option is kept in mCurPos,
 * checked against storage permissions, then dispatched by shareThird. Option 1 opens a group
 * picker whose result returns through onActivityResult to sendClass.
 */
package com.norlero.education.ui.sys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.entity.LikeEntity;
import com.norlero.education.entity.NewsZxWzInfoEntity;
import com.norlero.education.entity.VersionEntity;
import com.norlero.education.http.HttpRequestUtil;
import com.norlero.education.ui.message.GroupListActivity;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WebDataViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Assigned in initView and assigned again in the getData callback.
     */
    WebView mWebView;
    private CustomShareDialog1 customShareDialog;
    private String share_desc;
    private int like_num;
    private int unlike_num;
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private String title = "";
    private String content;
    private String link_url;
    /**
     * Collect flag from the article info, updated by Collection and passed to the dialog on each
     * showCollect.
     */
    private int is_collect;
    private String share_title;
    /**
     * Remembers the chosen dialog option so that onRequestPermissionsResult can resume it after a
     * permission prompt.
     */
    private int mCurPos;
    private String share_pic;
    private String share_url;
    private ShareManager shareManager;
    /**
     * Article title from the server, posted as the "content" field by share().
     */
    private String dataTitle;
    /**
     * Group ID returned by the group picker; 0 means none was chosen.
     */
    private int groupid;
    /**
     * Made visible by getData on a successful load; actionRightClickEvent acts only while it is
     * visible.
     */
    @BindView(R.id.webview_bg)
    View webviewBg;


    public static void newInstance(Context mContext, String title, String content) {
        Intent intent = new Intent(mContext, WebDataViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        PageSwitchUtil.start(mContext, intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_web_data_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitleTxt("文章详情");
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_IMG);
        shareManager= new ShareManager();
        // Maps the share outcome callbacks to toasts; onShareStart does nothing.
        shareManager.setIOAuthShareListener(new ShareManager.IOAuthShareListener() {
            @Override
            public void onOAuthShareSuccess(SHARE_MEDIA platform_type) {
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
        TitleBarLayout baseTitleBar = getBaseTitleBar();
        baseTitleBar.setLeftDrawable(R.mipmap.ic_close);
        baseTitleBar.setRightDrawable(R.mipmap.more);

        content = getIntent().getStringExtra(CONTENT);

        // The "title" extra is used as the article ID: it is sent as article_id in getData and
        // Collection, and as obj_id in share().
        title = getIntent().getStringExtra(TITLE);
        // The getData callback looks up the WebView itself, so it does not depend on the
        // assignment below.
        getData();

        if (!TextUtils.isEmpty(content)) {
            mWebView = (WebView) findViewById(R.id.webView);
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.getSettings().setDefaultTextEncodingName(
                    "UTF-8");//设置默认为utf-8

            // The switch has only a default branch, so every non-empty content value gets the same
            // settings; the page itself is loaded later by getData.
            switch (content) {
                default:
                    mWebView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
//设置可以支持缩放
                    mWebView.getSettings().setSupportZoom(true);
//设置出现缩放工具
                    mWebView.getSettings().setBuiltInZoomControls(true);
//扩大比例的缩放
                    mWebView.getSettings().setUseWideViewPort(true);
                    //设置是否为可支持js
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    //自适应屏幕
                    mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    mWebView.getSettings().setLoadWithOverviewMode(true);
                    break;
            }
        }
    }

    @Override
    public void actionRightClickEvent() {
        // The dialog is built once and reused. Its first display and every later click call
        // showCollect with the current is_collect, so a collect toggle is reflected the next time
        // it is shown.
        if (webviewBg.getVisibility() == View.VISIBLE) {
            if (customShareDialog == null) {
                customShareDialog = new CustomShareDialog1(mContext, new VersionEntity("1"));
                customShareDialog.showCollect("123", is_collect);
                customShareDialog.setOnCheckVersionBtn(new CustomShareDialog1.OnUpCheckVersionListener() {
                    @Override
                    public void onUpdate(int isUpdate) {
                        // The option code comes from the dialog; shareThird gives it its meaning.
                        mCurPos = isUpdate;
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                        // With both storage permissions held, the action runs at once. Otherwise
                        // it is requested with request code 1, and onRequestPermissionsResult
                        // later runs the saved mCurPos.
                        if (EasyPermissions.hasPermissions(mContext, perms)) {
                            shareThird(isUpdate);  // 已经拥有读写权限
                        } else {
                            /**
                             * 第一个参数是Activity
                             * 第二个参数是申请权限的解释
                             * 第三个参数是请求码便于在onRequestPermissionsResult 方法中根据不同的请求码进行不同的处理
                             * 第四个参数是要申请的权限
                             */
                            EasyPermissions.requestPermissions(WebDataViewActivity.this, "请授予读写手机存储权限", 1, perms);
                        }
                    }
                });
            } else {
                customShareDialog.showCollect("123", is_collect);
            }
        }
    }

    /**
     * Option codes: 1 opens the group picker, 2 posts a dynamic, 3–6 share the article URL to the
     * SHARE_MEDIA targets in the order listed, and 7 toggles collect. Any other value does
     * nothing.
     */
    private void shareThird(int isUpdate) {
        switch (isUpdate) {
            case 1:
                // Request code 1 and the "type" extra are matched in onActivityResult, which reads
                // the "groupid" result.
                Intent intent = new Intent(mContext, GroupListActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
            case 2:
                share();
                break;
            case 3:
                // share_title, share_desc, share_url and share_pic hold the values set by getData.
                shareManager.shareUrlTo(WebDataViewActivity.this, SHARE_MEDIA.WEIXIN, share_title, share_desc,
                        share_url, share_pic);
                break;
            case 4:
                shareManager.shareUrlTo(WebDataViewActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, share_title, share_desc,
                        share_url, share_pic);
                break;
            case 5:
                shareManager.shareUrlTo(WebDataViewActivity.this, SHARE_MEDIA.QQ, share_title, share_desc,
                        share_url, share_pic);
                break;
            case 6:
                shareManager.shareUrlTo(WebDataViewActivity.this, SHARE_MEDIA.QZONE, share_title, share_desc,
                        share_url, share_pic);
                break;
            case 7:
                Collection();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards to EasyPermissions, then handles request code 1 directly. Only the first grant
     * result is checked: if it is granted, the option saved in mCurPos runs; otherwise a toast is
     * shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 读写申请通过
                shareThird(mCurPos);
            } else {// 读写申请不通过
                showToast("授权失败，无法继续操作");
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * For request code 1, shows a toast. If any permission was permanently denied, it also opens
     * the app settings dialog, since the system will no longer prompt for it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            ToastUtil.show("没有读写手机存储权限!");
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .build()
                        .show();
            }
        }
    }

    /**
     * Posts the article as a dynamic: dataTitle as content, obj_type 1, and the article ID as
     * obj_id. The loading dialog is closed on both success and error.
     */
    private void share() {
        HttpParams params = new HttpParams();
        params.put("content", dataTitle);
        params.put("obj_type", 1);
        params.put("obj_id", title);
        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/dynamic/add", mContext.hashCode(),
                params, new JsonCallback<ResponseBean<Void>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<Void>> response) {
                        closeLoadingDialog();
                        if (response.body() != null) {
                            ToastUtil.show("分享成功");
                        }
                    }


                    @Override
                    public void onError(Response<ResponseBean<Void>> response) {
                        super.onError(response);
                        closeLoadingDialog();
                        if (response.body() != null)
                            ToastUtil.show(response.body().msg);

                    }
                });
    }

    /**
     * Fetches article info by article_id. The share fields, collect flag and link are stored, and
     * the page is loaded, only when the body is non-null with status 1.
     */
    private void getData() {
        HttpParams params = new HttpParams();
        params.put("article_id", title);
        HttpRequestUtil.get(mContext, "http://www.edu-platform.example/api/enrich_station/getArticleInfo",
                mContext.hashCode(),
                params, new JsonCallback<ResponseBean<NewsZxWzInfoEntity>>() {

                    @Override
                    public void onSuccess(Response<ResponseBean<NewsZxWzInfoEntity>> response) {
                        ResponseBean<NewsZxWzInfoEntity> body = response.body();
                        if (body != null) {
                            if (body.status == 1) {
                                webviewBg.setVisibility(View.VISIBLE);
                                NewsZxWzInfoEntity data = body.data;
                                share_desc = data.getShare_desc();
                                share_title = data.getShare_title();
                                share_pic = data.getShare_pic();
                                share_url = data.getShare_url();
                                link_url = data.getLink_url();
                                is_collect = data.getIs_collect();
                                dataTitle = data.getTitle();


                                // The two agreement values load nothing here; every other
                                // non-empty content loads link_url from the response, not the
                                // content value itself.
                                if (!TextUtils.isEmpty(content)) {
                                    mWebView = (WebView) findViewById(R.id.webView);
                                    mWebView.setWebViewClient(new WebViewClient());
                                    mWebView.getSettings().setDefaultTextEncodingName(
                                            "UTF-8");//设置默认为utf-8

                                    switch (content) {
                                        case "register_agreement":
                                            break;
                                        case "user_agreement":
                                            break;
                                        default:
                                            mWebView.loadUrl(link_url);
                                            break;
                                    }
                                }
                            }

                        }
                    }


                    @Override
                    public void onError(Response<ResponseBean<NewsZxWzInfoEntity>> response) {
                        super.onError(response);
                        if (response.body() != null)
                            ToastUtil.show(response.body().msg);

                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Blanks the page and clears history, then detaches the view before destroying it; the
        // field is nulled after destroy.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Dismisses the dialog, then posts the article ID. The server's returned is_collect replaces
     * the local flag; 0 shows the uncollected toast and any other value shows the collected toast.
     */
    private void Collection() {
        customShareDialog.dismiss();
        HttpParams params = new HttpParams();
        params.put("article_id", title);
        HttpRequestUtil.post(mContext, "http://www.edu-platform.example/api/enrich_station/collect",
                mContext.hashCode(),
                params, new JsonCallback<ResponseBean<LikeEntity>>() {
                    @Override
                    public void onSuccess(
                            Response<ResponseBean<LikeEntity>> response) {
                        ResponseBean<LikeEntity> body = response.body();
                        if (body != null && body.status == 1) {
                            LikeEntity data = body.data;
                            is_collect = data.getIs_collect();
                            if (is_collect == 0) {
                                ToastUtil.show("取消收藏");
                            } else {
                                ToastUtil.show("收藏成功");
                            }
                        }

                    }

                    @Override
                    public void onError(Response<ResponseBean<LikeEntity>> response) {
                        super.onError(response);
                        if (response.body() != null)
                            ToastUtil.show(response.body().msg);

                    }
                });
    }

    /**
     * Forwards every result to UMShareAPI so the share SDK receives its callbacks. Request code 1
     * with data carries the group chosen in the picker; the default of 0 sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            groupid = data.getIntExtra("groupid", 0);
            Log.e("1111111", "DDD" + groupid);
            if (groupid != 0) {
                sendClass();
            }
        }
    }

    /**
     * Sends share_url as a text message to the group conversation whose ID is groupid as a string.
     * Both the attached and the sent callbacks show the success toast.
     */
    private void sendClass() {
        //构建消息内容，传入要发送的文本
        TextMessage myTextMessage = TextMessage.obtain(share_url);
        //groupid为要发送的群组会话 ID
        Message myMessage = Message.obtain("" + groupid, Conversation.ConversationType.GROUP, myTextMessage);
        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {
                ToastUtil.show("成功");
            }

            @Override
            public void onSuccess(Message message) {
                ToastUtil.show("成功");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtil.show("失败");
            }
        });
    }

}
