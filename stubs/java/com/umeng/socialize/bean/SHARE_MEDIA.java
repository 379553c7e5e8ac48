// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), which no registry here serves.
// Own code written from the callers.
package com.umeng.socialize.bean;

/** The share and sign-in platforms the app uses. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
