// Stand-in for the PictureSelector library (not served here): only the members this app calls.
package com.luck.picture.lib.config;

/** Constants of the selector. */
public final class PictureConfig {
    /** The request code the app's picking screens use for the selector's result. */
    public static final int CHOOSE_REQUEST = 188;
    /** Selection modes: one item, returned as soon as it is tapped, or several. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
