/*
 * Plain data holder for one gift transfer: who gave it, who received it, which bar and gift, the
 * yb, amount and income figures, the client IP and the creation time, plus a nested Gift object.
 * It has no logic of its own. Each field is read and written only through its getter and setter,
 * and a field never set keeps the Java default of null or 0.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class ReceiverGifts {
    private String id;
    /**
     * The user ids, bar id and gift id are plain ints here, so a missing value reads as 0 rather
     * than null; only id is kept as a String.
     */
    private int giver_user_id;
    private int recipient_user_id;
    private int bar_id;
    private int gift_id;
    private int yb;
    private int amount;
    private int income;
    private String client_ip;
    private String created_at;

    private Gift gift;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGiver_user_id() {
        return this.giver_user_id;
    }

    public void setGiver_user_id(int giver_user_id) {
        this.giver_user_id = giver_user_id;
    }

    public int getRecipient_user_id() {
        return this.recipient_user_id;
    }

    public void setRecipient_user_id(int recipient_user_id) {
        this.recipient_user_id = recipient_user_id;
    }

    public int getBar_id() {
        return this.bar_id;
    }

    public void setBar_id(int bar_id) {
        this.bar_id = bar_id;
    }

    public int getGift_id() {
        return this.gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getYb() {
        return this.yb;
    }

    public void setYb(int yb) {
        this.yb = yb;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getIncome() {
        return this.income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public String getClient_ip() {
        return this.client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getCreated_at() {
        return this.created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
