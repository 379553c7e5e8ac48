// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.util;

import java.util.Locale;

public class DateUtils {

    /** A duration in milliseconds as "mm:ss" (minutes beyond an hour wrap). */
    public static String toTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60 % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
