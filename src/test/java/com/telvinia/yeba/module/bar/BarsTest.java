/*
 * Exercises the bars tab of MainActivity and the screens reached from it, using the bars, users
 * and photos the server seeds. Most tests go through barsTab, which builds MainActivity into the
 * main field. They then find lists with barList and rows by their visible text with row, and wait
 * with until. Each poll of until forces a 1080x1920 layout, because RecyclerViews only create row
 * views during a layout pass. Screens.openNext picks up whichever activity a click started. Each
 * test logs in a freshly registered user in setUp.
 */
package com.telvinia.yeba.module.bar;

import android.app.Dialog;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.bar.activity.BarLatestActivitysActivity;
import com.telvinia.yeba.module.bar.activity.BarUsersActivity;
import com.telvinia.yeba.module.bar.adapter.BarPhotoAdapter;
import com.telvinia.yeba.module.bar.activity.DebugMapActivity;
import com.telvinia.yeba.module.bar.activity.MapActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.bgabanner.BGABanner;

import java.util.function.BooleanSupplier;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bars tab: a bar's details and users, and the city filter; right after a login, the maps and the joined bar's screens. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    /**
     * Set by barsTab, which openBar and several tests call. It is the activity whose started
     * screens openNext reads, so it is only valid after barsTab has run.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
    }

    /** Lays the view out on a phone-sized screen and runs the looper until the condition holds. */
    private static boolean until(View root, BooleanSupplier condition) throws InterruptedException {
        // Each poll measures and lays out again, since new adapter data only turns into child
        // views after a layout pass. The 20 is the bound handed to runUntil.
        return Screens.runUntil(20, () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return condition.getAsBoolean();
        });
    }

    /** The shown row (or item) of the list whose text contains that text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are checked, so a row laid out beyond the 1920-pixel screen
        // height is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }


    /** The bars tab of the main screen, once its bar list shows the bars. */
    private RecyclerView barsTab() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_bar);
        View pager = main.findViewById(R.id.vPager);
        // A one-element array lets the lambda hand the found list out. The list is searched again
        // on each poll, because it may not exist or be shown until the tab has loaded.
        RecyclerView[] bars = new RecyclerView[1];
        assertTrue(until(pager, () -> (bars[0] = barList(pager)) != null && row(bars[0], "蓝调酒吧") != null));
        return bars[0];
    }

    private static RecyclerView barList(View view) {
        // isShown skips lists with the same id on hidden pages, so the first visible one in
        // depth-first order is returned.
        if (view instanceof RecyclerView && view.getId() == R.id.rv && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = barList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the bar's row in the bars tab and opens the screen that starts. */
    private BarDetailActivity openBar(String name) throws Exception {
        RecyclerView bars = barsTab();
        // Waits again, because barsTab only ensured that "蓝调酒吧" is shown, not the requested bar.
        assertTrue(until(bars, () -> row(bars, name) != null));
        row(bars, name).performClick();
        return Screens.openNext(main, BarDetailActivity.class);
    }

    private static View content(Activity activity) {
        // The decor view spans the whole window, so until lays out the toolbar and the content
        // together.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aBarRowOpensThatBarsDetails() throws Exception {
        BarDetailActivity detail = openBar("外滩夜色");
        TextView address = detail.findViewById(R.id.tv_address);
        assertTrue(until(content(detail), () -> address.getText().toString().equals("上海市黄浦区中山东一路18号")));
        assertEquals("外滩夜色", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void theBarsUsersAreThoseWhoEnteredIt() throws Exception {
        // this user enters 外滩夜色's chat room; another one looks at the bar
        String visitor = AppGlobals.currentUser.getNickname();
        // await blocks until the call completes, so the entry exists on the server before the
        // second user opens the bar.
        await(ApiClient.getInstance().enterChatroom("room-2"));
        Screens.loggedIn(Screens.registeredUser());
        BarDetailActivity detail = openBar("外滩夜色");
        View users = detail.findViewById(R.id.fl_users);
        assertTrue(until(content(detail), users::isShown));
        users.performClick();

        BarUsersActivity barUsers = Screens.openNext(detail, BarUsersActivity.class);
        RecyclerView list = barUsers.findViewById(R.id.rv);
        assertTrue(until(content(barUsers), () -> row(list, visitor) != null));
        // The second user never entered the room, so their nickname must not appear in the list.
        assertFalse(Screens.showsText(list, AppGlobals.currentUser.getNickname()));
    }

    @Test
    public void choosingACityListsOnlyItsBars() throws Exception {
        RecyclerView bars = barsTab();
        Screens.click(main, R.id.ll_city);
        // the city picker (the main screen may show its location dialog too)
        Dialog[] picker = new Dialog[1];
        assertTrue(Screens.runUntil(5, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                picker[0] = d.isShowing() && d.findViewById(R.id.rv_province) != null ? d : picker[0];
            }
            return picker[0] != null;
        }));
        View dialog = picker[0].getWindow().getDecorView();
        RecyclerView provinces = dialog.findViewById(R.id.rv_province);
        RecyclerView cities = dialog.findViewById(R.id.rv_city);
        assertTrue(until(dialog, () -> row(provinces, "广东省") != null));
        row(provinces, "广东省").performClick();
        assertTrue(until(dialog, () -> row(cities, "深圳市") != null));
        row(cities, "深圳市").performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The item count of 2 covers the whole filtered adapter, not only the attached rows. The
        // check after it confirms that the other city's bar is gone.
        assertTrue(until(bars, () -> row(bars, "深南现场") != null && bars.getAdapter().getItemCount() == 2));
        assertFalse(Screens.showsText(bars, "蓝调酒吧"));
        assertEquals("深圳市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
    }

    /** the number of photos the album tab's list holds, or -1 before it shows */
    private static int photoCount(View view) {
        // Depth-first search in which the first RecyclerView with a BarPhotoAdapter decides the
        // result. An empty album gives 0, not -1.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BarPhotoAdapter) {
            return ((BarPhotoAdapter) ((RecyclerView) view).getAdapter()).getData().size();
        }
        // The ViewGroup test sits in the loop condition, so a leaf view skips the loop and yields
        // -1.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int count = photoCount(((ViewGroup) view).getChildAt(i));
            if (count >= 0) {
                return count;
            }
        }
        return -1;
    }

    @Test
    public void aBarsPageShowsItsBannersAndItsAlbum() throws Exception {
        BarDetailActivity detail = openBar("外滩夜色");
        BGABanner banner = detail.findViewById(R.id.bgaBanner);
        assertTrue(until(content(detail), () -> banner.getItemCount() == 2)); // the logo, then the bar's one banner
        ((ViewPager) detail.findViewById(R.id.vPagerAll)).setCurrentItem(2);

        // Page 2 of vPagerAll is the album. The test waits until its adapter holds 3 photos and no
        // cell shows "加载失败".
        View album = detail.findViewById(R.id.vPagerAll);
        assertTrue(until(album, () -> photoCount(album) == 3));
        assertFalse(Screens.showsText(album, "加载失败"));
    }

    @Test
    public void aBarActivityOpensItsPage() throws Exception {
        BarDetailActivity detail = openBar("外滩夜色");
        ((ViewPager) detail.findViewById(R.id.vPagerAll)).setCurrentItem(1);
        // Page 1 holds the bar's activities list, which barList finds as the visible rv under the
        // pager.
        View pager = detail.findViewById(R.id.vPagerAll);
        assertTrue(until(pager, () -> barList(pager) != null && row(barList(pager), "外滩跨年派对") != null));
        row(barList(pager), "外滩跨年派对").performClick();

        ProblemActivity page = Screens.openNext(detail, ProblemActivity.class);
        // The activity page is a WebView. Its last loaded URL must begin with bar_id=2 and id=3;
        // startsWith allows more parameters after them.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://m.app.example/bar/activity.html?bar_id=2&id=3"));
    }

    @Test
    public void rightAfterALoginTheMapsAndTheJoinedBarsActivitiesScreenOpen() throws Exception {
        RecyclerView bars = barsTab();
        // cl_enter is clicked inside the row; a click on the row itself would open the details
        // screen instead.
        row(bars, "外滩夜色").findViewById(R.id.cl_enter).performClick();
        // withinRealSeconds waits on wall-clock time rather than on the looper. AppGlobals.barInfo
        // being set shows the bar was joined.
        assertTrue(Screens.withinRealSeconds(10, () -> AppGlobals.barInfo != null));

        // Started through its static helper with main as the context, then picked up by openNext.
        BarLatestActivitysActivity.start(main);
        BarLatestActivitysActivity activities = Screens.openNext(main, BarLatestActivitysActivity.class);
        assertTrue(until(content(activities), () -> Screens.showsText(content(activities), "最新活动")
                && Screens.showsText(content(activities), "外滩跨年派对")));

        // Longitude comes before latitude in this call, as in LocationTest's route check. The test
        // only checks that both map screens open.
        MapActivity.start(main, 121.49, 31.24, "外滩夜色");
        Screens.openNext(main, MapActivity.class);
        DebugMapActivity.start(main);
        Screens.openNext(main, DebugMapActivity.class);
    }
}
