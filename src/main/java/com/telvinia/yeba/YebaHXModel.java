package com.telvinia.yeba;

import android.content.Context;

import com.obdanex.yebabase.util.AppLogger;
import com.obdanex.yebabase.util.MessageCounter;

import java.util.HashMap;
import java.util.Map;

public class YebaHXModel {

	protected Map<Key, Object> values = new HashMap<Key, Object>();
	private MessageCounter prefs;

	public YebaHXModel(Context context) {
		prefs = MessageCounter.getInstance();
		AppLogger.log("初始化环信消息提示，声音，震动的初始值");
	}

	enum Key {
		VibrateAndPlayToneOn, VibrateOn, PlayToneOn, SpakerOn
	}

	public void setVibrateAndPlayToneOn(boolean on) {
		prefs.setVibrateAndPlayToneOn(on);
		values.put(Key.VibrateAndPlayToneOn, on);
	}

	public boolean getVibrateAndPlayToneOn() {
		Object val = values.get(Key.VibrateAndPlayToneOn);
		if (val == null) {
			val = prefs.isVibrateAndPlayToneOn();
			values.put(Key.VibrateAndPlayToneOn, val);
		}
		AppLogger.log("是否信息通知" + (val != null ? val : true));
		return val != null ? (Boolean) val : true;
	}

	public void setPlayToneOn(boolean on) {
		prefs.setPlayToneOn(on);
		values.put(Key.PlayToneOn, on);
	}

	public boolean getPlayToneOn() {
		Object val = values.get(Key.PlayToneOn);
		if (val == null) {
			val = prefs.isPlayToneOn();
			values.put(Key.PlayToneOn, val);
		}
		AppLogger.log("是否声音提示" + (val != null ? val : true));
		return val != null ? (Boolean) val : true;
	}

	public void setVibrateOn(boolean on) {
		prefs.setVibrateOn(on);
		values.put(Key.VibrateOn, on);
	}

	public boolean getVibrateOn() {
		Object val = values.get(Key.VibrateOn);
		if (val == null) {
			val = prefs.isVibrateOn();
			values.put(Key.VibrateOn, val);
		}
		AppLogger.log("是否震动提示" + (val != null ? val : true));
		return val != null ? (Boolean) val : true;
	}

	public void setSpeakerOn(boolean on) {
		prefs.setSpeakerOn(on);
		values.put(Key.SpakerOn, on);
	}

	public boolean getSpeakerOn() {
		Object val = values.get(Key.SpakerOn);
		if(val == null){
			val = prefs.isSpeakerOn();
			values.put(Key.SpakerOn, val);
		}
		AppLogger.log("扬声器状态" + (val != null ? val : true));
		return val != null?(Boolean) val:true;
	}
}
