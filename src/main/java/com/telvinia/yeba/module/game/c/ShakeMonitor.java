/*
 * Reports shakes from the default accelerometer, which it registers at game rate in the
 * constructor. A reading is skipped if it comes less than 70 ms after the last accepted one.
 * Otherwise the change in acceleration is scaled by the elapsed milliseconds into a speed-like
 * value. Values of 700 or more are logged, and values of SHAKE_THRESHOLD or more call onShake.
 * unregister detaches it from the sensor service.
 */
package com.telvinia.yeba.module.game.c;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obdanex.yebabase.util.LogUtils;

public class ShakeMonitor implements SensorEventListener {
    private Context context;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeCallback listener;

    private static final int MIN_INTERVAL_MS = 70;
    private static final int SHAKE_THRESHOLD = 3000;

    public ShakeMonitor(Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // Listening starts inside the constructor, before any callback can be set.
        register();
    }

    public void register() {
        if (sensorManager != null) {
            // If no SensorManager is available, accelerometer stays null and registration is
            // skipped.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        // Detaches this listener from all sensors; register attaches it again.
        sensorManager.unregisterListener(this);
    }

    public void setListener(ShakeCallback listener) {
        this.listener = listener;
    }

    //保存上一次的传感器数据

    private float lastX, lastY, lastZ;
    private long lastTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long durTime = currentTime - lastTime;
        // A dropped reading leaves lastTime unchanged, so later intervals keep counting from the
        // last accepted sample.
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
        // Example: a change of length 21 over 70 ms gives 21 / 70 * 10000 = 3000, which reaches
        // the threshold; the same change over 140 ms gives 1500, which is only logged.
        double v = Math.sqrt(dx * dx + dy * dy + dz * dz)/durTime * 10000;
        if(v >=700){
            LogUtils.log(""+v);
        }
        if (v >= SHAKE_THRESHOLD) {
            // The callback is used without a null check, so setListener must be called before
            // strong movement arrives.
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface ShakeCallback {
        void onShake();
    }
}
