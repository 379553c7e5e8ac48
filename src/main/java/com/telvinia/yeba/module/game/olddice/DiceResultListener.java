/*
 * Blocks shaking while a roll runs: canShake on the dice is cleared when a shake starts and set
 * again when it finishes.
 */
package com.telvinia.yeba.module.game.olddice;

/**
 * 骰子转动期间不能再摇
 */
public class DiceResultListener implements DiceFragment.Callback {
    private Dice dice;

    public DiceResultListener(Dice dice) {
        this.dice = dice;
    }

    @Override
    public void onShakeStart() {
        dice.canShake = false;
    }

    @Override
    public void onShakeFinish() {
        dice.canShake = true;
    }
}
