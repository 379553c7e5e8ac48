package com.telvinia.yeba.module.bar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.bar.activity.MapActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's location (AMap location stand-in over Android's LocationManager): staying in a bar, the route to it. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private LocationService service;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
    }

    /** The device's last GPS fix. */
    private static void deviceAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs LocationService with the requests the screens started, as the system does. */
    private void runLocationService() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(started.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(LocationService.class, started).create().get();
                }
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    private static View row(View view, String text) {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                if (Screens.showsText(((RecyclerView) view).getChildAt(i), text)) {
                    return ((RecyclerView) view).getChildAt(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasPosition(String userId, double lat, double lng) {
        try {
            User onServer = await(ApiClient.getInstance().getUserById(userId)).getOnNextEvents().get(0);
            return Math.abs(onServer.getLat() - lat) < 1e-6 && Math.abs(onServer.getLng() - lng) < 1e-6;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nearTheBarTheUserStaysInItFarAwayLeavesIt() throws Exception {
        deviceAt(39.9310, 116.4560); // 280 m from 蓝调酒吧
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_bar);
        View pager = main.findViewById(R.id.vPager);
        View[] bar = new View[1];
        assertTrue(Screens.laidOutUntil(main, 10, () -> {
            runLocationService();
            return (bar[0] = row(pager, "蓝调酒吧")) != null;
        }));
        String me = AppGlobals.currentUser.getId();
        assertTrue("the position reached the server", Screens.runUntil(5, () -> hasPosition(me, 39.9310, 116.4560)));

        bar[0].performClick();
        BarDetailActivity detail = Screens.openNext(main, BarDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_status);
        assertTrue(Screens.laidOutUntil(detail, 10, () -> "进入".equals(status.getText().toString())));
        status.performClick();
        assertTrue(Screens.laidOutUntil(detail, 10, () -> "离开".equals(status.getText().toString())));
        assertEquals("蓝调酒吧", AppGlobals.barInfo.getName());

        // the main screen that entering opens asks for the location again: the device is now in Shanghai
        deviceAt(31.2395, 121.4905);
        Screens.openNext(detail, MainActivity.class);
        assertTrue(Screens.laidOutUntil(detail, 10, () -> {
            runLocationService();
            return "刷新".equals(status.getText().toString());
        }));
        assertNull(AppGlobals.barInfo);
    }
}
