package com.telvinia.yeba;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obdanex.yebabase.StandInServer;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.TemplateSMS;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.Md5Utils;
import com.telvinia.yeba.module.main.adapter.FindAdapter;
import com.telvinia.yeba.service.LocationService;
import com.telvinia.yeba.server.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.robolectric.Shadows.shadowOf;

/** Drives screens the way a user does: the stand-in server, fresh sessions, the next started screen. */
public final class Screens {

    /**
     * Chat login and logout are fired without waiting for their outcome.
     */
    static final EMCallBack IGNORED = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };
    /**
     * Starts at 2000 with its own prefix, so these mobiles (13900002001, ...) never clash with
     * ApiClientTest's.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger(2000);

    private Screens() {
    }

    /** The stand-in server, and a fresh process: nobody logged in, nothing cached, the permissions the app asks for granted. */
    public static Server freshStart() throws Exception {
        // what the previous test's screens still waited for lands now, while their user is still set
        runUntil(1, () -> false);
        Server server = StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppGlobals.accessToken = null;
        AppGlobals.currentUser = null;
        AppGlobals.barInfo = null;
        AppGlobals.goddessActivityId = -1;
        // CacheManager keeps a static instance; clearing it by reflection stops one test's cache
        // from reaching the next.
        java.lang.reflect.Field cache = CacheManager.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        AppPreferences.getInstance().setWxInfo(null);
        EMClient.getInstance().logout(false, IGNORED);
        return server;
    }

    /** Runs the main looper (and the background work it waits for) until the condition holds or the time, real and the looper's, is up. */
    public static boolean runUntil(long seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs seconds × 10 rounds. Each round moves the looper 100 ms, checks the condition, then
        // sleeps 100 ms real time; 5 s means 50 rounds.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** runUntil, for as long as it takes the app's real-time work (Rx timers, retries) to get there. */
    public static boolean withinRealSeconds(long seconds, java.util.function.BooleanSupplier condition)
            throws InterruptedException {
        // Repeats on the wall clock, because runUntil's sleeps do not cover work timed in real
        // seconds.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            if (runUntil(1, condition)) {
                return true;
            }
        }
        return false;
    }

    /** The screen the activity started next, or null. */
    public static Intent nextScreen(Activity activity, long seconds) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it before the
        // check.
        runUntil(seconds, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen that the activity started next, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity activity, Class<T> expected) throws Exception {
        Intent next = nextScreen(activity, 5);
        // Fails with the intent and its extras, so a wrong screen shows where it was headed.
        if (next == null || next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next + (next == null ? "" : " " + next.getExtras()));
        }
        // setup runs the activity up to resumed, as starting it would.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Lays the screen out (1080x1920) and runs the looper until the condition holds or the time is up. */
    public static boolean laidOutUntil(Activity activity, long seconds, java.util.function.BooleanSupplier condition)
            throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        return runUntil(seconds, () -> {
            // Measured and laid out on each round, so views added since the last round are
            // counted.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return condition.getAsBoolean();
        });
    }

    /** Opens the main screen's find tab and taps the tile at that position of its list. */
    public static void tapFindTile(Activity main, int position) throws InterruptedException {
        click(main, R.id.tv_find);
        View pager = main.findViewById(R.id.vPager);
        RecyclerView[] find = new RecyclerView[1];
        // An empty text is contained in any visible TextView, so this first waits for the pager to
        // show anything at all.
        if (!runUntil(5, () -> shows(pager, "") && (find[0] = findList(pager)) != null)) {
            throw new AssertionError("the find tab shows no tiles");
        }
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
        // this line then throws.
        find[0].findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static RecyclerView findList(View view) {
        // A FindAdapter list that is not shown is skipped.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof FindAdapter && view.isShown()) {
            return (RecyclerView) view;
        }
        // Depth-first; the first shown match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Throws if the screen has no view with this id.
        view.performClick();
    }

    /** Lays the view out on a phone screen and tells whether it shows a visible text containing this one. */
    public static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return showsText(root, text);
    }

    /** Whether the view, as laid out now, shows a visible text containing this one. */
    public static boolean showsText(View view, String text) {
        // A hidden view hides all its children, whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device's last GPS fix, as the AMap location stand-in reads it. */
    public static void deviceAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time, so the fix counts as recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs LocationService with the requests the screens started since the last call, as the system does. */
    public static void runLocationService() {
        LocationService service = null;
        Intent started;
        // Drains every started service; only LocationService requests are run, and the others are
        // discarded.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LocationService.class.getName().equals(started.getComponent().getClassName())) {
                // One instance serves all requests, the way the system keeps a single running
                // service.
                if (service == null) {
                    service = Robolectric.buildService(LocationService.class, started).create().get();
                }
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    /** A user registered on the stand-in the way the SMS screens do it; returns the mobile (password pw123456). */
    public static String registeredUser() throws InterruptedException {
        return registeredUser("1390000" + MOBILES.incrementAndGet());
    }

    /** A user registered on the stand-in with this mobile, the way the SMS screens do it (password pw123456). */
    public static String registeredUser(String mobile) throws InterruptedException {
        Map<String, String> headers = new HashMap<>();
        // Same header and signature scheme as the SMS screens, with code 1234.
        String time = "20261210120000";
        headers.put("Authorization", Base64.getEncoder().encodeToString(("YOUR_ACCOUNT_SID:" + time).getBytes()));
        await(ApiClient.getInstance().sendSms(headers,
                Md5Utils.md5("YOUR_ACCOUNT_SID" + "YOUR_ACCOUNT_TOKEN" + time).toUpperCase(),
                new TemplateSMS("YOUR_APP_ID", "1234,1", "52703", "0086" + mobile)));
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", "pw123456");
        await(ApiClient.getInstance().registerByMobile(params));
        return mobile;
    }

    /** Logs the registered user in as the login screens leave it: token and chat login. */
    public static void loggedIn(String mobile) throws InterruptedException {
        // The token must be set before getCurrentUser, and the chat login needs the user's id.
        AppGlobals.accessToken = await(ApiClient.getInstance().loginByPassword(mobile, "pw123456")).getOnNextEvents().get(0);
        AppGlobals.currentUser = await(ApiClient.getInstance().getCurrentUser()).getOnNextEvents().get(0);
        EMClient.getInstance().login(AppGlobals.currentUser.getId(), "im", IGNORED);
    }
}
