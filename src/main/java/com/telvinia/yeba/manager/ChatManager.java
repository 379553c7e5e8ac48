/*
 * Holds process-wide chat room state in one eagerly created singleton: two game-open flags set
 * from outside, and a mention handler that logs who mentioned the current user and then raises a
 * notification.
 */
package com.telvinia.yeba.manager;

import com.telvinia.yeba.media.NotificationHelper;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.util.LogUtils;

/**
 * 酒吧内网聊天室(长连接)的状态: 游戏是否开放, 被@时提醒
 */
public class ChatManager {
    private static final ChatManager instance = new ChatManager();

    private boolean horseRaceEnabled;
    private boolean magicCubeEnabled;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return instance;
    }

    public void setHorseRaceEnabled(boolean enabled) {
        horseRaceEnabled = enabled;
    }

    public void setMagicCubeEnabled(boolean enabled) {
        magicCubeEnabled = enabled;
    }

    /**
     * 聊天室中有人@我: 按消息提醒设置震动/响铃
     *
     * @param level 0 普通@, 1 特别@(送礼, 猜拳, 管理员)
     */
    public void notifyMention(ChatroomMessage message, int level) {
        // Any level other than 1 gets the plain prefix; the level changes only the log text, and
        // the notification below fires the same way for every level.
        LogUtils.log((level == 1 ? "特别提到我: " : "提到我: ") + message.getUserName());
        NotificationHelper.newInstance().notifyMessage();
    }
}
