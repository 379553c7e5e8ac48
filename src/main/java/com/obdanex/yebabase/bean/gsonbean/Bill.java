/*
 * Data bean for one wallet bill line: a trade type code, an amount, a description and a creation
 * time. All fields are plain, with no logic or validation.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 钱包账单
 */
public class Bill {

    /**
     * Only these codes are listed here; no code in this class checks or maps them.
     */
    private int trade_type; // 1充值 2提现 3/4红包 5退款 6充值元宝 7礼物 19占座
    private double amount;
    private String info;
    /**
     * Kept as the raw server string; no date parsing happens here.
     */
    private String created_at;

    public int getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(int trade_type) {
        this.trade_type = trade_type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
