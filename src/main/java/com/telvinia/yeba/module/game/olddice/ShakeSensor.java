/*
 * Adapts ShakeDetector to the old dice screen. setShakeListener forwards each detection to
 * ShakeListener.onShake, and start and stop map to register and unregister, which ShakeListener
 * uses to pause detection during a roll.
 */
package com.telvinia.yeba.module.game.olddice;

import android.content.Context;

import com.telvinia.yeba.module.game.b.ShakeDetector;

/**
 * 摇一摇检测: 即 ShakeDetector, 由旧版骰子界面以 start/stop 开关
 */
public class ShakeSensor extends ShakeDetector {

    public ShakeSensor(Context context) {
        super(context);
    }

    public void setShakeListener(final com.telvinia.yeba.module.game.olddice.ShakeListener shakeListener) {
        setListener(shakeListener::onShake);
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }
}
