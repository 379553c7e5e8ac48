/*
 * Runs once per process: onCreate stores the instance, fills AppGlobals and AppState, initializes
 * preferences, restores the saved login and counters, then starts the SDKs. The order matters,
 * because restoreSession calls AppPreferences.getInstance after AppPreferences.init, and initSdks
 * reads AppGlobals.isDebug set by initGlobals. getInstance and getContext return the same object,
 * which is null until onCreate runs. The lock-pattern helper is created lazily on first request.
 */
package com.telvinia.yeba;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bugtags.library.Bugtags;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvinia.yeba.customView.LockPatternUtils;
import com.telvinia.yeba.ease.YebaIMManager;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;

/**
 * 应用入口: 在任何界面运行前初始化全局数据(AppGlobals, AppState), 设置和第三方SDK
 */
public class YebaApplication extends Application {

    private static YebaApplication instance;

    // 手势锁定中, 解锁后置为false
    public boolean locked;

    private LockPatternUtils lockPatternUtils;

    public static YebaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initGlobals();
        AppPreferences.init(this);
        restoreSession();
        initSdks();
    }

    private void initGlobals() {
        AppGlobals.appContext = this;
        // Masks the FLAG_DEBUGGABLE bit of the installed package's flags, so debug builds get true
        // without any build-time constant.
        AppGlobals.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // A no-op callback: the OkHttp builder handed to it is left as it is.
        AppGlobals.appCallback = new AppGlobals.AppCallback() {
            @Override
            public void configureHttpClient(OkHttpClient.Builder builder) {
            }
        };
        // 接口地址, 短信接口地址, 七牛上传地址: 设置项, 启动时可用系统属性覆盖
        AppGlobals.apiBaseUrl = System.getProperty("yeba.api.url", getString(R.string.api_base_url));
        AppGlobals.smsBaseUrl = System.getProperty("yeba.sms.url", getString(R.string.sms_base_url));
        AppGlobals.uploadBaseUrl = System.getProperty("yeba.upload.url", getString(R.string.upload_base_url));
        ApiClient.clientSecret = getString(R.string.api_client_secret);

        // One metrics object supplies the width to both AppGlobals and AppState, so the two stay
        // equal; the height goes only to AppGlobals.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppGlobals.screenWidth = metrics.widthPixels;
        AppGlobals.screenHeight = metrics.heightPixels;

        AppGlobals.versionCode = getVersionCode();
        AppGlobals.storageDir = getStorageDir();

        // 图片地址: 文件服务器前缀, 缩略图后缀, 视频截帧后缀
        AppGlobals.fileBaseUrl = System.getProperty("yeba.file.url", getString(R.string.file_base_url));
        AppGlobals.imageThumbSuffix = getString(R.string.image_thumb_suffix);
        AppGlobals.videoFrameSuffix = getString(R.string.video_frame_suffix);

        AppState.context = this;
        AppState.screenWidth = metrics.widthPixels;
        // Both thumbnail suffixes come from the same image_thumb_suffix resource.
        AppState.thumbAvatarSuffix = getString(R.string.image_thumb_suffix);
    }

    /**
     * 恢复上次登录的token和用户, 以及本地保存的计数
     */
    private void restoreSession() {
        CacheManager cacheManager = CacheManager.getInstance(this);
        Gson gson = new Gson();
        // Token and user are parsed inside one try, so a syntax error in either clears both
        // globals, even if the token had already parsed.
        try {
            String token = cacheManager.getString("token");
            // An absent or empty cached string leaves the global as it was, which is null on a
            // fresh start.
            if (!TextUtils.isEmpty(token)) {
                AppGlobals.accessToken = gson.fromJson(token, AccessToken.class);
            }
            String user = cacheManager.getString("YebaUser");
            if (!TextUtils.isEmpty(user)) {
                AppGlobals.currentUser = gson.fromJson(user, User.class);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.log("登录信息读取失败");
            AppGlobals.accessToken = null;
            AppGlobals.currentUser = null;
        }
        // These reads sit outside the try, so the counters load even when the saved login fails to
        // parse.
        AppPreferences prefs = AppPreferences.getInstance();
        AppGlobals.yehuaCommentCount = prefs.getYehuaCommentCount();
        AppGlobals.yehuaLikeCount = prefs.getYehuaLikeCount();
        AppState.mentionCount = prefs.getAtMessageCount();
        AppState.keyboardHeight = prefs.getKeyboardHeight();
    }

    private void initSdks() {
        YebaIMManager.getInstance().init(this);
        Bugtags.start(getString(R.string.bugtags_app_key), this, Bugtags.BTGInvocationEventNone);
        // Push debug logging follows AppGlobals.isDebug, which is why initGlobals must run first.
        JPushInterface.setDebugMode(AppGlobals.isDebug);
        JPushInterface.init(this);
        PlatformConfig.setWeixin(getString(R.string.wechat_app_id), getString(R.string.wechat_app_secret));
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package manager cannot find this package, versionCode becomes 0.
            return 0;
        }
    }

    private String getStorageDir() {
        File dir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable. The internal files
        // directory is then used, so the returned path is never null.
        if (dir == null) {
            dir = getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Synchronized so two threads calling at once still share the one instance created on the
     * first call.
     */
    public synchronized LockPatternUtils getLockPatternUtils() {
        if (lockPatternUtils == null) {
            lockPatternUtils = new LockPatternUtils(this);
        }
        return lockPatternUtils;
    }
}
