/*
 * Opens the PictureSelector gallery with a shared white theme in four modes: many images with
 * compression, many videos, or one image with optional cropping that is either free or square.
 * Each builder ends in forResult with the same request code, so the caller cannot tell the modes
 * apart by that code and must remember which one it opened.
 */
package com.norlero.education.utils;

import android.app.Activity;

import com.norlero.education.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * 图片/视频选择：打开相册，结果以 {@link PictureConfig#CHOOSE_REQUEST} 回到 activity 的
 * onActivityResult，用 PictureSelector.obtainMultipleResult(data) 读取。
 */
public class PicturesSelectorUtil {

    /** 一次最多选几张图片或几个视频 */
    private static final int MAX_SELECT = 9;

    /**
     * Private, so the class stays a holder of static methods only.
     */
    private PicturesSelectorUtil() {
    }

    /**
     * 多选图片（最多 9 张），每张另存一份压缩图：读 getCompressPath()，原图为 getPath()
     */
    public static void chooseMulitPhotos(Activity activity) {
        // MULTIPLE mode capped at MAX_SELECT; compress(true) is what produces the compressed copy
        // for each pick.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(MAX_SELECT)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 多选视频（最多 9 个）：读 getPath()
     */
    public static void chooseMulitVideos(Activity activity) {
        // Same options as the image picker but without compression.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_white_style)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(MAX_SELECT)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 单选一张图片，保持原比例
     *
     * @param isCrop true 时裁剪（整张图），结果读 getCutPath()；false 时只有 getPath()
     */
    public static void chooseSinglePhotos(Activity activity, boolean isCrop) {
        // Passes an aspect of 0 by 0 to chooseSingle, where the square variant passes 1 by 1; the
        // selector options are otherwise identical.
        chooseSingle(activity, isCrop, 0, 0);
    }

    /**
     * 单选一张图片，裁成 1:1 的正方形（头像、题目配图）
     *
     * @param isCrop true 时裁剪，结果读 getCutPath()；false 时只有 getPath()
     */
    public static void chooseSinglePhotos4Squa(Activity activity, boolean isCrop) {
        chooseSingle(activity, isCrop, 1, 1);
    }

    /**
     * Shared builder for both single-image modes; the aspect ratio is set even when isCrop is
     * false.
     */
    private static void chooseSingle(Activity activity, boolean isCrop, int aspectX, int aspectY) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(isCrop)
                .withAspectRatio(aspectX, aspectY)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
