/*
 * Data bean holding a country calling code and the name shown beside it.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 手机号国际区号
 */
public class AreaCode {

    private String name;
    private String area_code;

    /**
     * 区号选择器中显示的文字
     */
    @Override
    public String toString() {
        return name + " +" + area_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }
}
