/*
 * Holds one item inside a table-booking package: its name, how many are included and a spec
 * string, each with a plain getter and setter.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 订台套餐的内容项
 */
public class MenuContent {

    private String name;
    private int count;
    private String spec;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
