/*
 * Carries one stake from a Gson payload: a user identifier, name and avatar string, the integer
 * horse id the stake is on, and the integer amount. All of them are held as parsed, with no
 * validation or derived values.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 马注对象
 */
public class HorseStakeItem {
    private String Uid;
    private int Horseid;
    private int Money;
    private String Uname;
    private String Uavtar;

    public void setUid(String uid) {
        Uid = uid;
    }

    public void setHorseid(int horseid) {
        Horseid = horseid;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public void setUname(String uname) {
        Uname = uname;
    }

    public void setUavtar(String uavtar) {
        Uavtar = uavtar;
    }

    public String getUid() {
        return Uid;
    }

    public int getHorseid() {
        return Horseid;
    }

    public int getMoney() {
        return Money;
    }

    public String getUname() {
        return Uname;
    }

    public String getUavtar() {
        return Uavtar;
    }
}
