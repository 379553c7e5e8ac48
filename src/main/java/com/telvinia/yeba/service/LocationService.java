/*
 * A started Android service that wraps an AMap location client and fixes the device position on
 * demand or on a timer. Each successful fix is stored in the static latitude/longitude fields and
 * written onto the cached current user. When the app is in the foreground, every sixth such fix is
 * also sent to the server. If the device is more than 1000 m from the current bar while in a room,
 * the shared room state in AppGlobals is cleared. Results and state changes go out to the rest of
 * the app as EventBus events. onCreate must run before onStartCommand or the timer ticks, since
 * both use the client it creates.
 */
package com.telvinia.yeba.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.bean.params.EmptyBean;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class LocationService extends Service {
    private static final String EXTRA_TYPE = "type";
    public static final String GET_LOCATION_TYPE = "getLocation";
    /**
     * Created in onCreate and released in onDestroy. startLocation on it is the only way a new fix
     * is triggered.
     */
    public AMapLocationClient locationClient = null;
    private ErrorSubscriber<Long> timerSubscriber;
    /**
     * Counts foreground upload attempts for the lifetime of this service instance. Only every
     * sixth attempt actually uploads.
     */
    private int uploadCount;
    /**
     * Static, so other classes can read the last successful fix without binding. It stays 0 until
     * the first fix with error code 0.
     */
    public static double latitude;
    public static double longitude;
    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener locationListener =
            new AMapLocationListener
                    () {

                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A null result is ignored entirely, so no EventBus event is posted for it.
                    if (null != aMapLocation) {
                        if (aMapLocation.getErrorCode() == 0) {
                            latitude = aMapLocation.getLatitude();
                            longitude = aMapLocation.getLongitude();
                            //可在其中解析amapLocation获取相应内容。
                            LogUtils.log("\u5b9a\u4f4d\u6210\u529f\uff0c\u7ecf\u5ea6\uff1a" + latitude + "\u7eac\u5ea6\uff1a" + longitude);
                            // Returning here with no current user also skips the distance check
                            // and the final EventBus post of the location, not only the user
                            // update.
                            if (null == AppGlobals.currentUser) {
                                return;
                            }
                            AppGlobals.currentUser.setAddress(aMapLocation
                                    .getAddress());
                            AppGlobals.currentUser.setLat(latitude);
                            AppGlobals.currentUser.setLng(longitude);
                            AppGlobals.currentUser.setCity(aMapLocation
                                    .getCity());
                            // The user is cached only after all four fields are set, so the cached
                            // copy always matches this fix.
                            CacheManager.getInstance(getApplicationContext())
                                    .put("YebaUser",
                                            AppGlobals.currentUser);
                            // 上传地理位置
                            uploadLocation(latitude, longitude);
                        } else {
                            LogUtils.log("\u5b9a\u4f4d\u5931\u8d25");
                            // Only error codes 12 and 13 post an EmptyBean event. Other failures
                            // are just logged, then still reach the final location post below.
                            if (aMapLocation.getErrorCode() == 13 || aMapLocation
                                    .getErrorCode() == 12) {
                                //直接发送无参的EventBus事件
                                EventBus.getDefault().post(new EmptyBean());
                            }
                        }

                        // 离开超过一定距离，自动退房
                        if (aMapLocation.getErrorCode() == 0
                                && AppGlobals.barInfo != null && AppGlobals
                                .currentRoomName != null) {
                            // Runs only for a successful fix while both a bar and a room name are
                            // set. The distance is measured from the bar's stored coordinates to
                            // the new fix.
                            double distance = NumberUtils
                                    .distanceMeters(AppGlobals
                                            .barInfo.getLat(), AppGlobals
                                            .barInfo.getLng(), latitude,
                                            longitude);
                            // Anything beyond 1000 m, for example 1000.5, clears the bar, invite
                            // code, room name and both occupy-screen fields, then posts
                            // BoolFlags(false) so listeners can react.
                            if (distance > 1000) {
                                AppGlobals.barInfo = null;
                                AppGlobals.inviteCode = null;
                                AppGlobals.currentRoomName = null;
                                AppGlobals.occupyScreenList = null;
                                AppGlobals.occupyScreenHistory = null;
                                //发布事件
                                EventBus.getDefault().post
                                        (new BoolFlags(false));
                            }
                        }
                        // Posted for every non-null result, failed or successful, as long as the
                        // method did not return early.
                        EventBus.getDefault().post(aMapLocation);
                    }
                }
            };

    /**
     * 上传地理位置，每六次定位上传一次
     *
     * @param lat
     * @param lng
     */
    private void uploadLocation(final double lat, final double lng) {
        // Background fixes neither upload nor advance uploadCount, so the every-sixth count covers
        // foreground fixes only.
        if (!AppGlobals.isForeground) {
            return;
        }
        // Post-increment tests the old value: counts 0, 6, 12 and so on upload, while 1 to 5
        // return early. The first foreground fix after the service starts therefore always
        // uploads.
        if (uploadCount++ % 6 != 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("lat", lat);
        params.put("lng", lng);
        // API errors are ignored and the success path only logs. The returned user is not stored,
        // and a failed upload is not retried early.
        ErrorSubscriber<User> subscriber = new
                ErrorSubscriber<User>() {
                    @Override
                    public void onNext(User response) {
                        onUploadSuccess(response);
                    }

                    @Override
                    public void handleApiError(APIError error) {
                    }

                    public void onUploadSuccess(User user) {
                        LogUtils.log("\u63d0\u4ea4\u5730\u7406\u4f4d\u7f6e\u6210\u529f");
                    }
                };
        // Subscribed without an observeOn, so the callbacks run on whatever thread ApiClient emits
        // on.
        ApiClient.getInstance().updateUser(
                params).subscribe(subscriber);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started and stopped, not bound.
        return null;
    }

    /**
     * Starts or keeps the service running without requesting an immediate fix. The first timed fix
     * comes only after ten minutes.
     */
    public static void startTracking(Context context) {
        Intent i = new Intent(context,
                LocationService.class);
        context.startService(i);
    }

    /**
     * Passing GET_LOCATION_TYPE as type also triggers one immediate fix. Any other value only
     * starts the service.
     */
    public static void startTrackingWithType(Context context, String type) {
        Intent i = new Intent(context, LocationService.class);
        i.putExtra(EXTRA_TYPE, type);
        context.startService(i);
    }

    public static void stopTracking(Context context) {
        Intent i = new Intent(context,
                LocationService.class);
        context.stopService(i);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient
                (getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        // Latest-single-fix mode means each startLocation call is expected to yield one result
        // rather than continuous updates. This is why the timer calls it again on every tick.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 使用高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode
                .Hight_Accuracy);
        // 连接超时的设置为15秒
        option.setHttpTimeOut(15000);
        //  开启单次且是最新定位结果
        option.setOnceLocationLatest(true);
        // 使用缓存
        option.setLocationCacheEnable(true);
        locationClient.setLocationOption(option);
        // Ticks first at ten minutes, then every ten minutes after. Ticks are dropped while the
        // app is not in the foreground, and startLocation runs on the main thread.
        timerSubscriber = new ErrorSubscriber<Long>() {
            @Override
            public void onNext(Long response) {
                onTick(response);
            }

            /**
             * 每十分钟进行一次定位，并且上传地理位置
             */
            public void onTick(Long tick) {
                locationClient.startLocation();
            }
        };
        // 每 10分钟 进行一次定位
        Observable.interval(10, 10, TimeUnit.MINUTES).filter(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                // 这里决定，如果未开启声音会不会进行定时
                return AppGlobals.isForeground;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSubscriber);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the type check. This can happen when the system restarts the
        // service.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String type = intent.getStringExtra(EXTRA_TYPE);
        // The TextUtils check keeps equals from running on a null extra. The equals test alone
        // requires an exact, case-sensitive match.
        if (!TextUtils.isEmpty(type) && type.equals(GET_LOCATION_TYPE)) {
            locationClient.startLocation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer first prevents a tick from calling startLocation while the client is
        // being shut down.
        timerSubscriber.unsubscribe();
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stopLocation();
    }
}
