/*
 * Moves the simulated device with Screens.deviceAt and then checks the app's reactions: the
 * position saved on the server, a bar's enter and leave status, the permission dialog shown when
 * there is no fix, and the route MapActivity draws. Most polling loops call
 * Screens.runLocationService on every round before testing their condition, so each check sees
 * what the latest fix set off. row searches the whole view tree, so it finds bar rows anywhere
 * under the main pager.
 */
package com.telvinia.yeba.module.bar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.bar.activity.MapActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device's location (AMap location stand-in over Android's LocationManager): staying in a bar, the route to it. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
    }

    /**
     * Depth-first search that looks into the attached children of every RecyclerView it meets and
     * returns the first matching row.
     */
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

    /**
     * Reads the user back from the server through updateAvatar, given only the id. It compares
     * latitude and longitude within 1e-6 rather than exactly.
     */
    private static boolean hasPosition(String userId, double lat, double lng) {
        try {
            User onServer = await(ApiClient.getInstance().updateAvatar(userId)).getOnNextEvents().get(0);
            return Math.abs(onServer.getLat() - lat) < 1e-6 && Math.abs(onServer.getLng() - lng) < 1e-6;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nearTheBarTheUserStaysInItFarAwayLeavesIt() throws Exception {
        Screens.deviceAt(39.9310, 116.4560); // 280 m from 蓝调酒吧
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_bar);
        View pager = main.findViewById(R.id.vPager);
        View[] bar = new View[1];
        // Each poll stores the row in the array, so the click below uses the same view that was
        // found here.
        assertTrue(Screens.laidOutUntil(main, 10, () -> {
            Screens.runLocationService();
            return (bar[0] = row(pager, "蓝调酒吧")) != null;
        }));
        String me = AppGlobals.currentUser.getId();
        // A separate bounded wait shows the fix was uploaded to the server, not only used on
        // screen.
        assertTrue("the position reached the server", Screens.runUntil(5, () -> hasPosition(me, 39.9310, 116.4560)));

        bar[0].performClick();
        BarDetailActivity detail = Screens.openNext(main, BarDetailActivity.class);
        TextView status = detail.findViewById(R.id.tv_status);
        // The status reads "进入" near the bar. Clicking it must turn it to "离开" and set
        // AppGlobals.barInfo to that bar.
        assertTrue(Screens.laidOutUntil(detail, 10, () -> "进入".equals(status.getText().toString())));
        status.performClick();
        assertTrue(Screens.laidOutUntil(detail, 10, () -> "离开".equals(status.getText().toString())));
        assertEquals("蓝调酒吧", AppGlobals.barInfo.getName());

        // the main screen that entering opens asks for the location again: the device is now in Shanghai
        Screens.deviceAt(31.2395, 121.4905);
        Screens.openNext(detail, MainActivity.class);
        // Polls the detail screen's status view, still held, until the far-away fix turns it to
        // "刷新". barInfo must then be cleared.
        assertTrue(Screens.laidOutUntil(detail, 10, () -> {
            Screens.runLocationService();
            return "刷新".equals(status.getText().toString());
        }));
        assertNull(AppGlobals.barInfo);
    }

    @Test
    public void withoutAFixTheMainScreenAsksForTheLocationSetting() throws Exception {
        // No deviceAt call here, so the location service has no position to report. The main
        // screen must then add the fragment tagged "locationpermission".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_bar);
        assertTrue(Screens.runUntil(10, () -> {
            Screens.runLocationService();
            return main.getSupportFragmentManager().findFragmentByTag("locationpermission") != null;
        }));
    }

    @Test
    public void theMapShowsTheDrivingRouteToTheBar() throws Exception {
        Screens.deviceAt(39.9300, 116.4470); // 工人体育场
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_bar);
        assertTrue(Screens.runUntil(10, () -> {
            Screens.runLocationService();
            // Compared with == against the same literal passed to deviceAt, so the stored latitude
            // must be that exact double.
            return AppGlobals.currentUser.getLat() == 39.9300;
        }));
        MapActivity.start(main, 116.4549, 39.9334, "蓝调酒吧");
        MapActivity map = Screens.openNext(main, MapActivity.class);
        AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        Map<String, Marker> route = new HashMap<>();
        // Collects markers by title on each poll and stops once the end marker "终点" exists. The
        // start marker "起点" and the step markers are then read from the map.
        assertTrue(Screens.laidOutUntil(map, 5, () -> {
            for (Marker marker : aMap.getMapScreenMarkers()) {
                route.put(marker.getTitle(), marker);
            }
            return route.containsKey("终点");
        }));
        assertEquals(new LatLng(39.9300, 116.4470), route.get("起点").getPosition());
        assertEquals(new LatLng(39.9334, 116.4549), route.get("终点").getPosition());
        // the route's one straight step, 773 m to the north-east
        assertTrue(route.values().stream().anyMatch(step -> "向东北行驶773米到达终点".equals(step.getSnippet())));
        // No toast reading "error" may have been shown during the route search.
        assertFalse(ShadowToast.showedToast("error"));
    }
}
