/*
 * Bundles a bar id, a yb amount and a bet list, set once by its constructor.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

public class CaiquanStart {
	
	int bar_id;
	int yb;
	List<Integer> bet;
	public CaiquanStart(int barId, int yb, List<Integer> bet){
		this.bar_id = barId;
		this.yb = yb;
		this.bet = bet;
	}
	
}
