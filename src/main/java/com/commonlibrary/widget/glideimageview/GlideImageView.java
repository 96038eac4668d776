package com.commonlibrary.widget.glideimageview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.commonlibrary.R;
import com.commonlibrary.widget.glideimageview.util.DisplayUtil;

/**
 * 类描述：用 Glide 加载网络图片的 ImageView。
 * While a picture loads the view shows a grey placeholder, and a pale red one if it fails; an
 * empty url shows the placeholder and loads nothing. Loads into a view of a destroyed activity
 * are skipped.
 */
public class GlideImageView extends AppCompatImageView {
    /** Corner radius of {@link #loadRoundImage(String)}, in dp. */
    private static final float ROUND_RADIUS_DP = 6f;

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the picture as it is, scaled by the view's scaleType. */
    public void load(String url) {
        load(url, new RequestOptions()
                .placeholder(R.drawable.lib_img_placeholder)
                .error(R.drawable.lib_img_error), R.drawable.lib_img_placeholder);
    }

    /** Like {@link #load(String)}, and keeps both the downloaded data and the decoded picture on disk. */
    public void loadAll(String url) {
        load(url, new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.lib_img_placeholder)
                .error(R.drawable.lib_img_error), R.drawable.lib_img_placeholder);
    }

    /** Loads the picture cropped to a circle (avatars). */
    public void loadCircleImage(String url) {
        load(url, RequestOptions.circleCropTransform()
                .placeholder(R.drawable.lib_img_placeholder_circle)
                .error(R.drawable.lib_img_error_circle), R.drawable.lib_img_placeholder_circle);
    }

    /** Loads the picture center-cropped with rounded corners. */
    public void loadRoundImage(String url) {
        int radius = Math.max(1, DisplayUtil.dip2px(getContext(), ROUND_RADIUS_DP));
        load(url, new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.lib_img_placeholder)
                .error(R.drawable.lib_img_error), R.drawable.lib_img_placeholder);
    }

    /**
     * Loads a picture of the app's resources cropped to a circle.
     *
     * @param placeholderResId shown while it loads; 0 for none
     */
    public void loadLocalCircleImage(int resId, int placeholderResId) {
        RequestManager manager = requestManager();
        if (manager == null) return;
        RequestOptions options = RequestOptions.circleCropTransform();
        if (placeholderResId != 0) options = options.placeholder(placeholderResId);
        manager.load(resId).apply(options).into(this);
    }

    private void load(String url, RequestOptions options, int emptyResId) {
        RequestManager manager = requestManager();
        if (manager == null) return;
        if (TextUtils.isEmpty(url)) {
            manager.clear(this);
            setImageResource(emptyResId);
            return;
        }
        manager.load(url).apply(options).into(this);
    }

    /** Glide for this view, or null when the view belongs to an activity that is gone. */
    private RequestManager requestManager() {
        Activity activity = activityOf(getContext());
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return null;
        }
        return Glide.with(getContext());
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
