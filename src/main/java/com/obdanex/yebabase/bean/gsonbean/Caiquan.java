/*
 * Holds one record pairing a sponsor and a challenger: each side's User object and user id, its
 * bet list and yb stake, plus a pooled yb, a winner id, an income value, a status code and three
 * timestamp strings. Every field is private and reached only through a getter and setter with no
 * checks, so values pass through exactly as given. The nested User objects and the two lists are
 * stored and returned as the same references, so a caller that edits a returned list changes this
 * record. Timestamps stay strings and status stays a bare int; nothing here parses or validates
 * them.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

public class Caiquan {
	/**
	 * A full User object and a separate user id string are kept for each side; their setters are
	 * independent, so nothing here keeps the object and the id matching.
	 */
	private User sponsor;
	private User challenger;
	private String id;
	private int bar_id;
	private int agent_id;
	private String  sponsor_user_id;
	private int sponsor_bet_yb;
	private String challenger_user_id;
	private int challenger_bet_yb;
	private int yb;
	/**
	 * Stored as a string like the two user ids, so it can be compared with either of them; null
	 * until set.
	 */
	private String winner_user_id;
	private int income_yb;
	/**
	 * A bare int code with no named constants in this class; 0 until set.
	 */
	private int status;
	private String created_at;
	private String updated_at;
	private String completed_at;
	/**
	 * Each bet list is kept as passed in and stays null, not empty, until set.
	 */
	private List<Integer> sponsor_bet;
	private List<Integer> challenger_bet;
	public User getSponsor() {
		return sponsor;
	}
	public void setSponsor(User sponsor) {
		this.sponsor = sponsor;
	}
	public User getChallenger() {
		return challenger;
	}
	public void setChallenger(User challenger) {
		this.challenger = challenger;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getBar_id() {
		return bar_id;
	}
	public void setBar_id(int bar_id) {
		this.bar_id = bar_id;
	}
	public int getAgent_id() {
		return agent_id;
	}
	public void setAgent_id(int agent_id) {
		this.agent_id = agent_id;
	}
	public String getSponsor_user_id() {
		return sponsor_user_id;
	}
	public void setSponsor_user_id(String sponsor_user_id) {
		this.sponsor_user_id = sponsor_user_id;
	}
	public int getSponsor_bet_yb() {
		return sponsor_bet_yb;
	}
	public void setSponsor_bet_yb(int sponsor_bet_yb) {
		this.sponsor_bet_yb = sponsor_bet_yb;
	}
	public String getChallenger_user_id() {
		return challenger_user_id;
	}
	public void setChallenger_user_id(String challenger_user_id) {
		this.challenger_user_id = challenger_user_id;
	}
	public int getChallenger_bet_yb() {
		return challenger_bet_yb;
	}
	public void setChallenger_bet_yb(int challenger_bet_yb) {
		this.challenger_bet_yb = challenger_bet_yb;
	}
	public int getYb() {
		return yb;
	}
	public void setYb(int yb) {
		this.yb = yb;
	}
	public String getWinner_user_id() {
		return winner_user_id;
	}
	public void setWinner_user_id(String winner_user_id) {
		this.winner_user_id = winner_user_id;
	}
	public int getIncome_yb() {
		return income_yb;
	}
	public void setIncome_yb(int income_yb) {
		this.income_yb = income_yb;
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
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public String getCompleted_at() {
		return completed_at;
	}
	public void setCompleted_at(String completed_at) {
		this.completed_at = completed_at;
	}
	public List<Integer> getSponsor_bet() {
		return sponsor_bet;
	}
	public void setSponsor_bet(List<Integer> sponsor_bet) {
		this.sponsor_bet = sponsor_bet;
	}
	public List<Integer> getChallenger_bet() {
		return challenger_bet;
	}
	public void setChallenger_bet(List<Integer> challenger_bet) {
		this.challenger_bet = challenger_bet;
	}
	
}
