/*
 * Keeps four on/off alert settings (message notification, tone, vibration and speaker) both in
 * AppPreferences and in an in-memory map. Each setter writes the preference first and then the
 * map. Each getter reads the map and, on a miss, loads the preference once and caches it, so this
 * instance will not see later preference changes made without these setters.
 */
package com.telvinia.yeba;

import android.content.Context;

import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class YebaHXModel {

	/**
	 * Cache keyed by Key; a missing entry means this instance has not yet read or written that
	 * setting.
	 */
	protected Map<Key, Object> values = new HashMap<Key, Object>();
	private AppPreferences prefs;

	public YebaHXModel(Context context) {
		prefs = AppPreferences.getInstance();
		LogUtils.log("初始化环信消息提示，声音，震动的初始值");
	}

	enum Key {
		VibrateAndPlayToneOn, VibrateOn, PlayToneOn, SpakerOn
	}

	public void setVibrateAndPlayToneOn(boolean on) {
		prefs.setNotificationEnabled(on);
		values.put(Key.VibrateAndPlayToneOn, on);
	}

	public boolean getVibrateAndPlayToneOn() {
		Object val = values.get(Key.VibrateAndPlayToneOn);
		// On a cache miss, the stored preference is read once and kept, so later calls skip the
		// preference lookup.
		if (val == null) {
			val = prefs.isNotificationEnabled();
			values.put(Key.VibrateAndPlayToneOn, val);
		}
		LogUtils.log("是否信息通知" + (val != null ? val : true));
		// Falls back to true only if val is still null after the preference lookup.
		return val != null ? (Boolean) val : true;
	}

	public void setPlayToneOn(boolean on) {
		prefs.setSoundEnabled(on);
		values.put(Key.PlayToneOn, on);
	}

	public boolean getPlayToneOn() {
		Object val = values.get(Key.PlayToneOn);
		if (val == null) {
			val = prefs.isSoundEnabled();
			values.put(Key.PlayToneOn, val);
		}
		LogUtils.log("是否声音提示" + (val != null ? val : true));
		return val != null ? (Boolean) val : true;
	}

	public void setVibrateOn(boolean on) {
		prefs.setVibrateEnabled(on);
		values.put(Key.VibrateOn, on);
	}

	public boolean getVibrateOn() {
		Object val = values.get(Key.VibrateOn);
		if (val == null) {
			val = prefs.isVibrateEnabled();
			values.put(Key.VibrateOn, val);
		}
		LogUtils.log("是否震动提示" + (val != null ? val : true));
		return val != null ? (Boolean) val : true;
	}

	public void setSpeakerOn(boolean on) {
		prefs.setSpeakerEnabled(on);
		values.put(Key.SpakerOn, on);
	}

	public boolean getSpeakerOn() {
		Object val = values.get(Key.SpakerOn);
		if(val == null){
			val = prefs.isSpeakerEnabled();
			values.put(Key.SpakerOn, val);
		}
		LogUtils.log("扬声器状态" + (val != null ? val : true));
		return val != null?(Boolean) val:true;
	}
}
