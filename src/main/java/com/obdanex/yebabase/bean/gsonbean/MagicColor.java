/*
 * Describes one purchasable text color effect: id, name, price in yb, type, availability status
 * and a selection flag. The colors are kept as a comma-separated string in description, and
 * getMultiColors turns that string into Android color ints, one per entry.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.graphics.Color;

/**
 * 魔法文字颜色
 */
public class MagicColor {

    private int id; // -1为默认(免费)
    private String name;
    private String description; // 颜色, 多个以逗号分隔, 如 #ff0000,#00ff00
    private int yb;
    private int type; // 3为跑马灯文字
    private int status; // 0为可用
    private boolean select;

    /**
     * description中的各个颜色
     */
    public int[] getMultiColors() {
        // Splitting "#ff0000, #00ff00" gives two strings, and each is trimmed before parsing, so a
        // space after a comma is tolerated. A null description throws NullPointerException here,
        // and any malformed entry makes Color.parseColor throw IllegalArgumentException.
        String[] colorStrings = description.split(",");
        int[] colors = new int[colorStrings.length];
        for (int i = 0; i < colorStrings.length; i++) {
            colors[i] = Color.parseColor(colorStrings[i].trim());
        }
        return colors;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getYb() {
        return yb;
    }

    public void setYb(int yb) {
        this.yb = yb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
