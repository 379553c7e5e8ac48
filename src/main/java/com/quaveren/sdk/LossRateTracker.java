/*
 * Keeps the last three sent and lost counts for two separate streams and reports each stream's
 * average loss percentage; record calls push a sample and get calls average the window.
 */
package com.quaveren.sdk;

public class LossRateTracker {
    private int[] firstLostHistory = new int[5];
    private int[] firstSentHistory = new int[5];
    private int[] secondLostHistory = new int[5];
    private int[] secondSentHistory = new int[5];
    private static final int WINDOW_SIZE = 3;

    public int getFirstLossRate() {
        float avgRate = 0;
        for (int i = 0; i < WINDOW_SIZE; i++) {
            if (firstSentHistory[i] == 0) {
                continue;
            }
            // Integer percent per sample, e.g. 3 lost of 7 sent gives 300/7 = 42; samples with
            // zero sent are skipped.
            avgRate += (firstLostHistory[i] * 100 / firstSentHistory[i]);
        }
        // Always divides by three, so skipped or unfilled slots count as zero: one sample at 30
        // gives 10.
        return (int)avgRate / WINDOW_SIZE;
    }

    public void recordFirst(int sent, int lost) {
        // Shifts slots up by one, dropping the oldest, before the new sample goes in slot 0.
        for (int i = WINDOW_SIZE - 1; i != 0; i--) {
            firstLostHistory[i] = firstLostHistory[i - 1];
            firstSentHistory[i] = firstSentHistory[i - 1];
        }
        firstSentHistory[0] = sent;
        firstLostHistory[0] = lost;
    }

    public int getSecondLossRate() {
        float avgRate = 0;
        for (int i = 0; i < WINDOW_SIZE; i++) {
            if (secondSentHistory[i] == 0) {
                continue;
            }
            avgRate += (secondLostHistory[i] * 100 / secondSentHistory[i]);
        }
        return (int)avgRate / WINDOW_SIZE;
    }

    public void recordSecond(int sent, int lost) {
        for (int i = WINDOW_SIZE - 1; i != 0; i--) {
            secondLostHistory[i] = secondLostHistory[i - 1];
            secondSentHistory[i] = secondSentHistory[i - 1];
        }
        secondSentHistory[0] = sent;
        secondLostHistory[0] = lost;
    }
}
/* vim: set ts=4 sw=4 sts=4 tw=120 */
