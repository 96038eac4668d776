// Stand-in for the Umeng share SDK (not served here): only the members this app calls.
// Shares through the platform's own app, as the SDK does: the listener gets onStart, then onError
// when the platform's app is not installed (PackageManager decides; on a machine without WeChat,
// QQ or Weibo that is every share). When it is installed, the app is opened with an ACTION_SEND of
// the page's title, description and URL by startActivityForResult, and the result the activity
// forwards to onActivityResult becomes onResult (RESULT_OK) or onCancel. Apps targeting Android 11+
// must list the platform packages under <queries> in the manifest to see them installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class UMShareAPI {

    private static final int REQUEST_SHARE = 3100;
    private static final UMShareAPI sInstance = new UMShareAPI();

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingListener == null) {
            return;
        }
        final SHARE_MEDIA platform = pendingPlatform;
        final UMShareListener listener = pendingListener;
        pendingPlatform = null;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }

    void share(Activity activity, final SHARE_MEDIA platform, UMWeb web, final UMShareListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                }
            }
        });
        String appPackage = platformPackage(platform);
        if (appPackage == null || web == null) {
            postError(platform, new IllegalArgumentException("Nothing to share or no platform"), listener);
            return;
        }
        if (!isInstalled(activity, appPackage)) {
            postError(platform, new IllegalStateException(platform + " is not installed"), listener);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(appPackage);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, shareText(web));
        try {
            activity.startActivityForResult(send, REQUEST_SHARE);
            pendingPlatform = platform;
            pendingListener = listener;
        } catch (ActivityNotFoundException e) {
            postError(platform, e, listener);
        }
    }

    private static String platformPackage(SHARE_MEDIA platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    private static boolean isInstalled(Context context, String appPackage) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String shareText(UMWeb web) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{web.getTitle(), web.getDescription(), web.toUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    private static void postError(final SHARE_MEDIA platform, final Throwable t, final UMShareListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(platform, t);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
