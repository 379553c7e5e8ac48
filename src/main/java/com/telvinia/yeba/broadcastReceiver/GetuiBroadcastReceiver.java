/*
 * Declares a BroadcastReceiver whose onReceive does nothing, so any broadcast delivered to it has
 * no effect.
 */
package com.telvinia.yeba.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetuiBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
