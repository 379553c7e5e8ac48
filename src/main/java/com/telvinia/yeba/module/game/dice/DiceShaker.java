/*
 * Thin wrapper that maps start and stop onto ShakeDetector's register and unregister, so every
 * start needs a matching stop.
 */
package com.telvinia.yeba.module.game.dice;

import android.content.Context;

import com.telvinia.yeba.module.game.b.ShakeDetector;

/**
 * 摇一摇检测: 即 ShakeDetector, 由骰子界面以 start/stop 开关
 */
public class DiceShaker extends ShakeDetector {

    public DiceShaker(Context context) {
        super(context);
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }
}
