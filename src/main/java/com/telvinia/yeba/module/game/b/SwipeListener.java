/*
 * Callbacks that SwipeDetector sends after classifying a fling.
 */
package com.telvinia.yeba.module.game.b;

public interface SwipeListener {
    void onSwipeDown();

    void onSwipeUp();
    void onSwipeHorizontal();
}
