package com.telvinia.yeba.module.game.oldzp;

import android.os.Bundle;

/**
 * Receives a result object together with a Bundle of extra values.
 */
public interface ResultCallback {
	/**
	 * 结果
	 * 
	 * @param result
	 *            结果
	 */
	void onResult(Object result, Bundle extra);
}
