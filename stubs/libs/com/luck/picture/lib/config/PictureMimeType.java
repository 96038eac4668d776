// Stand-in for the PictureSelector library (not served here): only the members this app calls.
package com.luck.picture.lib.config;

/** The kinds of media the selector can pick or capture. */
public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
