/*
 * Holds three numeric settings for screen occupying, each seeded from AppPreferences when the
 * object is constructed, with getters and setters for changes afterwards.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.obdanex.yebabase.util.AppPreferences;

/**
 * Desc:投屏配置
 */

public class OccupyScreenConfig {

    private double super_occupyscreen_price_times;
    private int super_occupyscreen_duration_times;
    private double video_occupyscreen_price_per_second;

    public double getSuper_occupyscreen_price_times() {
        return super_occupyscreen_price_times;
    }

    public void setSuper_occupyscreen_price_times(double super_occupyscreen_price_times) {
        this.super_occupyscreen_price_times = super_occupyscreen_price_times;
    }

    public int getSuper_occupyscreen_duration_times() {
        return super_occupyscreen_duration_times;
    }

    public void setSuper_occupyscreen_duration_times(int super_occupyscreen_duration_times) {
        this.super_occupyscreen_duration_times = super_occupyscreen_duration_times;
    }

    public double getVideo_occupyscreen_price_per_second() {
        return video_occupyscreen_price_per_second;
    }

    /**
     * Takes a float, which Java widens into the double field; the getter returns that double.
     */
    public void setVideo_occupyscreen_price_per_second(float video_occupyscreen_price_per_second) {
        this.video_occupyscreen_price_per_second = video_occupyscreen_price_per_second;
    }

    // Defaults come from the locally stored configuration
    public OccupyScreenConfig() {
        // Each construction calls AppPreferences.getInstance() three times, so the values reflect
        // what is stored at that moment. A later setter call changes only this object, not the
        // stored preferences.
        super_occupyscreen_price_times = AppPreferences.getInstance().getOccupyPriceTime();
        super_occupyscreen_duration_times = AppPreferences.getInstance().getOccupyDurationTime();
        video_occupyscreen_price_per_second = AppPreferences.getInstance().getOccupyVideoPrice2();
    }
}
