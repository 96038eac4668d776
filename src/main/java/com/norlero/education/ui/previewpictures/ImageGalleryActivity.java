/*
 * Full-screen pager for browsing one or more image URLs passed in the launching intent. The static
 * show() methods pack the array and start index into extras. initView() reads them back, clamps
 * the index, attaches an adapter that builds one image view per page, and keeps a "current of
 * total" label in step with the pager. Tapping any image closes the screen.
 */
package com.norlero.education.ui.previewpictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.commonlibrary.widget.glideimageview.GlideImageView;

/**
 * 图片浏览：全屏左右滑动查看多张图片，底部显示“当前/总数”，点击图片关闭。
 */
public class ImageGalleryActivity extends BaseActivity {
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_POSITION = "position";

    @BindView(R.id.image_gallery_pager)
    ViewPager mPager;
    @BindView(R.id.image_gallery_indicator)
    TextView mIndicator;

    private String[] mImages;

    /**
     * @param images   图片地址
     * @param position 先显示第几张，从 0 开始
     */
    public static void show(Context context, String[] images, int position) {
        // With nothing to show, no screen is opened at all, rather than an empty pager.
        if (images == null || images.length == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from a context that is not itself an activity, such as an
        // application context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 查看一张图片 */
    public static void show(Context context, String image) {
        show(context, new String[]{image}, 0);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showActionBar(false);
        mImages = getIntent().getStringArrayExtra(EXTRA_IMAGES);
        // Covers a launch without the array; the adapter and the label both index into mImages.
        if (mImages == null || mImages.length == 0) {
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // An out-of-range start index falls back to the first image, e.g. position 7 with 3 images
        // opens image 0.
        if (position < 0 || position >= mImages.length) {
            position = 0;
        }
        mPager.setAdapter(new GalleryAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Passing false jumps without the scroll animation.
        mPager.setCurrentItem(position, false);
        mIndicator.setVisibility(mImages.length > 1 ? View.VISIBLE : View.GONE);
        // Called directly because the listener may not fire when the pager is already on the
        // requested page, e.g. position 0. For position 2 of 5 images the label gets 3 and 5.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        mIndicator.setText(getString(R.string.image_gallery_indicator, position + 1, mImages.length));
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough and destroyItem can cast the key back to a View.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GlideImageView image = new GlideImageView(ImageGalleryActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.load(mImages[position]);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
