/*
 * Holds one int per game for six games, each with a plain getter and setter; the class gives the
 * values no meaning and they default to 0. Each accessor touches only its own field, though
 * accessors are ordered differently from the fields.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class GameConfig {
	private int online ;           // 线上猜拳
    private int dice ;             // 骰子自助
    private int horse ;            // 跑马场
    private int dart ;             // 飞镖比赛
    private int rockrunning ;      // 摇摇赛跑
    private int magic ;            // 转动魔方

	public int getDart() {
		return dart;
	}
	public void setDart(int dart) {
		this.dart = dart;
	}
	public int getDice() {
		return dice;
	}
	public void setDice(int dice) {
		this.dice = dice;
	}
	public int getHorse() {
		return horse;
	}
	public void setHorse(int horse) {
		this.horse = horse;
	}
	public int getMagic() {
		return magic;
	}
	public void setMagic(int magic) {
		this.magic = magic;
	}
	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
	public int getRockrunning() {
		return rockrunning;
	}
	public void setRockrunning(int rockrunning) {
		this.rockrunning = rockrunning;
	}
   
}
