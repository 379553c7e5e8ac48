// Stand-in for Umeng's ContextUtil (com.umeng.socialize.utils), which no registry here serves.
// Own code written from the callers (NearViewHolder, SystemMessageActivity).
package com.umeng.socialize.utils;

import android.content.Context;

/** Holds the application context the Umeng entry points (UMShareAPI.get, MobclickAgent onResume) were given. */
public class ContextUtil {

    private static Context context;

    public static void setContext(Context context) {
        ContextUtil.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
