/*
 * Handles a detected shake. If the tip is visible, it is hidden and setDiceTip(1) is stored. The
 * sensor is then stopped, and after 200 ms on a Handler bound to the calling thread's looper the
 * dice rolls and the sensor starts again, so detection stays off while the roll is pending.
 */
package com.telvinia.yeba.module.game.olddice;

import android.os.Handler;
import android.view.View;

import com.obdanex.yebabase.util.AppPreferences;

/**
 * 摇一摇回调：隐藏提示，暂停传感器，稍后摇骰子
 */
public class ShakeListener {
    private Dice dice;

    public ShakeListener(Dice dice) {
        this.dice = dice;
    }

    public void onShake() {
        if (dice.shakeTip.getVisibility() == View.VISIBLE) {
            dice.shakeTip.setVisibility(View.GONE);
            AppPreferences.getInstance().setDiceTip(1);
        }
        dice.shakeSensor.stop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dice.shake();
                dice.shakeSensor.start();
            }
        }, 200);
    }
}
