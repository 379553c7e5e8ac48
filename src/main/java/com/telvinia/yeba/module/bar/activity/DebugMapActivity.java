/*
 * Debug map screen that compares the user's position with bar locations. initData places a marker
 * at the current user's stored coordinates and draws a circle and name label for each bar from the
 * bar list request. It also starts a timer that asks LocationService for a location every few
 * seconds. Fixes arrive as AMapLocation events on the default EventBus, which this activity joins
 * in getLayoutId and leaves in onDestroy; each successful fix moves the marker.
 */
package com.telvinia.yeba.module.bar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.TextOptions;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.service.LocationService;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DebugMapActivity extends BaseActivity {
    /**
     * Set in initData from the map fragment; every drawing call below depends on it.
     */
    private AMap aMap;
    /**
     * This is the only marker onLocation moves; the bar circles and labels stay fixed.
     */
    private Marker locationMarker; //位置点

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DebugMapActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // AppGlobals.currentUser is read without a null check, so a user must already be loaded
        // when this screen opens.
        aMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        User currentUser = AppGlobals.currentUser;
        LatLng latLng = new LatLng(currentUser.getLat(), currentUser.getLng());
        locationMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.emoji2_daxiao)));
        // The camera is placed only once, here; later fixes move the marker but not the camera.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

        loadBarMarkers();
        startLocationUpdates();
    }

    //加入酒吧圆圈
    private void loadBarMarkers() {
        //画出酒吧地点
        ApiSubscriber<List<BarInfo>> barsSubscriber = new ApiSubscriber<List<BarInfo>>() {
            @Override
            public void onNext(List<BarInfo> barInfos) {
                addBarCircles(barInfos);
            }

            public void addBarCircles(List<BarInfo> barInfos) {
                // For each bar, a filled circle with radius 100 and a text label with the bar name
                // are both anchored at the bar's coordinates. An empty list draws nothing.
                for (BarInfo barInfo : barInfos) {
                    LatLng latLng = new LatLng(barInfo.getLat(), barInfo.getLng());
                    aMap.addCircle(new CircleOptions()
                            .center(latLng)
                            .radius(100)
                            .fillColor(Color.parseColor("#8f0000ff"))
                            .strokeColor(Color.parseColor("#0000ff"))
                            .strokeWidth(2));
                    aMap.addText(new TextOptions()
                            .position(latLng)
                            .text(barInfo.getName())
                            .fontColor(Color.parseColor("#000000")));
                }
            }
        };


        Map<String, Object> params = new HashMap<>();
        params.put("_pagination", false);
        // The reply is a MetaData whose data is a list of per-bar MetaData wrappers. The map step
        // unwraps each wrapper's data, so the subscriber receives a plain List<BarInfo> in the
        // same order.
        ApiClient.getInstance().getBarList(params).map(new Func1<MetaData, List<BarInfo>>() {
            @Override
            public List<BarInfo> call(MetaData metaData) {
                return toBarInfoList(metaData);
            }

            public List<BarInfo> toBarInfoList(MetaData<List<MetaData<BarInfo, DoubleResult>>, Page> metaData) {
                List<BarInfo> barInfoList = new ArrayList<>();
                for (MetaData<BarInfo, DoubleResult> barInfoMetaData : metaData.getData()) {
                    barInfoList.add(barInfoMetaData.getData());
                }
                return barInfoList;
            }
        }).subscribe(barsSubscriber);
    }

    //刷新位置点
    private void startLocationUpdates() {
        //每8秒请求一次定位
        ApiSubscriber<Long> tickSubscriber = new ApiSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                requestLocation(aLong);
            }

            public void requestLocation(Long aLong) {
                // The tick value is ignored, so every tick sends the same getLocation request.
                LocationService.startTrackingWithType(DebugMapActivity.this, "getLocation");
            }
        };
        // With initial delay 0 and period 8, ticks fire at 0, 8, 16 seconds and onward. Each tick
        // is moved to the main thread before the subscriber starts LocationService.
        Observable.interval(0, 8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tickSubscriber);
        addSubscription(tickSubscriber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocation(AMapLocation event) {
        // An error code of 0 counts as a good fix. Any other code leaves the marker where it was
        // and shows a toast.
        if (event.getErrorCode() == 0) {
            LogUtils.log("围栏定位");
            double latitude = event.getLatitude();
            double longitude = event.getLongitude();
            locationMarker.setPosition(new LatLng(latitude, longitude));
        } else {
            showToast("定位失败");
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getTitleText() {
        return "围栏检测";
    }

    @Override
    protected int getLayoutId() {
        // Registration happens when the layout is requested, so the activity is subscribed for
        // onLocation before initData starts the location requests; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        return R.layout.map_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
