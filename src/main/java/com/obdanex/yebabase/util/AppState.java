/*
 * Process-wide static fields that any class can read or assign directly: screen and keyboard
 * sizes, connection settings, the session, configuration objects, balances and unread or mention
 * counters. There is no synchronization or persistence, so the values last only as long as the
 * process. Each field holds 0, false or null until some other code assigns it.
 */
package com.obdanex.yebabase.util;

import android.content.Context;

import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;

import java.util.List;

/**
 * 酒吧内网聊天室(长连接)使用的全局状态
 */
public class AppState {

    /**
     * Holds whatever Context is assigned to it for the whole life of the process.
     */
    public static Context context;

    public static int screenWidth;

    // 头像缩略图地址后缀
    public static String thumbAvatarSuffix;

    // 内网长连接服务器
    public static String socketHost;
    public static int socketPort;
    public static String session;
    public static boolean needReinitNetwork;

    public static UserLevel userLevel;
    public static Config config;
    public static List<MagicColor> magicColors;

    // 金币
    public static int gold;
    // 夜吧币余额
    public static int ybBalance;

    public static int keyboardHeight;

    public static long lastSpeakTime;
    public static int redPacketGrabCount;

    // 提到我的消息数
    public static int mentionCount;
    public static int specialMentionCount;
    public static int atMeCount;
    public static int atMeTabCount;
    public static int replyCount;

    // 夜话未读点赞数, 评论数
    public static int unreadPraiseCount;
    public static int unreadCommentCount;
}
