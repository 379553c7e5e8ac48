package com.telvinia.yeba.module.game.olddice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇传感器：start() 开始监听，stop() 停止
 */
public class ShakeSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeListener shakeListener;

    private static final int MIN_INTERVAL_MS = 70;
    private static final int SHAKE_THRESHOLD = 3000;

    private float lastX, lastY, lastZ;
    private long lastTime;

    public ShakeSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    public void start() {
        if (sensorManager != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long durTime = currentTime - lastTime;
        if (durTime < MIN_INTERVAL_MS) {
            return;
        }
        lastTime = currentTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        double v = Math.sqrt(dx * dx + dy * dy + dz * dz) / durTime * 10000;
        if (v >= SHAKE_THRESHOLD && shakeListener != null) {
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
