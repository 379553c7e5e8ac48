/*
 * Keeps AppGlobals.networkType current and reacts to Wi-Fi. A start request only checks whether
 * the current Wi-Fi belongs to a bar, while a change notification also checks whether a user in a
 * bar has left that bar's Wi-Fi. Both outcomes post the same BoolFlags(false, true) event. Bar
 * state lives in shared AppGlobals fields, which this service reads and clears.
 */
package com.telvinia.yeba.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Wifi;
import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 酒吧内网状态: 记录当前网络类型(AppGlobals.networkType, -1表示未在监听),
 * 网络变化时若已离开进入酒吧时连接的Wi-Fi, 退出酒吧并提示重新连接;
 * 启动时或网络变化时不在酒吧而连着某酒吧的Wi-Fi, 同样提示(MainActivity询问是否进入该酒吧)
 */
public class BarInnerService extends Service {
    private static final String EXTRA_NETWORK_TYPE = "networkType";
    private static final String EXTRA_CHANGED = "changed";

    public static void start(Context context, int networkType) {
        Intent starter = new Intent(context, BarInnerService.class);
        starter.putExtra(EXTRA_NETWORK_TYPE, networkType);
        context.startService(starter);
    }

    /**
     * 网络发生变化(由ConnectStateReceiver通知)
     */
    public static void notifyNetworkChanged(Context context, int networkType) {
        Intent starter = new Intent(context, BarInnerService.class);
        starter.putExtra(EXTRA_NETWORK_TYPE, networkType);
        starter.putExtra(EXTRA_CHANGED, true);
        context.startService(starter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Without the extra, the type is read from the device right now, so both entry points
            // record a value.
            int networkType = intent.getIntExtra(EXTRA_NETWORK_TYPE, NetworkUtils.getNetworkType());
            AppGlobals.networkType = networkType;
            if (intent.getBooleanExtra(EXTRA_CHANGED, false)) {
                onNetworkChanged(networkType);
            } else {
                offerBar(networkType);
            }
        }
        // A sticky restart delivers a null Intent, which the check above turns into a no-op until
        // the next start or notification.
        return START_STICKY;
    }

    private void onNetworkChanged(int networkType) {
        // When not in a bar, a network change is treated like a fresh start: it offers the bar
        // whose Wi-Fi is now connected, if any.
        if (AppGlobals.barInfo == null || AppGlobals.inviteCode == null) {
            offerBar(networkType);
            return;
        }
        // 2: Wi-Fi
        String ssid = networkType == 2 ? NetworkUtils.getWifiSsid(this) : null;
        // inviteCode is compared as the bar's Wi-Fi name; off Wi-Fi the SSID is null, so switching
        // to mobile data also counts as leaving.
        if (AppGlobals.inviteCode.equals(ssid)) {
            return;
        }
        LogUtils.log("已离开酒吧Wi-Fi, 退出酒吧");
        AppGlobals.barInfo = null;
        AppGlobals.inviteCode = null;
        AppGlobals.currentRoomName = null;
        AppGlobals.occupyScreenList = null;
        AppGlobals.occupyScreenHistory = null;
        EventBus.getDefault().post(new BoolFlags(false, true));
    }

    /**
     * 连着某酒吧的Wi-Fi(服务器的Wi-Fi名单中有)时提示进入酒吧
     */
    private void offerBar(int networkType) {
        String ssid = networkType == 2 ? NetworkUtils.getWifiSsid(this) : null;
        if (ssid == null) {
            return;
        }
        ApiClient.getInstance().searchWifiList(ssid).subscribe(new ErrorSubscriber<List<NewResponse<Wifi>>>() {
            @Override
            public void onNext(List<NewResponse<Wifi>> wifiList) {
                // barInfo is read again because the reply arrives after the request and the user
                // may have entered a bar meanwhile; an empty list means no bar has this SSID.
                if (!wifiList.isEmpty() && AppGlobals.barInfo == null) {
                    EventBus.getDefault().post(new BoolFlags(false, true));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppGlobals.networkType = -1;
    }
}
