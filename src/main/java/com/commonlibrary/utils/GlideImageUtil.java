package com.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide with the crops the screens use. The source is a URL or a local path.
 */
public class GlideImageUtil {

    private GlideImageUtil() {
    }

    /** Fills the view, cropping the middle of the picture (avatars, covers, grid tiles). */
    public static void loadCenterCropImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, RequestOptions.centerCropTransform());
    }

    /** Shows the whole picture scaled to fit the view, nothing cut off (single large pictures). */
    public static void loadAllCropImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, RequestOptions.fitCenterTransform());
    }

    /** Crops the picture to a circle (round avatars). */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, RequestOptions.circleCropTransform());
    }

    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        if (context == null || imageView == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed activity; a late callback loads nothing.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
