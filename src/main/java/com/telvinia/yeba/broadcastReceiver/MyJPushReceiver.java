/*
 * Handles broadcasts from the JPush SDK. Registration ids, custom messages, received
 * notifications, rich-push callbacks and connection changes are only logged, and formatExtras
 * flattens a notification's extras into the log text. Tapping a notification parses its extra JSON
 * into a JPushBean, and its msg_type chooses which screen to open.
 */
package com.telvinia.yeba.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.module.main.activity.SystemMessageActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.user.activity.UserYehuaActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaDetailActivity;
import com.obdanex.yebabase.bean.gsonbean.BarActivity;
import com.obdanex.yebabase.bean.gsonbean.JPushBean;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			LogUtils.log(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.log(TAG, "[MyReceiver] 接收到推送下来的自定义消息 ");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtils.log(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			LogUtils.log(formatExtras(bundle));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtils.log(TAG, "[MyReceiver] 用户点击打开了通知");
			handleNotificationOpened(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtils.log(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		}else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtils.log(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			LogUtils.log(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void handleNotificationOpened(Context context, Bundle bundle) {
		String string = bundle.getString(JPushInterface.EXTRA_EXTRA);
		bundle.getString(JPushInterface.EXTRA_TITLE);

		// A missing or empty extra only logs; no screen is opened.
		if (TextUtils.isEmpty(string)) {
			LogUtils.log(TAG, "This message has no Extra data");
		} else {
			JPushBean jPushBean = null;
			// Malformed JSON is swallowed and leaves jPushBean null, so the tap opens nothing.
			try {
				jPushBean = new Gson().fromJson(string, JPushBean.class);
			} catch (JsonSyntaxException e) {
			}
			if (jPushBean != null) {
				int type = jPushBean.getMsg_type();
				// Types not listed below fall through the switch and open nothing.
				switch (type) {
					case 1:
					case 3://跳转到系统消息界面
						SystemMessageActivity.start(context);
						break;
					case 2://穿越到活动
						// Builds the web view parameters from the activity's title and info URL,
						// then attaches the whole BarActivity to them.
						BarActivity barActivity = jPushBean.getTarget().getActivity();
						WebViewUrl params = new WebViewUrl(barActivity.getTitle(), barActivity.getActivity_info_url());
						params.setBarActivity(barActivity);
						ProblemActivity.startFromContext(context, params);
						break;
					case 4:
					case 6:
					case 8://穿越到聊天室
						ChatroomEaseActivity.startClearTop(context);
						break;
					case 5:
					case 11://跳转到语花详情
						// Types 5 and 11 both open the detail screen by the target's id.
						YehuaDetailActivity.launchById(context, jPushBean.getTarget().getId());
						break;
					case 7://用户语花列表
						UserYehuaActivity.start(context, jPushBean.getTarget().getId());
						break;
					case 9:
					case 10:
					case 13:
					case 14://用户主页
						// Four different types all lead to the profile of the user whose id is in
						// the target.
						UserActivity.startByUserId(context, jPushBean.getTarget().getId());
						break;
				}
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String formatExtras(Bundle bundle) {
		// Builds one "\nkey:..., value:..." line for each extra: the notification id is read as an
		// int and the connection flag as a boolean. The extra JSON is expanded into one line per
		// JSON key, and any other key is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra is logged and skipped, so it adds no line to the result.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject extraJson = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  extraJson.keys();
					while (it.hasNext()) {
						String myKey = it.next();
						// For example, extra JSON {"a":"1"} adds one line ending in "value: [a -
						// 1]", prefixed with the bundle key rather than the JSON key.
						sb.append("\nkey:").append(key).append(", value: [")
								.append(myKey).append(" - ")
								.append(extraJson.optString(myKey)).append("]");
					}
				} catch (JSONException e) {
					// Invalid extra JSON is only logged; the loop continues with the remaining
					// bundle keys.
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				// Bundle.getString returns null for a value that is not a String, so such extras
				// print as "null".
				sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
