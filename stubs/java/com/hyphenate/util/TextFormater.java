// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.util;

import java.text.DecimalFormat;

public class TextFormater {

    /** A size in bytes for display: bytes, KB, MB or GB. */
    public static String getDataSize(long size) {
        DecimalFormat format = new DecimalFormat("###.00");
        if (size < 1024L) {
            return size + "bytes";
        } else if (size < 1024L * 1024L) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            return format.format(size / 1024f / 1024f) + "MB";
        } else {
            return format.format(size / 1024f / 1024f / 1024f) + "GB";
        }
    }
}
