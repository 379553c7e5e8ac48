/*
 * Keeps app settings, guide flags, counters and cached user data in one private SharedPreferences
 * file through a process-wide singleton. init must run once with a Context before any getInstance
 * call, and getInstance throws if it has not. The constructor fills the static prefs and a single
 * shared Editor that every setter reuses. Each setter puts one value and then writes it with apply
 * (asynchronous) or, in a few cases, commit (synchronous). Getters read prefs directly and return
 * a fixed default when the key is absent, and the two JSON-backed values are parsed with Gson on
 * every read.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenUpload;
import com.obdanex.yebabase.bean.gsonbean.WxUserInfo;

public class AppPreferences {

    /**
     * These strings are the keys on disk, so renaming one leaves values saved under the old name
     * unread and its getter falls back to the default.
     */
    private static final String KEY_BAR_CONFIG_VOTE = "share_key_bar_config_vote";
    private static final String KEY_BAR_CONFIG_PAY = "share_key_bar_config_pay";
    private static final String KEY_BAR_CONFIG_TABLE = "share_key_bar_config_table";
    private static final String KEY_VIDEO_OCCUPY_MESSAGE = "share_key_video_occupy_message";
    private static final String KEY_PIC_OCCUPY_MESSAGE = "share_key_pic_occupy_message";
    private static final String KEY_LAST_OCCUPY_MESSAGE = "share_key_lastoccupy_message";
    private static final String KEY_OCCUPY_GUIDE = "share_key_occupy_guide";
    private static final String KEY_CHOOSE_USER_GUIDE = "share_key_chooseuser_guide";
    private static final String KEY_CHATROOM_GUIDE = "share_key_chatrooom_guide";
    private static final String KEY_GIFT_GUIDE = "share_key_gift_guide";
    private static final String KEY_YEHUA_GUIDE = "share_key_yehua_guide";
    private static final String KEY_USER_GUIDE = "share_key_user_guide";
    private static final String KEY_BIND_GUIDE = "share_key_bind_guide";

    private static final String KEY_RUNNING_TEXT_SHOW_TIME = "share_key_runningtext_showtime";
    private static final String KEY_RUNNING_TEXT_CONTENT = "share_key_runningtext_content";

    private static final String KEY_TO_YEHUA = "share_key_to_yehua";

    /**
     * Set once by init and never reset, so the first Context passed decides which preferences file
     * all later calls use.
     */
    private static AppPreferences instance;

    /**
     * Static and assigned only in the constructor, so it is null until init has run.
     */
    private static SharedPreferences prefs;

    /**
     * One Editor serves every setter, so each apply or commit also writes any change that another
     * caller has put into it and not yet written.
     */
    private static SharedPreferences.Editor editor;

    private static final String KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
    private static final String KEY_SETTING_SOUND = "shared_key_setting_sound";
    private static final String KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
    private static final String KEY_SETTING_SPEAKER = "shared_key_setting_speker";
    private static final String KEY_SETTING_ACTIVITY_NOTIFY = "shared_key_setting_activity_notifity";

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_WX_INFO = "wxInfo";

    /**
     * File name given to getSharedPreferences; every key in this class lives in this one file.
     */
    private static final String PREFS_NAME = "userInfo";
    private static final String KEY_WX_AVATAR = "wxAvatar";

    /**
     * Used as a prefix joined to a user id, so each user gets a separate background key.
     */
    private static final String KEY_CHAT_BG = "chatBg";

    private static final String KEY_TOKEN = "token";

    // 键盘高度
    private static final String KEY_KEYBOARD_HEIGHT = "shared_keyboard_height";

    private static final String KEY_YEHUA_COMMENT_COUNT = "shared_key_yehua_message_comment_count";

    private static final String KEY_YEHUA_LIKE_COUNT = "shared_key_yehua_message_like_count";

    private static final String KEY_BAR_CITY = "shared_key_bar_city";
    private static final String KEY_BAR_CITY_ID = "shared_key_bar_city_id";

    private static final String KEY_AT_MESSAGE_COUNT = "shared_key_at_message_count";
    private static final String KEY_SPECIAL_AT_MESSAGE_COUNT = "shared_key_special_at_message_count";
    private static final String KEY_SYSTEM_MESSAGE_COUNT = "shared_key_system_message_count";

    // 保存输入内容
    private static final String KEY_INPUT = "shared_key_input";
    // 摇骰子提示次数
    private static final String KEY_DICE_TIP = "shake_key_dice_tip";
    // 支付方式
    private static final String KEY_PAY_TYPE = "share_key_paytype";
    // 摇骰子点数
    private static final String KEY_DICE = "share_key_dice";
    // led屏颜色
    private static final String KEY_LED_COLOR = "share_key_led_color";
    // 在线时长
    private static final String KEY_ONLINE_TIME = "share_key_online_time";
    // 红包数目配置
    private static final String KEY_REDPACKET_NUMBER = "share_key_redpacket_number";
    // 红包金额配置
    private static final String KEY_REDPACKET_AMOUNT = "share_key_redpacket_amount";
    // 占领屏幕 图片占领价格
    private static final String KEY_OCCUPY_PRICE_TIME = "share_key_occupy_price_time";
    // 占领屏幕 图片占领时长
    private static final String KEY_OCCUPY_DURATION_TIME = "share_key_occupy_duration_time";
    // 占领屏幕视频价格
    private static final String KEY_OCCUPY_VIDEO_PRICE2 = "share_key_occupy_video_price2";
    // 视频占领是否可用
    private static final String KEY_OCCUPY_VIDEO_ENABLE = "share_key_occupy_video_enable";
    // 女神协议url
    private static final String KEY_GODDESS_RULE_URL = "share_key_goddess_rule_url";
    // 女神是否错误
    private static final String KEY_GODDESS_ERROR = "share_key_goddess_error";
    private static final String KEY_OCCUPY_SHARE_TIME = "share_key_occupy_share_time";
    // bar config 女神
    private static final String KEY_BAR_CONFIG_GODDESS = "share_key_bar_config_goddess";
    private static final String KEY_BAR_CONFIG_JOB = "share_key_bar_config_job";
    private static final String KEY_BAR_CONFIG_ORDER = "share_key_bar_config_order";

    /**
     * Private so that instances come only from init, which calls this at most once.
     */
    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Later calls are no-ops even with a different Context, because the null check guards
     * construction.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
    }

    /**
     * Throws instead of creating lazily, because no Context is available here to open the
     * preferences.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }

    /**
     * 设置是否启用消息通知
     */
    public void setNotificationEnabled(boolean enabled) {
        editor.putBoolean(KEY_SETTING_NOTIFICATION, enabled);
        editor.apply();
    }

    /**
     * 是否启用了消息通知
     */
    public boolean isNotificationEnabled() {
        // Defaults to true, so notifications count as enabled until the user turns them off.
        return prefs.getBoolean(KEY_SETTING_NOTIFICATION, true);
    }

    /**
     * 设置是否启用声音效果
     */
    public void setSoundEnabled(boolean enabled) {
        editor.putBoolean(KEY_SETTING_SOUND, enabled);
        editor.apply();
    }

    /**
     * 是否启用了声音效果
     */
    public boolean isSoundEnabled() {
        return prefs.getBoolean(KEY_SETTING_SOUND, true);
    }

    /**
     * 设置是否启用了振动效果
     */
    public void setVibrateEnabled(boolean enabled) {
        editor.putBoolean(KEY_SETTING_VIBRATE, enabled);
        editor.apply();
    }

    /**
     * 是否启用了振动效果
     */
    public boolean isVibrateEnabled() {
        return prefs.getBoolean(KEY_SETTING_VIBRATE, true);
    }

    /**
     * 设置是否启用了扬声器
     */
    public void setSpeakerEnabled(boolean enabled) {
        editor.putBoolean(KEY_SETTING_SPEAKER, enabled);
        // commit writes on the calling thread and returns a success flag, which is ignored here,
        // whereas the other setters use apply and return before the disk write.
        editor.commit();
    }

    /**
     * 是否启用了扬声器
     */
    public boolean isSpeakerEnabled() {
        return prefs.getBoolean(KEY_SETTING_SPEAKER, true);
    }

    public void setUserId(String userId) {
        editor.putString(KEY_USER_ID, userId);
        editor.apply();
    }

    /**
     * A null or empty string removes the key rather than storing it, so getWxInfo then returns
     * null; any other text is stored as given, without validation.
     */
    public void setWxInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            editor.remove(KEY_WX_INFO);
            editor.apply();
        } else {
            editor.putString(KEY_WX_INFO, json);
            editor.apply();
        }
    }

    /**
     * Parses the stored JSON on each call with a new Gson; returns null when nothing is stored,
     * and malformed text makes fromJson throw JsonSyntaxException.
     */
    public WxUserInfo getWxInfo() {
        String json = prefs.getString(KEY_WX_INFO, null);
        if (json != null) {
            Gson gson = new Gson();
            return gson.fromJson(json, WxUserInfo.class);
        }
        return null;
    }

    public String getUserId() {
        // Returns an empty string, not null, when no id has been stored.
        return prefs.getString(KEY_USER_ID, "");
    }

    public void setWxAvatar(String wxAvatar) {
        editor.putString(KEY_WX_AVATAR, wxAvatar);
        editor.apply();
    }

    public String getWxAvatar() {
        return prefs.getString(KEY_WX_AVATAR, "");
    }

    public boolean isActivityNotifyEnabled() {
        return prefs.getBoolean(KEY_SETTING_ACTIVITY_NOTIFY, true);
    }

    public void setActivityNotifyEnabled(boolean enabled) {
        editor.putBoolean(KEY_SETTING_ACTIVITY_NOTIFY, enabled);
        editor.apply();
    }

    /**
     * The key is KEY_CHAT_BG followed by userId, so for userId "42" the value is stored under
     * "chatBg42"; a null userId becomes "chatBgnull" through string concatenation.
     */
    public void setChatBg(String uri, String userId) {
        editor.putString(KEY_CHAT_BG + userId, uri);
        editor.apply();
    }

    public String getChatBg(String userId) {
        return prefs.getString(KEY_CHAT_BG + userId, "");
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        editor.putString(KEY_TOKEN, token);
        editor.apply();
    }


    public void setKeyboardHeight(int keyboardHeight) {
        editor.putInt(KEY_KEYBOARD_HEIGHT, keyboardHeight);
        editor.apply();
    }

    public int getKeyboardHeight() {
        // 0 is returned until a height has been stored.
        return prefs.getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public void setYehuaCommentCount(int count) {
        editor.putInt(KEY_YEHUA_COMMENT_COUNT, count);
        editor.apply();
    }

    public int getYehuaCommentCount() {
        return prefs.getInt(KEY_YEHUA_COMMENT_COUNT, 0);
    }

    public int getYehuaLikeCount() {
        return prefs.getInt(KEY_YEHUA_LIKE_COUNT, 0);
    }

    public void setYehuaLikeCount(int count) {
        editor.putInt(KEY_YEHUA_LIKE_COUNT, count);
        editor.apply();
    }

    public void setInput(String input) {
        editor.putString(KEY_INPUT, input);
        editor.apply();
    }

    public String getInput() {
        return prefs.getString(KEY_INPUT, "");
    }

    public void setSystemMessageCount(int count) {
        editor.putInt(KEY_SYSTEM_MESSAGE_COUNT, count);
        editor.apply();
    }

    public int getSystemMessageCount() {
        return prefs.getInt(KEY_SYSTEM_MESSAGE_COUNT, 0);
    }

    public void setAtMessageCount(int count) {
        editor.putInt(KEY_AT_MESSAGE_COUNT, count);
        editor.apply();
    }

    public int getAtMessageCount() {
        return prefs.getInt(KEY_AT_MESSAGE_COUNT, 0);
    }

    public void setSpecialAtMessageCount(int count) {
        editor.putInt(KEY_SPECIAL_AT_MESSAGE_COUNT, count);
        editor.apply();
    }

    public int getDiceTip() {
        return prefs.getInt(KEY_DICE_TIP, 0);
    }

    public void setDiceTip(int diceTip) {
        editor.putInt(KEY_DICE_TIP, diceTip);
        editor.apply();
    }


    public int getPayType() {
        // Falls back to 2 when no pay type has been saved.
        return prefs.getInt(KEY_PAY_TYPE, 2);
    }

    public void setPayType(int payType) {
        editor.putInt(KEY_PAY_TYPE, payType);
        editor.apply();
    }

    public int getRedpacketNumber() {
        // The red-packet number, red-packet amount and LED colour getters each fall back to 2 when
        // unset.
        return prefs.getInt(KEY_REDPACKET_NUMBER, 2);
    }

    public void setRedpacketNumber(int redpacketNumber) {
        editor.putInt(KEY_REDPACKET_NUMBER, redpacketNumber);
        editor.apply();
    }

    public int getRedpacketAmount() {
        return prefs.getInt(KEY_REDPACKET_AMOUNT, 2);
    }

    public void setRedpacketAmount(int redpacketAmount) {
        editor.putInt(KEY_REDPACKET_AMOUNT, redpacketAmount);
        editor.apply();
    }

    public int getDice() {
        // Falls back to 6 when no dice value has been saved.
        return prefs.getInt(KEY_DICE, 6);
    }

    public void setDice(int dice) {
        editor.putInt(KEY_DICE, dice);
        editor.apply();
    }

    public void setLedColor(int ledColor) {
        editor.putInt(KEY_LED_COLOR, ledColor);
        editor.apply();
    }

    public int getLedColor() {
        return prefs.getInt(KEY_LED_COLOR, 2);
    }

    public long getOnlineTime() {
        return prefs.getLong(KEY_ONLINE_TIME, 0);
    }

    public void setOnlineTime(long onlineTime) {
        editor.putLong(KEY_ONLINE_TIME, onlineTime);
        editor.apply();
    }

    /**
     * The double is narrowed to float, because SharedPreferences has no double type, so the value
     * read back may differ slightly from the one passed in.
     */
    public void setOccupyPriceTime(double price) {
        editor.putFloat(KEY_OCCUPY_PRICE_TIME, (float) price);
        editor.apply();
    }

    public void setOccupyDurationTime(int second) {
        editor.putInt(KEY_OCCUPY_DURATION_TIME, second);
        editor.apply();
    }

    public float getOccupyPriceTime() {
        // Defaults to 1.5 when no price has been saved.
        return prefs.getFloat(KEY_OCCUPY_PRICE_TIME, 1.5f);
    }

    public int getOccupyDurationTime() {
        // Defaults to 10, in the same seconds unit that setOccupyDurationTime takes.
        return prefs.getInt(KEY_OCCUPY_DURATION_TIME, 10);
    }

    public double getOccupyVideoPrice2() {
        // The float is widened back to double, so 2.3 stored through the setter reads back as
        // 2.299999952316284.
        return prefs.getFloat(KEY_OCCUPY_VIDEO_PRICE2, 2.0f);
    }

    public void setOccupyVideoPrice2(double occupyVideoPrice2) {
        editor.putFloat(KEY_OCCUPY_VIDEO_PRICE2, (float) occupyVideoPrice2);
        editor.apply();
    }


    /**
     * Stores the raw JSON text that getLastOccupyMessage later parses into an OccupyScreenUpload.
     */
    public void setLastOccupyMessage(String occupyMessage) {
        editor.putString(KEY_LAST_OCCUPY_MESSAGE, occupyMessage);
        editor.apply();
    }

    /**
     * After removal, getLastOccupyMessage returns null instead of parsing.
     */
    public void clearLastOccupyMessage() {
        editor.remove(KEY_LAST_OCCUPY_MESSAGE);
        editor.apply();
    }

    /**
     * Same read path as getWxInfo: null when absent, and a Gson parse of the stored text
     * otherwise.
     */
    public OccupyScreenUpload getLastOccupyMessage() {
        String json = prefs.getString(KEY_LAST_OCCUPY_MESSAGE, null);
        if (json != null) {
            Gson gson = new Gson();
            return gson.fromJson(json, OccupyScreenUpload.class);
        }
        return null;
    }

    /**
     * False until the key holds true.
     */
    public boolean isOccupyGuideShown() {
        return prefs.getBoolean(KEY_OCCUPY_GUIDE, false);
    }

    public void setVideoOccupyMessageShown() {
        editor.putBoolean(KEY_VIDEO_OCCUPY_MESSAGE, true);
        editor.apply();
    }

    public boolean isChooseUserGuideShown() {
        return prefs.getBoolean(KEY_CHOOSE_USER_GUIDE, false);
    }

    /**
     * The guide setters only write true, and no method here clears these flags, so once set they
     * stay set for as long as the preferences file exists.
     */
    public void setChooseUserGuideShown() {
        editor.putBoolean(KEY_CHOOSE_USER_GUIDE, true);
        editor.apply();
    }

    public boolean isChatroomGuideShown() {
        return prefs.getBoolean(KEY_CHATROOM_GUIDE, false);
    }

    public void setChatroomGuideShown() {
        editor.putBoolean(KEY_CHATROOM_GUIDE, true);
        editor.apply();
    }

    public boolean isGiftGuideShown() {
        return prefs.getBoolean(KEY_GIFT_GUIDE, false);
    }

    public void setGiftGuideShown() {
        editor.putBoolean(KEY_GIFT_GUIDE, true);
        editor.apply();
    }

    public boolean isYehuaGuideShown() {
        return prefs.getBoolean(KEY_YEHUA_GUIDE, false);
    }

    public void setYehuaGuideShown() {
        editor.putBoolean(KEY_YEHUA_GUIDE, true);
        editor.apply();
    }

    public boolean isUserGuideShown() {
        return prefs.getBoolean(KEY_USER_GUIDE, false);
    }

    public void setUserGuideShown() {
        editor.putBoolean(KEY_USER_GUIDE, true);
        editor.apply();
    }

    public boolean isBindGuideShown() {
        return prefs.getBoolean(KEY_BIND_GUIDE, false);
    }

    public void setBindGuideShown() {
        editor.putBoolean(KEY_BIND_GUIDE, true);
        editor.apply();
    }

    public void setGoddessRuleUrl(String goddessRuleUrl) {
        editor.putString(KEY_GODDESS_RULE_URL, goddessRuleUrl);
        // commit writes synchronously, so the new URL is on disk before this returns.
        editor.commit();
    }

    public String getGoddessRuleUrl() {
        return prefs.getString(KEY_GODDESS_RULE_URL, "");
    }

    /**
     * Also uses commit, so the flag is persisted before the caller continues.
     */
    public void setGoddessError(boolean error) {
        editor.putBoolean(KEY_GODDESS_ERROR, error);
        editor.commit();
    }

    public boolean isGoddessError() {
        return prefs.getBoolean(KEY_GODDESS_ERROR, false);
    }

    public long getRunningTextShowTime() {
        // 0 means no show time has been recorded yet.
        return prefs.getLong(KEY_RUNNING_TEXT_SHOW_TIME, 0);
    }

    public void setRunningTextShowTime(long time) {
        editor.putLong(KEY_RUNNING_TEXT_SHOW_TIME, time);
        editor.apply();
    }

    public String getRunningTextContent() {
        return prefs.getString(KEY_RUNNING_TEXT_CONTENT, "");
    }

    public void setRunningTextContent(String content) {
        editor.putString(KEY_RUNNING_TEXT_CONTENT, content);
        editor.apply();
    }

    public boolean isToYehua() {
        // Defaults to false until setToYehua stores a value.
        return prefs.getBoolean(KEY_TO_YEHUA, false);
    }

    public void setToYehua(boolean toYehua) {
        editor.putBoolean(KEY_TO_YEHUA, toYehua);
        editor.apply();
    }

    public void setOccupyShareTime(long shareTime) {
        // Stored as a long with a default of 0 when read back.
        editor.putLong(KEY_OCCUPY_SHARE_TIME, shareTime);
        editor.apply();
    }

    public long getOccupyShareTime() {
        return prefs.getLong(KEY_OCCUPY_SHARE_TIME, 0);
    }
}
