/*
 * Holds one bar's wifi entry: network name, bar id and the bar's details, all exposed only through
 * getters.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 酒吧wifi
 */
public class Wifi {

    private String name;
    private String bar_id;
    private BarInfo barInfo;

    public String getName() {
        return name;
    }

    public String getBar_id() {
        return bar_id;
    }

    public BarInfo getBarInfo() {
        return barInfo;
    }
}
