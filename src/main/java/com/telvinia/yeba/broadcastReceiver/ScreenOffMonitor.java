/*
 * Listens for screen-off broadcasts on the given context and marks the app as not in the
 * foreground when the screen turns off. start registers the inner receiver and stop unregisters
 * it. Android throws IllegalArgumentException when unregistering a receiver that is not
 * registered, so stop must follow a start.
 */
package com.telvinia.yeba.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obdanex.yebabase.util.AppGlobals;

public class ScreenOffMonitor {
	private Context context;
	private ScreenOffReceiver receiver;
	/**
	 * The callback is fixed at construction and has no setter, so a screen-off always just clears
	 * AppGlobals.isForeground.
	 */
	private ScreenOffCallback callback=new ScreenOffCallback() {
		@Override
		public void onScreenOff() {
			AppGlobals.isForeground=false;
		}
	};

	public ScreenOffMonitor(Context context) {
		this.context = context;
		receiver = new ScreenOffReceiver();
	}

	public void start() {
		register();
	}

	public void stop() {
		context.unregisterReceiver(receiver);
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The filter accepts only screen-off, and onReceive checks the action again before calling
		// the callback.
		context.registerReceiver(receiver, filter);
	}

	private class ScreenOffReceiver extends BroadcastReceiver {
		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			lastAction = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(lastAction) ) {
				callback.onScreenOff();
			}
		}
	}

	public interface ScreenOffCallback {
		public void onScreenOff();
	}
}
