// Stand-in for the PictureSelector library (not served here): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

/**
 * The options of one selector run, set by chained calls and handed to
 * {@link PictureSelectorActivity} by {@link #forResult(int)}.
 */
public final class PictureSelectionModel {
    private final Activity mActivity;
    private final Intent mIntent;

    PictureSelectionModel(Activity activity, int mode, int mimeType) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class);
        mIntent.putExtra(PictureSelectorActivity.EXTRA_MODE, mode);
        mIntent.putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType);
    }

    /** The style resource of the selector's screen; 0 keeps the activity's own theme. */
    public PictureSelectionModel theme(int themeRes) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_THEME, themeRes);
        return this;
    }

    /** How many items may be picked in MULTIPLE mode (9 unless set). */
    public PictureSelectionModel maxSelectNum(int max) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_MAX_SELECT, max);
        return this;
    }

    /** PictureConfig.SINGLE or PictureConfig.MULTIPLE (the default). */
    public PictureSelectionModel selectionMode(int mode) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_SELECTION_MODE, mode == PictureConfig.SINGLE
                ? PictureConfig.SINGLE : PictureConfig.MULTIPLE);
        return this;
    }

    /** Crops each picked picture to the aspect ratio (see withAspectRatio); the copy is the cut path. */
    public PictureSelectionModel enableCrop(boolean enable) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_CROP, enable);
        return this;
    }

    /** Writes a smaller JPEG copy of each picked picture; the copy is the compress path. */
    public PictureSelectionModel compress(boolean enable) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, enable);
        return this;
    }

    /** Accepted for the crop screen; the stand-in crops without one, so this has no effect. */
    public PictureSelectionModel showCropFrame(boolean show) {
        return this;
    }

    /** Accepted for the crop screen; the stand-in crops without one, so this has no effect. */
    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    /** Accepted for the crop screen; the stand-in crops without one, so this has no effect. */
    public PictureSelectionModel rotateEnabled(boolean enabled) {
        return this;
    }

    /** Accepted for the crop screen; the stand-in crops without one, so this has no effect. */
    public PictureSelectionModel scaleEnabled(boolean enabled) {
        return this;
    }

    /**
     * The width:height ratio of the crop, cut from the middle of the picture. 0:0 (the default)
     * keeps the whole picture.
     */
    public PictureSelectionModel withAspectRatio(int x, int y) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_X, x);
        mIntent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_Y, y);
        return this;
    }

    /** The size in pixels the grid's thumbnails are loaded at. */
    public PictureSelectionModel glideOverride(int width, int height) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_THUMB_WIDTH, width);
        mIntent.putExtra(PictureSelectorActivity.EXTRA_THUMB_HEIGHT, height);
        return this;
    }

    /** Videos shorter than this are left out of the gallery. */
    public PictureSelectionModel videoMinSecond(int seconds) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_VIDEO_MIN_SECOND, seconds);
        return this;
    }

    /** The longest video the camera records, in seconds; 0 for no limit. */
    public PictureSelectionModel recordVideoSecond(int seconds) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_RECORD_VIDEO_SECOND, seconds);
        return this;
    }

    /** Opens the selector; its result comes to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }
}
