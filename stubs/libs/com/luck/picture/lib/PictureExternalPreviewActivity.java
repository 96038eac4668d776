// Stand-in for the PictureSelector library (not served here): the preview screen of its
// openExternalPreview and externalPictureVideo.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen preview: either pictures (file paths or URLs) in a pager showing "n/total", starting
 * at the given position, where a tap closes the screen; or one video (file path or URL) played
 * with the usual playback controls.
 */
public class PictureExternalPreviewActivity extends Activity {
    static final String EXTRA_IMAGES = "picture_preview.images";
    static final String EXTRA_POSITION = "picture_preview.position";
    static final String EXTRA_VIDEO = "picture_preview.video";

    private static final String STATE_VIDEO_POSITION = "video_position";

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(PictureSelectorActivity.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_preview_activity);
        String video = intent.getStringExtra(EXTRA_VIDEO);
        if (video != null) {
            showVideo(video, savedInstanceState != null ? savedInstanceState.getInt(STATE_VIDEO_POSITION) : 0);
        } else {
            ArrayList<String> images = intent.getStringArrayListExtra(EXTRA_IMAGES);
            showImages(images != null ? images : new ArrayList<String>(), intent.getIntExtra(EXTRA_POSITION, 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mVideoView != null) {
            outState.putInt(STATE_VIDEO_POSITION, mVideoView.getCurrentPosition());
        }
    }

    private void showImages(final ArrayList<String> images, int position) {
        ViewPager pager = findViewById(R.id.picture_preview_pager);
        final TextView index = findViewById(R.id.picture_preview_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(PictureExternalPreviewActivity.this).load(images.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText(String.format(Locale.US, "%d/%d", position + 1, images.size()));
            }
        });
        int start = Math.max(0, Math.min(position, images.size() - 1));
        pager.setCurrentItem(start, false);
        index.setText(images.isEmpty() ? "" : String.format(Locale.US, "%d/%d", start + 1, images.size()));
    }

    private void showVideo(String path, final int startAt) {
        findViewById(R.id.picture_preview_pager).setVisibility(View.GONE);
        findViewById(R.id.picture_preview_index).setVisibility(View.GONE);
        mVideoView = findViewById(R.id.picture_preview_video);
        mVideoView.setVisibility(View.VISIBLE);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mVideoView.seekTo(startAt);
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Toast.makeText(PictureExternalPreviewActivity.this, R.string.picture_selector_video_error,
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mVideoView.setVideoPath(path);
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
