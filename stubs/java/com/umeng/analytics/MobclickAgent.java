// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry here serves.
// Own code written from the callers.
// Analytics records nothing here: every event is dropped.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    /** Like the SDK, it keeps the application context (ContextUtil hands it out). */
    public static void onResume(Context context) {
        ContextUtil.setContext(context);
    }

    /**
     * Empty here, so no session is closed; the Umeng SDK ends the session's usage statistics on
     * this call.
     */
    public static void onPause(Context context) {
    }
}
