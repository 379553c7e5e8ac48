/*
 * Static helpers that start system screens (the dialer and the app details page), read the
 * UMENG_CHANNEL meta-data value from the app's manifest, check for location providers and switch
 * Wi-Fi on. Each method is independent and shares no state; getChannelName relies on
 * AppGlobals.appContext, and the others use the Context they are given.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; no
     * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    /**
     * 获取Application标签中的UMENG_CHANNEL属性
     */
    public static String getChannelName() {
        // Stays null when the app context is unset, the meta-data bundle or key is missing, or the
        // package lookup fails.
        String channel = null;
        if (AppGlobals.appContext != null) {
            try {
                PackageManager packageManager = AppGlobals.appContext.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppGlobals.appContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * 检查是否存在GPS或网络定位提供者
     *
     * @return true 存在; false 都不存在
     */
    public static boolean isLocationEnabled(Context otherContext) {
        // getProvider returns null only when the device lacks that provider, so this tests whether
        // a GPS or network provider exists, not whether it is switched on.
        LocationManager locationManager = (LocationManager) otherContext
                .getSystemService(Context.LOCATION_SERVICE);
        LocationProvider gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        LocationProvider networkProvider = locationManager
                .getProvider(LocationManager.NETWORK_PROVIDER);
        return gpsProvider != null || networkProvider != null;
    }

    /**
     * 打开应用详细设置界面
     */
    public static void openAppSettings(Context otherContext) {
        Intent localIntent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", otherContext.getPackageName(), null));
        otherContext.startActivity(localIntent);
    }

    /**
     * 启用wifi
     */
    public static void enableWifi(Context otherContext) {
        // Takes WifiManager from the application context, and skips setWifiEnabled when Wi-Fi is
        // already on; its boolean result is ignored.
        WifiManager systemService = (WifiManager) otherContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!systemService.isWifiEnabled()){
            systemService.setWifiEnabled(true);
        }
    }
}
