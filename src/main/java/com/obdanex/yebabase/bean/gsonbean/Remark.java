/*
 * Wraps a single remark name string, with one getter and setter and no logic.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class Remark {

    /**
     * remark_name : rem
     */

    private String remark_name;

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }
}
