// Stand-in for the PictureSelector library (not served here): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point: {@code PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
 * ... .forResult(requestCode)} opens {@link PictureSelectorActivity}, whose picks come back to the
 * activity's onActivityResult; {@link #obtainMultipleResult(Intent)} reads them from the result.
 * The preview methods show pictures or play a video in {@link PictureExternalPreviewActivity}.
 */
public final class PictureSelector {
    private final Activity mActivity;
    private int mTheme;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Lets the user pick pictures or videos (mimeType from PictureMimeType) from the device. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, PictureSelectorActivity.MODE_GALLERY, mimeType).theme(mTheme);
    }

    /** Lets the user take a picture or record a video (mimeType from PictureMimeType). */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, PictureSelectorActivity.MODE_CAMERA, mimeType).theme(mTheme);
    }

    /** The style resource of the selector's screens. */
    public PictureSelector themeStyle(int themeRes) {
        mTheme = themeRes;
        return this;
    }

    /** Shows the pictures of medias full screen, starting at position; swipe for the others. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            String cut = media.getCutPath();
            paths.add(cut != null && !cut.isEmpty() ? cut : media.getPath());
        }
        Intent intent = new Intent(mActivity, PictureExternalPreviewActivity.class);
        intent.putStringArrayListExtra(PictureExternalPreviewActivity.EXTRA_IMAGES, paths);
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position);
        intent.putExtra(PictureSelectorActivity.EXTRA_THEME, mTheme);
        mActivity.startActivity(intent);
    }

    /** Plays the video at path, a file path or a URL. */
    public void externalPictureVideo(String path) {
        Intent intent = new Intent(mActivity, PictureExternalPreviewActivity.class);
        intent.putExtra(PictureExternalPreviewActivity.EXTRA_VIDEO, path);
        intent.putExtra(PictureSelectorActivity.EXTRA_THEME, mTheme);
        mActivity.startActivity(intent);
    }

    /** The items a selector result holds, in the order picked; empty when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            ArrayList<LocalMedia> result = data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT);
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }
}
