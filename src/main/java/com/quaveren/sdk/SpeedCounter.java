/*
 * Estimates transfer speed from successive cumulative byte totals, keeping the last computed rate
 * for byte, bit and kbps readings.
 */
package com.quaveren.sdk;

public class SpeedCounter {
    long lastBytes = 0;
    long lastTimeMillis = 0;
    long bytesPerSecond = 0;

    public long getBytesPerSecond() {
        return bytesPerSecond;
    }

    public void update(long totalBytes) {
        long timeNow = System.currentTimeMillis();
        long timeDiff = timeNow - lastTimeMillis;
        // Resets the baseline on a clock step back or a gap over 5 s, which includes the first
        // call.
        if (timeDiff < 0 || timeDiff > 5000) {
            lastBytes = totalBytes;
            lastTimeMillis = timeNow;
        } else if (timeDiff >= 2000) {
            bytesPerSecond = (totalBytes - lastBytes) * 1000 / timeDiff;
        }
    }

    public void updateFromString(String totalByteStr) {
        update(Long.valueOf(totalByteStr));
    }

    public long getBitsPerSecond() {
        return bytesPerSecond * 8;
    }

    public String toKbpsString() {
        return "" + (getBitsPerSecond() / 1000);
    }
}
/* vim: set ts=4 sw=4 sts=4 tw=120 */
