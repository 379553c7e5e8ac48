// Stand-in for Umeng share's UMShareListener (com.umeng.socialize), which no registry here serves.
// Own code written from the callers (ShareDialog, WechatShareDialog).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
