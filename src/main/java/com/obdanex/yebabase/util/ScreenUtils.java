/*
 * Maps the Activity's current configuration orientation to the ActivityInfo constant used when
 * requesting an orientation; anything other than landscape, including undefined, is reported as
 * portrait.
 */
package com.obdanex.yebabase.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class ScreenUtils {

    /**
     * 当前屏幕方向：{@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} 或 {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
     */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
