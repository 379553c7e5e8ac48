// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry here serves.
// Own code written from the callers; the obfuscated names the code uses are kept next to the real ones.
// Analytics records nothing here: every event is dropped.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.socialize.utils.a;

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

    /** onEvent */
    public static void c(Context context, String eventId) {
        onEvent(context, eventId);
    }

    /** onEvent with a label */
    public static void a(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    /** onEvent with attributes */
    public static void a(Context context, String eventId, Map<String, String> map) {
        onEvent(context, eventId, map);
    }

    /** onEventValue */
    public static void a(Context context, String eventId, Map<String, String> map, int value) {
        onEventValue(context, eventId, map, value);
    }

    /** onResume: like the SDK, it keeps the application context (com.umeng.socialize.utils.a hands it out). */
    public static void b(Context context) {
        a.setContext(context);
    }

    /** onPause */
    public static void a(Context context) {
    }
}
