/*
 * Read-only record of one yb entry: the amount, an integer trade_type code, info text and
 * created_at as a raw string. The class has no setters.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 夜吧币账单
 */
public class YBBill {

    private int yb;
    private int trade_type;
    private String info;
    private String created_at;

    public int getYb() {
        return yb;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public String getInfo() {
        return info;
    }

    public String getCreated_at() {
        return created_at;
    }
}
