/*
 * Holds one horse in the horse-race game: its id and whether the user has bet on it, with plain
 * getters and setters.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 赛马游戏中的马
 */
public class HorseItem {

    private int id;
    private boolean select; // 是否已押注

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
