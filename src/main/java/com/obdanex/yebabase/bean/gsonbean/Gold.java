/*
 * Wraps one gold integer; the -1 initializer remains when parsed JSON lacks the field.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 金币，默认值为-1
 */
public class Gold {
    private int Gold = -1;

    public int getGold() {
        return Gold;
    }

    public void setGold(int gold) {
        this.Gold = gold;
    }
}
