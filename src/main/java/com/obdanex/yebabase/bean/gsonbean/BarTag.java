/*
 * Data bean holding just one bar name for a user's bar tag.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 用户常去的酒吧标签
 */
public class BarTag {

    private String bar_name;

    public String getBar_name() {
        return bar_name;
    }

    public void setBar_name(String bar_name) {
        this.bar_name = bar_name;
    }
}
