// Stand-in for Umeng share's ShareAction (com.umeng.socialize), which no registry here serves.
// Own code written from the callers (ShareDialog, WechatShareDialog). WeChat is not installed here, so a share
// reports that to its listener's onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    /** Shares the media on the platform; the platform's app is not installed here, so the callback gets onError. */
    public void share() {
        // With no callback set this does nothing at all, whereas the Umeng SDK still opens the
        // share.
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, notInstalled(platform));
        }
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException(platform + " is not installed");
    }
}
