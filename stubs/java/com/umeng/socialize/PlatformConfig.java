// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize), which no registry here serves.
// Own code: the application hands it the WeChat keys; with no WeChat here nothing uses them.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
