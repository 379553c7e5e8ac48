/*
 * Wraps a single int yb value with a getter and setter.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class YB {
    private int yb;

    public int getYb() {
        return yb;
    }

    public void setYb(int yb) {
        this.yb = yb;
    }
}
