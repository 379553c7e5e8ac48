/*
 * Holds four red packet totals: an amount and a count for packets sent out, and the same pair for
 * packets taken in. Amounts are doubles and counts are ints. Nothing here ties a count to its
 * amount, so the class never checks that a count of 0 goes with an amount of 0.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class RedPacketStatistic {
    private double red_packet_out_amount;
    private int red_packet_out_count;
    private double red_packet_in_amount;
    private int red_packet_in_count;

    public double getRed_packet_out_amount() {
        return red_packet_out_amount;
    }

    public void setRed_packet_out_amount(double red_packet_out_amount) {
        this.red_packet_out_amount = red_packet_out_amount;
    }

    public int getRed_packet_out_count() {
        return red_packet_out_count;
    }

    public void setRed_packet_out_count(int red_packet_out_count) {
        this.red_packet_out_count = red_packet_out_count;
    }

    public double getRed_packet_in_amount() {
        return red_packet_in_amount;
    }

    public void setRed_packet_in_amount(double red_packet_in_amount) {
        this.red_packet_in_amount = red_packet_in_amount;
    }

    public int getRed_packet_in_count() {
        return red_packet_in_count;
    }

    public void setRed_packet_in_count(int red_packet_in_count) {
        this.red_packet_in_count = red_packet_in_count;
    }
}
