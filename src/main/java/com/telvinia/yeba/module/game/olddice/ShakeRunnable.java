/*
 * Cancels the dice's vibrator when run, ending a vibration started elsewhere.
 */
package com.telvinia.yeba.module.game.olddice;

/**
 * 摇骰子结束后停止振动
 */
public class ShakeRunnable implements Runnable {
    private Dice dice;

    public ShakeRunnable(Dice dice) {
        this.dice = dice;
    }

    @Override
    public void run() {
        dice.vibrator.cancel();
    }
}
