/*
 * Data bean for a drink with name, price and thumbnail. It also keeps a local saleNum counter that
 * addSaleNum and deleteSaleNum move by one.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 酒水
 */
public class Drink {

    private String goods_name;
    private double goods_price;
    private String thumb_pic;
    private int saleNum; // 购物车中的数量

    /**
     * Adds one, with no upper bound.
     */
    public void addSaleNum() {
        saleNum++;
    }

    /**
     * Subtracts one with no floor, so a call at 0 leaves -1.
     */
    public void deleteSaleNum() {
        saleNum--;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public String getThumb_pic() {
        return thumb_pic;
    }

    public void setThumb_pic(String thumb_pic) {
        this.thumb_pic = thumb_pic;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }
}
