/*
 * Shows a single picture full screen, either a bundled drawable or a network URL, and closes on
 * tap. The show() overloads store the source in intent extras. initView() uses them to pick one of
 * two layouts: a width-filling scroll view for long bundled images, or a fit-to-screen image view
 * for everything else.
 */
package com.norlero.education.ui.previewpictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.commonlibrary.widget.glideimageview.GlideImageView;

/**
 * 大图：全屏显示一张图片（网络图片或应用内图片），点击关闭。
 */
public class LargeImageActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_RES_ID = "res_id";
    private static final String EXTRA_TYPE = "type";
    /** {@link #show(Context, int, int)} 的 type：图片铺满屏幕宽度，比屏幕高时上下滚动查看 */
    private static final int TYPE_FIT_WIDTH = 1;

    @BindView(R.id.large_image)
    GlideImageView mImage;
    @BindView(R.id.large_image_scroll)
    ScrollView mScroll;
    @BindView(R.id.large_image_long)
    ImageView mLongImage;

    /** 查看网络图片，缩放到屏幕内显示 */
    public static void show(Context context, String url) {
        Intent intent = new Intent(context, LargeImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        start(context, intent);
    }

    /**
     * 查看应用内图片
     *
     * @param type 1：铺满屏幕宽度，可上下滚动（长图）；其他：缩放到屏幕内显示
     */
    public static void show(Context context, int resId, int type) {
        Intent intent = new Intent(context, LargeImageActivity.class);
        intent.putExtra(EXTRA_RES_ID, resId);
        intent.putExtra(EXTRA_TYPE, type);
        start(context, intent);
    }

    /**
     * Shared by both overloads; a context that is not an activity cannot start one without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_large_image;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        Intent intent = getIntent();
        // 0 is the default when no resource was passed. That is how the URL overload is
        // recognised, since it never sets EXTRA_RES_ID.
        int resId = intent.getIntExtra(EXTRA_RES_ID, 0);
        // The scrolling layout needs both a resource and type 1. For example, show(ctx, resId, 1)
        // scrolls, while show(ctx, resId, 2) and show(ctx, url) use the fit-to-screen view.
        if (resId != 0 && intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_FIT_WIDTH) {
            mImage.setVisibility(View.GONE);
            mScroll.setVisibility(View.VISIBLE);
            mLongImage.setImageResource(resId);
            mLongImage.setOnClickListener(close);
            // The scroll view gets the close listener too, so a tap on its own area around the
            // image also closes the screen.
            mScroll.setOnClickListener(close);
        } else {
            mScroll.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            if (resId != 0) {
                mImage.setImageResource(resId);
            } else {
                mImage.load(intent.getStringExtra(EXTRA_URL));
            }
            mImage.setOnClickListener(close);
        }
    }
}
