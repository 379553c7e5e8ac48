/*
 * Data bean for one row of the goddess leaderboard: nested User, rank position and accumulated
 * points, with no logic of its own.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 女神排行榜上的女神
 */
public class Goddess {

    private User user;
    /**
     * Rank as sent by the server; this class neither computes nor checks it.
     */
    private int ranking;
    private int total_integration; // 累计积分

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTotal_integration() {
        return total_integration;
    }

    public void setTotal_integration(int total_integration) {
        this.total_integration = total_integration;
    }
}
