/*
 * Keeps process-wide state as public static fields that any class reads and writes directly. This
 * covers service addresses, screen and storage facts, the logged-in user and token, the current
 * bar and chat room, counters and cached lists. Most fields start as null, zero or false until
 * startup code or later code assigns them. Only metaDataList and chatMessages are created eagerly,
 * and networkType and goddessActivityId start at -1.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.obdanex.yebabase.bean.gsonbean.AD;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.bean.gsonbean.YBPackage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 全局静态数据, 由Application在启动时初始化
 */
public class AppGlobals {

    /**
     * 由Application提供的回调
     */
    public interface AppCallback {
        /**
         * 创建ApiClient时配置OkHttpClient(拦截器等)
         */
        void configureHttpClient(OkHttpClient.Builder builder);
    }

    /**
     * Holds the Application object, which lives as long as the process.
     */
    public static Context appContext;

    /**
     * The callback installed at startup leaves the builder unchanged.
     */
    public static AppCallback appCallback;

    // 接口服务器地址(设置项), 由Application或测试在启动时赋值
    public static String apiBaseUrl;
    // 短信接口(云之讯)地址(设置项), 由Application或测试在启动时赋值
    public static String smsBaseUrl;
    // 七牛上传地址(设置项), 由Application或测试在启动时赋值
    public static String uploadBaseUrl;

    /**
     * Derived at startup from the application's debuggable flag, and it also switches push debug
     * logging.
     */
    public static boolean isDebug;

    // 屏幕宽高(像素)
    public static int screenWidth;
    public static int screenHeight;

    // 当前应用的版本号
    public static int versionCode;

    // 文件存储目录
    public static String storageDir;

    // 图片地址后缀
    public static String imageThumbSuffix;
    /**
     * Suffix appended to a video URL to address a captured frame; it is set from a string resource
     * at startup.
     */
    public static String videoFrameSuffix;
    // 图片地址前缀
    public static String fileBaseUrl;

    public static boolean isRefreshing;

    // 应用是否在前台
    public static boolean isForeground;

    // 当前用户
    public static User currentUser;
    public static AccessToken accessToken;
    public static boolean isSyncing;

    // 七牛上传token
    public static String qiniuToken;

    // 当前所在酒吧
    public static BarInfo barInfo;
    // 当前酒吧id
    public static String barId;
    // 当前酒吧名称
    public static String barName;
    // 当前酒吧聊天室id
    public static String roomId;
    public static String currentRoomName;
    public static String inviteCode;
    public static String pendingMessage;
    public static String pendingNotice;
    /**
     * Stays -1 until some code stores a real network type.
     */
    public static int networkType = -1;
    // 当前用户在酒吧中的等级
    public static UserLevel userLevel;

    // 夜吧币余额
    public static int ybCount;
    public static int giftCount;
    public static long lastUpdateTime;

    // 键盘高度
    public static int keyboardHeight;

    // 夜话未读评论数, 点赞数
    public static int yehuaCommentCount;
    public static int yehuaLikeCount;

    // 当前女神活动id
    public static int goddessActivityId = -1;

    public static int retryTimes;
    public static int uploadCount;
    public static boolean downloadingApk;

    public static List<Duty> dutyList;
    public static List<NewResponse<OccupyScreen>> occupyScreenList;
    public static List<NewResponse<OccupyScreen>> occupyScreenHistory;
    public static List<NewResponse<YBPackage>> packageList;
    public static List<Gift> giftList;
    public static List<AD> adList;
    public static List<MagicColor> magicColorList;
    /**
     * Created eagerly so User.getRemarkName can iterate it before anything is loaded. An empty
     * list makes that lookup return null.
     */
    public static List<MetaData<User, Remark>> metaDataList = new ArrayList<>();
    /**
     * Also created eagerly, as a LinkedList, which supports cheap insertion and removal at either
     * end.
     */
    public static LinkedList<HXChatroomMessage> chatMessages = new LinkedList<>();

    public static Bitmap cachedBitmap;
}
