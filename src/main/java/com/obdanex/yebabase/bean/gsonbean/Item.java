/*
 * Holds one menu or share option: an icon resource id and a text description, both set at
 * construction and changeable later through setters.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 菜单/分享选项
 */
public class Item {

    private int resId; // 图标，0为无图标
    private String description;

    public Item(int resId, String description) {
        this.resId = resId;
        this.description = description;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
