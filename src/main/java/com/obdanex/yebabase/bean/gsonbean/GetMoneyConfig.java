/*
 * Holds four withdrawal settings with plain accessors: time_interval as a long and the rest as
 * ints. The class stores them only and applies none of the limits itself; each is 0 until set.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class GetMoneyConfig {
	private long time_interval;//时间间隔
	private int arrival_time;//到账时间
	private int max_count;//最大提取次数
	private int max_amount;//最大提取金额

	public long getTime_interval() {
		return time_interval;
	}

	public void setTime_interval(long time_interval) {
		this.time_interval = time_interval;
	}

	public int getArrival_time() {
		return arrival_time;
	}

	public void setArrival_time(int arrival_time) {
		this.arrival_time = arrival_time;
	}

	public int getMax_amount() {
		return max_amount;
	}

	public void setMax_amount(int max_amount) {
		this.max_amount = max_amount;
	}

	public int getMax_count() {
		return max_count;
	}

	public void setMax_count(int max_count) {
		this.max_count = max_count;
	}



}
