/*
 * Holds one gift-sending event with both users and the gift attached, plus three pieces of local
 * state: isRemove, click and rightClick. includeList searches a list for an entry with the same
 * giver, recipient and gift, copies this event's click count into that entry's rightClick and
 * returns it. getDataIsNull lets a caller confirm that giver, recipient and gift are all present
 * before calling includeList, which dereferences all three.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

public class SendGiftEvent {
    private String id;
    private String giver_user_id;
    private String recipient_user_id;
    private int bar_id;
    private int gift_id;
    private int yb;
    private double amount;
    private double income;
    private String client_ip;
    private String created_at;
    private User giver;
    private User recipient;
    private Gift gift;

    /**
     * Public and starts false; nothing in this class reads or changes it.
     */
    public boolean isRemove=false;
    /**
     * Both counters start at 1, so a freshly built event counts as one click.
     */
    private int click=1;
    private int rightClick=1;
    /**
     * Returns the first entry that matches on giver id and recipient id (compared with equals) and
     * on gift id (compared with ==), after setting that entry's rightClick to this event's click.
     * It returns null when nothing matches or the list is empty. A null list, or a null giver,
     * recipient or gift on this event or on a scanned entry, throws NullPointerException.
     */
    public SendGiftEvent includeList(List<SendGiftEvent> event){
        for (SendGiftEvent e:event){
            if (e.giver.getId().equals(giver.getId())
                    && e.recipient.getId().equals(recipient.getId())
                    && e.gift.getId() == gift.getId()){
                e.setRightClick(click);
                return e;
            }
        }
        return null;
    }
    public void setRightClick(int rightClick) {
        this.rightClick = rightClick;
    }

    public int getRightClick() {
        return rightClick;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiver_user_id() {
        return this.giver_user_id;
    }

    public void setGiver_user_id(String giver_user_id) {
        this.giver_user_id = giver_user_id;
    }

    public String getRecipient_user_id() {
        return this.recipient_user_id;
    }

    public void setRecipient_user_id(String recipient_user_id) {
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

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getIncome() {
        return this.income;
    }

    public void setIncome(double income) {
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

    public User getGiver() {
        return this.giver;
    }

    public void setGiver(User giver) {
        this.giver = giver;
    }

    public User getRecipient() {
        return this.recipient;
    }

    public void setRecipient(User recipient) {
        this.recipient = recipient;
    }

    public Gift getGift() {
        return this.gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getClick() {
        return click;
    }

    public boolean getDataIsNull() {
        return giver == null || recipient == null || gift == null;
    }

}
