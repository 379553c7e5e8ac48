/*
 * Holds one record of someone claiming a red packet: claimer id, amount taken, claim time, and the
 * related User and BarInfo objects, all read-only.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 红包领取记录
 */
public class RedPacketGetMessage {

    private String user_id;
    private double amount;
    private String created_at;
    private User user;
    private BarInfo bar;

    public String getUser_id() {
        return user_id;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    public BarInfo getBar() {
        return bar;
    }
}
