// Stand-in for the Umeng share SDK (not served here): only what the app's share helper
// (utils.ShareManager, not in the first commit) needs to share a web page.
// A picture to share, from a URL or a drawable resource; the thumbnail of a UMWeb. The text share
// UMShareAPI makes does not carry it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
