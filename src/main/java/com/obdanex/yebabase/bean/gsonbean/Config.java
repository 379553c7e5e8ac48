/*
 * Groups six nested configuration sections (red packet, dice games, occupy-screen, wallet
 * withdrawal, bar module and bar info), each reached through a plain getter and setter. Only the
 * bar module section has a fallback: its getter hands back a new default object when the field is
 * null, so it never returns null, while the other five getters can.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class Config {

	private RedpacketConfig red_packet_configs;
	private DiceGameConfig games;
	private OccupyScreenConfig occupyscreen_configs;
	private GetMoneyConfig wallet_withdrawal_configs;

	private BarModuleConfig bar_module_configs;

	private BarInfoConfig bar_info_configs;

	public DiceGameConfig getGames() {
		return games;
	}

	public void setGames(DiceGameConfig games) {
		this.games = games;
	}

	public RedpacketConfig getRed_packet_configs() {
		return red_packet_configs;
	}

	public void setRed_packet_configs(RedpacketConfig red_packet_configs) {
		this.red_packet_configs = red_packet_configs;
	}

	public OccupyScreenConfig getOccupyscreen_configs() {
		return occupyscreen_configs;
	}

	public void setOccupyscreen_configs(
			OccupyScreenConfig occupyscreen_configs) {
		this.occupyscreen_configs = occupyscreen_configs;
	}

	public GetMoneyConfig getWallet_withdrawal_configs() {
		return wallet_withdrawal_configs;
	}

	public void setWallet_withdrawal_configs(
			GetMoneyConfig wallet_withdrawal_configs) {
		this.wallet_withdrawal_configs = wallet_withdrawal_configs;
	}

	/**
	 * The default is built on every call and not stored, so edits made to it are lost and two
	 * calls return different objects until the setter is used.
	 */
	public BarModuleConfig getBar_module_config() {
		return bar_module_configs == null ?  new BarModuleConfig() : bar_module_configs;
	}
	public void setBar_module_config(BarModuleConfig bar_module_configs) {
		this.bar_module_configs = bar_module_configs;
	}

	public BarInfoConfig getBar_info_configs() {
		return bar_info_configs;
	}

	public void setBar_info_configs(BarInfoConfig bar_info_configs) {
		this.bar_info_configs = bar_info_configs;
	}

}
