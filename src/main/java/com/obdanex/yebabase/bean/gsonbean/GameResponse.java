/*
 * Plain Gson holder for a game response: two integer limits, a tip string and an integer result
 * code, each exposed through a setter and getter with no checks or derived values.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 游戏响应
 * */
public class GameResponse {
    private int max_num;
    private int max_money;
    private String Tip;
    private int Result;

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public void setMax_money(int max_money) {
        this.max_money = max_money;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public void setResult(int result) {
        Result = result;
    }

    public int getMax_num() {
        return max_num;
    }

    public int getMax_money() {
        return max_money;
    }

    public String getTip() {
        return Tip;
    }

    public int getResult() {
        return Result;
    }
}
