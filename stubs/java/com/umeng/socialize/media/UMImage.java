// Stand-in for Umeng share's UMImage (com.umeng.socialize.media), which no registry here serves.
// Own code written from the callers (ShareDialog, WechatShareDialog).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** An image to share: a URL, a drawable resource, a file or a bitmap. */
public class UMImage {

    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }
}
