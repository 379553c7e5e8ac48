/*
 * Read-only pair of a string id and an int yb amount.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 夜吧币充值订单
 */
public class YbDeposits {

    private String id;
    private int yb;

    public String getId() {
        return id;
    }

    public int getYb() {
        return yb;
    }
}
