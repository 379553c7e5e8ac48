/*
 * Holds one entry on the discovery page: an image resource id and an item type, both fixed at
 * construction.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 发现页的入口项
 */
public class TabFindItem {

    private int resId;//图片资源id, -1为无图
    private int type;//条目类型, 见FindAdapter.TYPE_*

    public TabFindItem(int resId, int type) {
        this.resId = resId;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }
}
