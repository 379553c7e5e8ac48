/*
 * Reports connectivity from system services. getNetworkType uses the application context held in
 * AppGlobals, while the Wi-Fi methods use the application context of the Context passed in. A
 * missing service or missing info is reported as no network, no SSID or Wi-Fi off, without
 * throwing.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class NetworkUtils {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_MOBILE = 1;
    private static final int NETWORK_WIFI = 2;

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * 当前网络类型: 0 无网络, 1 移动网络, 2 Wi-Fi
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppGlobals.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, not only cellular, is reported as 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * 当前连接的Wi-Fi名称, 未连接时返回null
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        // The system reports the <unknown ssid> placeholder when the name is unavailable, and that
        // is treated like no connection.
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // A quoted name such as "\"Cafe\"" becomes Cafe; the length check keeps a single quote
        // character, which both starts and ends with a quote, from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Wi-Fi是否打开
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
