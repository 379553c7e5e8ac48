// Stand-in for Bugtags (com.bugtags.library.Bugtags), which no registry here serves.
// Own code written from the callers (BaseActivity); bug reporting does nothing here.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public class Bugtags {

    /** Invocation event: no floating report button. */
    public static final int BTGInvocationEventNone = 0;

    public static void start(String appKey, Application application, int invocationEvent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
