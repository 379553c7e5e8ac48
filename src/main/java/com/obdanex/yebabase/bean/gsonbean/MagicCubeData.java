/*
 * Groups a list of MagicCubeItem entries with a Total count and a HasGold flag kept as a string,
 * as delivered by Gson; Total and the list size are stored independently.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

public class MagicCubeData {
    private int Total;
    private String HasGold;
    private List<MagicCubeItem> Data;


    public void setTotal(int total) {
        Total = total;
    }

    public void setHasGold(String hasGold) {
        HasGold = hasGold;
    }

    public void setData(List<MagicCubeItem> data) {
        Data = data;
    }

    public int getTotal() {
        return Total;
    }

    public String getHasGold() {
        return HasGold;
    }

    public List<MagicCubeItem> getData() {
        return Data;
    }
}
