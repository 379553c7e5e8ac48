package com.telvinia.yeba.module.game.dice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度变化超过阈值时回调 onShake
 */
public class DiceShaker implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeListener listener;

    private static final int MIN_INTERVAL_MS = 70;
    private static final int SHAKE_THRESHOLD = 3000;

    //保存上一次的传感器数据
    private float lastX, lastY, lastZ;
    private long lastTime;

    public DiceShaker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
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
        if (v >= SHAKE_THRESHOLD && listener != null) {
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface ShakeListener {
        void onShake();
    }
}
