/*
 * Describes a game event by a type code, a message, a url and a mobile-chatroom flag; the
 * no-argument constructor leaves the code at 0 and the strings null.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class GameStatus {

	public int gameType;
	private String message;
	private String url;
	private int is_mobile_chatroom_msg;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public GameStatus() {
	}

	public int getIs_mobile_chatroom_msg() {
		return is_mobile_chatroom_msg;
	}

	public void setIs_mobile_chatroom_msg(int is_mobile_chatroom_msg) {
		this.is_mobile_chatroom_msg = is_mobile_chatroom_msg;
	}

	/**
	 * Sets message only for codes 1, 3, 4, 8, 13, 16 and 18; any other code, such as 2, leaves it
	 * null, and url is never set here. Example: new GameStatus(13) stores the 摇摇赛跑 ended message.
	 */
	public GameStatus(int gameType) {
		this.gameType = gameType;
		switch (gameType) {
		case 1:
			message = "转动魔方开始了";
			break;
		case 3:
			message = "转动魔方结束了";
			break;
		case 4:
			message = "在线抽奖开始了";
			break;
		case 8:
			message = "摇摇赛跑开始了";
			break;
		case 13:
			message = "摇摇赛跑结束了";
			break;
		case 16:
			message = "跑马场开始了";
			break;
		case 18:
			message = "跑马场结束了";
			break;
		}
	}

}
