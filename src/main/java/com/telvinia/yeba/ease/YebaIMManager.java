/*
 * Single app-wide bridge to the Hyphenate IM SDK. init, called once with any context, installs
 * notification sound and vibration rules backed by a lazily created YebaHXModel. It also registers
 * listeners that post chatroom messages and connection-loss events to EventBus and turn command
 * messages into events through CmdMessageUtils. logout2 ends the IM session and clears the stored
 * token and user. convertMessage maps a raw EMMessage into the app's HXChatroomMessage.
 */
package com.telvinia.yeba.ease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.CmdMessageUtils;
import com.telvinia.yeba.YebaHXModel;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessageExt;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.RankingInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserEvent;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * 应用与环信之间的一层: 消息提醒设置, 全局消息分发(聊天室消息发到EventBus, 透传消息交给CmdMessageUtils),
 * 聊天室消息转换, 登录状态与退出登录
 */
public class YebaIMManager {
    /**
     * Eagerly built singleton; all state lives in this one instance.
     */
    private static final YebaIMManager instance = new YebaIMManager();

    private Context appContext;
    private YebaHXModel model;

    /**
     * One listener for the whole app: only ChatRoom messages are posted, as raw EMMessage objects,
     * and every other chat type is dropped here.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    EventBus.getDefault().post(message);
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                CmdMessageUtils.createEvent(message);
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }
    };

    private YebaIMManager() {
    }

    public static YebaIMManager getInstance() {
        return instance;
    }

    /**
     * 由Application启动时调用
     */
    public synchronized void init(Context context) {
        // A second call returns here, before another message or connection listener could be
        // added.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                // Sound needs both the master switch and the tone switch on; vibration below
                // likewise needs the master switch plus its own switch.
                return getModel().getVibrateAndPlayToneOn() && getModel().getPlayToneOn();
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return getModel().getVibrateAndPlayToneOn() && getModel().getVibrateOn();
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only two disconnect causes are forwarded, signed in on another device and
                // account removed; any other error code posts nothing.
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.UserConflict));
                } else if (error == EMError.USER_REMOVED) {
                    EventBus.getDefault().post(new UserEvent(UserEvent.UserRemoved));
                }
            }
        });
    }

    /**
     * 消息提醒设置
     */
    public synchronized YebaHXModel getModel() {
        // Lazily created, falling back to AppGlobals.appContext when called before init has stored
        // a context.
        if (model == null) {
            model = new YebaHXModel(appContext != null ? appContext : AppGlobals.appContext);
        }
        return model;
    }

    public EaseNotifier getNotifier() {
        return EaseUI.getInstance().getNotifier();
    }

    /**
     * Reports whether the IM SDK holds a saved login from an earlier session.
     */
    public boolean isLoggedInBefore2() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void pushActivity(Activity activity) {
        EaseUI.getInstance().pushActivity(activity);
    }

    public void popActivity(Activity activity) {
        EaseUI.getInstance().popActivity(activity);
    }

    /**
     * 退出登录: 退出环信, 清除登录信息
     *
     * @param unbindToken 主动退出时为true(解绑推送并回到登录页); 被踢下线时为false, 由界面提示后再跳转
     */
    public void logout2(Activity activity, boolean unbindToken) {
        // The logout call is asynchronous; local credentials are cleared right after it starts,
        // without waiting for onSuccess or onError.
        EMClient.getInstance().logout(unbindToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.log("退出环信成功");
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.log("退出环信失败" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        AppGlobals.accessToken = null;
        AppGlobals.currentUser = null;
        // Both the in-memory globals and the cached token and user entries are cleared, so a
        // restart also finds no session.
        CacheManager.getInstance(activity).remove("token");
        CacheManager.getInstance(activity).remove("YebaUser");
        if (unbindToken) {
            Intent intent = new Intent(activity, WxLoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so the login screen becomes
            // the only screen in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 环信聊天室消息转为应用的聊天室消息: 文字为消息内容, 扩展字段yeba_primary_type, yeba_content,
     * user_info, group_info, ranking_info, occupyscreen_package_theme_info
     */
    public static HXChatroomMessage convertMessage(EMMessage message) {
        Gson gson = new Gson();
        HXChatroomMessage chatroomMessage = new HXChatroomMessage();
        HXChatroomMessageExt ext = new HXChatroomMessageExt();
        // Sender and time come from the message envelope first; the time is cut from milliseconds
        // to whole seconds, so 12345678 becomes 12345.
        chatroomMessage.setId(message.getMsgId());
        chatroomMessage.setUser_id(message.getFrom());
        chatroomMessage.setSend_meesage_timestamp(message.getMsgTime() / 1000);
        // Only text bodies supply the text here; for other bodies it stays unset until
        // yeba_content's message field fills it.
        if (message.getBody() instanceof EMTextMessageBody) {
            chatroomMessage.setMessage(((EMTextMessageBody) message.getBody()).getMessage());
        }
        chatroomMessage.setYeba_primary_type(message.getStringAttribute("yeba_primary_type", null));
        JSONObject content = jsonAttribute(message, "yeba_content");
        if (content != null) {
            ext.setYeba_content(content);
            // optInt yields 0 when yeba_secondary_type is missing.
            chatroomMessage.setYeba_secondary_type(content.optInt("yeba_secondary_type"));
            if (chatroomMessage.getMessage() == null) {
                chatroomMessage.setMessage(content.optString("message", null));
            }
        }
        JSONObject userInfo = jsonAttribute(message, "user_info");
        if (userInfo != null) {
            User user = gson.fromJson(userInfo.toString(), User.class);
            chatroomMessage.setUser_info(user);
            // An id inside user_info, when present, replaces the envelope sender set above.
            if (user.getId() != null) {
                chatroomMessage.setUser_id(user.getId());
            }
        }
        JSONObject groupInfo = jsonAttribute(message, "group_info");
        if (groupInfo != null) {
            chatroomMessage.setGroup_info(gson.fromJson(groupInfo.toString(), UserLevel.class));
        }
        JSONObject rankingInfo = jsonAttribute(message, "ranking_info");
        if (rankingInfo != null) {
            ext.setRanking_info(gson.fromJson(rankingInfo.toString(), RankingInfo.class));
        }
        JSONObject theme = jsonAttribute(message, "occupyscreen_package_theme_info");
        if (theme != null) {
            ext.setTheme(gson.fromJson(theme.toString(), OccupyScreen.Theme.class));
        }
        chatroomMessage.setExt(ext);
        if (AppGlobals.currentUser != null && chatroomMessage.getUser_id() != null) {
            chatroomMessage.setType(AppGlobals.currentUser.getId());
        } else {
            chatroomMessage.setType(HXChatroomMessage.UNKNOW);
        }
        return chatroomMessage;
    }

    /**
     * Returns null both for an absent attribute and for one that fails to parse as JSON, so
     * callers treat the two alike and skip that field.
     */
    private static JSONObject jsonAttribute(EMMessage message, String name) {
        if (!message.ext().containsKey(name)) {
            return null;
        }
        try {
            return message.getJSONObjectAttribute(name);
        } catch (Exception e) {
            LogUtils.log("消息扩展字段" + name + "解析失败");
            return null;
        }
    }
}
