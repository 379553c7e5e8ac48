/*
 * Carries three int limits for red packets: a maximum quantity, a maximum amount and the minimum
 * amount of a big packet. The class stores them as given and enforces none of them itself.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class RedpacketConfig {
    private int max_quantity;
    private int max_amount;
    private int big_packet_min_amount;

    public int getMax_quantity() {
        return max_quantity;
    }

    public void setMax_quantity(int max_quantity) {
        this.max_quantity = max_quantity;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public int getBig_packet_min_amount() {
        return big_packet_min_amount;
    }

    public void setBig_packet_min_amount(int big_packet_min_amount) {
        this.big_packet_min_amount = big_packet_min_amount;
    }
}
