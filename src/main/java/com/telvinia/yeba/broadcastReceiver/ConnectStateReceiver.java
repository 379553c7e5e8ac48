/*
 * Filters connectivity broadcasts down to real network changes and forwards them to
 * BarInnerService. The last type and Wi-Fi SSID are kept in static fields, so they are shared by
 * every instance of the receiver.
 */
package com.telvinia.yeba.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvinia.yeba.service.BarInnerService;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.NetworkUtils;

public class ConnectStateReceiver extends BroadcastReceiver {

    private static int lastNetworkType=-1;
    private static String lastSsid;

    @Override
    public void onReceive(Context context, Intent intent) {
        int networkType=NetworkUtils.getNetworkType();
        // type 2 is Wi-Fi: a change of network is detected by its SSID
        if (networkType==2){
            String ssid=NetworkUtils.getWifiSsid(context);
            // A repeated non-null SSID is ignored, but a null SSID always counts as a change, even
            // twice in a row.
            if (ssid!=null&&ssid.equals(lastSsid)){
                return;
            }else {
                lastSsid=ssid;
            }
        }else {
            // Other network types are compared by type alone; for example, two broadcasts in a row
            // that both report type 1 forward only the first.
            if (lastNetworkType==networkType){
                return;
            }
        }
        lastNetworkType=networkType;
        if (networkType!=2){
            lastSsid=null;
        }
        // While AppGlobals.networkType is -1 nothing is forwarded, although the last type and SSID
        // above are still updated.
        if (AppGlobals.networkType!=-1){
            BarInnerService.notifyNetworkChanged(context, networkType);
        }
    }
}
