// Stand-in for the Umeng share SDK (not served here): only what the app's share helper
// (utils.ShareManager, not in the first commit) needs to share a web page.
// Result of a ShareAction: onStart, then one of onResult, onError or onCancel, on the main thread.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
