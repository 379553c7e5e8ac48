/*
 * Keeps a running click total that lags one call behind, because updateClick adds the previously
 * saved count before storing the new one.
 */
package com.obdanex.yebabase.bean.gsonbean;

class ClickMills {

    private int click;
    private long lastClickMills;
    private int lastCount;

    public int getLastCount() {
        return lastCount;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public long getLastClickMills() {
        return lastClickMills;
    }

    public void setLastClickMills(long lastClickMills) {
        this.lastClickMills = lastClickMills;
    }

    /**
     * Example: from click 0 and lastCount 0, updateClick(5) returns 0 and saves 5; a following
     * updateClick(3) returns 5 and saves 3.
     */
    public int updateClick(int count) {
        click += lastCount;
        lastCount = count;
        return click;
    }

}
