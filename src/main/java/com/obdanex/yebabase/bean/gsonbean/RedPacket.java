/*
 * Holds one chat-room red packet: id, total amount, quantity, message, creation time and an
 * acceptable flag. It decides from the amount whether the packet is shown as a shake packet.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.obdanex.yebabase.util.ConfigUtils;

/**
 * 聊天室红包
 */
public class RedPacket {

    private String id;
    private double amount;
    private int quantity;
    private String message;
    private String created_at;
    private boolean acceptable;//是否已领取过或已领完

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }

    public boolean isAcceptable() {
        return acceptable;
    }

    public void setAcceptable(boolean acceptable) {
        this.acceptable = acceptable;
    }

    /**
     * 金额达到大红包下限的为摇一摇红包
     */
    public boolean shouldShake() {
        // The threshold is read from config at each call. With a threshold of 100, an amount of
        // 100.0 is a shake packet and 99.99 is not.
        return amount >= ConfigUtils.getBigPacketMinAmount();
    }
}
