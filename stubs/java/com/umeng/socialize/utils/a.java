// Stand-in for Umeng's ContextUtil under its obfuscated name `a` (com.umeng.socialize.utils), which no registry here
// serves. Own code written from the callers (NearViewHolder, SystemMessageActivity).
package com.umeng.socialize.utils;

import android.content.Context;

/** Holds the application context the Umeng entry points (UMShareAPI.get, MobclickAgent onResume) were given. */
public class a {

    private static Context context;

    public static void setContext(Context context) {
        a.context = context.getApplicationContext();
    }

    /** getContext */
    public static Context a() {
        return context;
    }
}
