/*
 * Shares a web page through the Umeng ShareAction, or opens an SMS draft. shareUrlTo fills a UMWeb
 * with defaults for a missing title and thumbnail and hands the SDK one fixed UMShareListener.
 * That listener relays each callback to whatever IOAuthShareListener is set at that moment.
 * sendSms is static and needs no instance.
 */
package com.norlero.education.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norlero.education.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享：把网页分享到微信、朋友圈、QQ、QQ空间、微博（友盟），或用短信发送文字。
 * The share SDK's callbacks are passed on to the {@link IOAuthShareListener}, on the main thread.
 * The activity that shares must forward onActivityResult to UMShareAPI for the result to arrive.
 */
public class ShareManager {

    /**
     * Hears how one share went: onShareStart first, then one of the other three.
     */
    public interface IOAuthShareListener {
        void onShareStart();

        void onOAuthShareSuccess(SHARE_MEDIA share_media);

        void onOAuthShareCancel();

        void onShareFailure();
    }

    /**
     * Read when each SDK callback fires, not when share() is called, so a listener set or replaced
     * afterwards still gets the remaining callbacks; while it is null, callbacks are dropped.
     */
    private IOAuthShareListener mListener;

    /**
     * One adapter per ShareManager. It drops the platform on start, failure and cancel, and
     * discards the error's Throwable.
     */
    private final UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (mListener != null) {
                mListener.onShareStart();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mListener != null) {
                mListener.onOAuthShareSuccess(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mListener != null) {
                mListener.onShareFailure();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (mListener != null) {
                mListener.onOAuthShareCancel();
            }
        }
    };

    public void setIOAuthShareListener(IOAuthShareListener listener) {
        mListener = listener;
    }

    /**
     * 分享网页
     *
     * @param title  标题；为空时用应用名
     * @param desc   描述；可以为空
     * @param url    网页地址
     * @param imgUrl 缩略图地址；为空时用应用图标
     */
    public void shareUrlTo(Activity activity, SHARE_MEDIA platform, String title, String desc, String url, String imgUrl) {
        UMWeb web = new UMWeb(url);
        // isEmpty treats null and "" alike, so either one falls back to the app name; the
        // description only replaces null, so an empty one stays empty.
        web.setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title);
        web.setDescription(desc == null ? "" : desc);
        // An empty or null thumbnail address falls back to the bundled logo resource.
        if (TextUtils.isEmpty(imgUrl)) {
            web.setThumb(new UMImage(activity, R.mipmap.logo));
        } else {
            web.setThumb(new UMImage(activity, imgUrl));
        }
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * 打开短信编辑界面，内容为 content，收件人由用户填写
     */
    public static void sendSms(Context context, String content) {
        // smsto: with no number leaves the recipient blank; the text goes in the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", content);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app handles SMS, a toast is shown instead of the exception escaping.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以发送短信的应用");
        }
    }
}
