/*
 * Data bean for one withdrawal record: amount, status code and creation time.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 提现记录
 */
public class GetMoney {

    private double amount;
    private int status; // 0处理中 1成功
    /**
     * Raw server time string; no parsing happens here.
     */
    private String created_at;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
