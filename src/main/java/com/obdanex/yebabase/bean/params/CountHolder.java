/*
 * Holds one private int count, set by the constructor and then read or replaced through its getter
 * and setter.
 */
package com.obdanex.yebabase.bean.params;

public class CountHolder {

    private int count;

    public CountHolder(int count){
        this.count=count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
