/*
 * Holds per-module switches for the bar detail screen as ints, plus a nested GameConfig for the
 * games block, following the layout in the comment above. There is no logic: each getter returns
 * what was set, and a module never set reads as 0.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 吧详情模块配置表:{
 * "bar_module":{
 * "job" : "1",                //正在招聘职位
 * "games": { 			//正在参赛比赛   {"-1":0,"3":1,"4":1,}, surf1，surf2，surf3，surf4，
 * "surf1": "1",        clean,clothing,sport,
 * "surf2": "0",
 * },
 * "goddess2": "1",
 * "table": "1",
 * "order": "1",
 * "vote": "1",
 * "pay": "1"
 * }
 * }
 */
public class BarModuleConfig {
    private int job;
    private int goddess2;
    private int table;
    private int order;
    private int vote;
    private int pay;

    /**
     * An object rather than an int flag, because the games key maps to its own object of per-game
     * entries in the layout above.
     */
    private GameConfig games;

    public int getGoddess2() {
        return goddess2;
    }

    public void setGoddess2(int goddess2) {
        this.goddess2 = goddess2;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getTable() {
        return table;
    }

    public void setTable(int table) {
        this.table = table;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public GameConfig getGames() {
        return games;
    }

    public void setGames(GameConfig games) {
        this.games = games;
    }
}
