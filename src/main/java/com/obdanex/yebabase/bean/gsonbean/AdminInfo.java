/*
 * Data bean pairing a bar id with its name. It is Serializable, so it can be written with Java
 * serialization, for example into a Bundle.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.io.Serializable;

/**
 * 用户可管理(可穿越)的酒吧
 */
public class AdminInfo implements Serializable {

    private int bar_id;
    private String name;

    public int getBar_id() {
        return bar_id;
    }

    public void setBar_id(int bar_id) {
        this.bar_id = bar_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
