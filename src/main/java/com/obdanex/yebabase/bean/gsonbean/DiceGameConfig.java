/*
 * Holds two URL strings, one for the online and one for the offline dice game, with plain
 * accessors and null while unset.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class DiceGameConfig {
	
	private String online_dice_game_url;
	private String offline_dice_game_url;

	public String getOffline_dice_game_url() {
		return offline_dice_game_url;
	}

	public void setOffline_dice_game_url(String offline_dice_game_url) {
		this.offline_dice_game_url = offline_dice_game_url;
	}

	public String getOnline_dice_game_url() {
		return online_dice_game_url;
	}

	public void setOnline_dice_game_url(String online_dice_game_url) {
		this.online_dice_game_url = online_dice_game_url;
	}
	

}
