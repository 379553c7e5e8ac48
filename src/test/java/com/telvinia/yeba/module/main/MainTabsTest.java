/*
 * Checks that each tab of a freshly built MainActivity shows data from the server: bars, night
 * talks, conversations, nearby users, the current user and ads, plus a bar detected from the Wi-Fi
 * name. setUp registers two users in order. The first gets a position and its id is kept in other,
 * then the second becomes the logged-in user, so the find tab has someone nearby and the messages
 * tab has someone to talk to. tabShows builds the activity, clicks a tab and re-lays out the pager
 * at a fixed size until a condition holds.
 */
package com.telvinia.yeba.module.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.main.activity.SystemMessageActivity;
import com.telvinia.yeba.module.main.adapter.HomePagerAdapter;
import com.telvinia.yeba.service.BarInnerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's five tabs each open and show what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Id of the first registered user, which is not the one logged in during the tests.
     */
    private String other;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        // another user, somewhere in Beijing
        Screens.loggedIn(Screens.registeredUser());
        // Read before the second loggedIn replaces currentUser.
        other = AppGlobals.currentUser.getId();
        Map<String, Object> position = new HashMap<>();
        position.put("lat", 39.93);
        position.put("lng", 116.45);
        // The position is sent while the first user is still logged in, so it is stored on that
        // account.
        await(ApiClient.getInstance().updateUser(position));
        Screens.loggedIn(Screens.registeredUser());
    }


    private boolean tabShows(int tab, String text) throws InterruptedException {
        // Text form of the check: true once any view in the pager shows the text.
        return tabShows(tab, pager -> Screens.showsText(pager, text));
    }

    /** Opens the main screen on that tab and lays it out until the condition holds. */
    private boolean tabShows(int tab, Predicate<View> condition) throws InterruptedException {
        // Each call builds a new activity, so tabs opened by different tests or calls share no
        // view state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, tab);
        View pager = main.findViewById(R.id.vPager);
        // Measuring and laying out the pager on every poll is needed because nothing here lays
        // views out. A RecyclerView creates its rows only during layout, so row text is invisible
        // to the predicate until then.
        return Screens.runUntil(5, () -> {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            return condition.test(pager);
        });
    }

    @Test
    public void barsTabListsTheBars() throws Exception {
        assertTrue(tabShows(R.id.tv_bar, "蓝调酒吧"));
    }

    @Test
    public void yehuaTabShowsTheNightTalks() throws Exception {
        Map<String, Object> post = new HashMap<>();
        post.put("content", "今晚蓝调见");
        // Posted by the logged-in user before the activity is built, so the tab's first load
        // already includes it.
        await(ApiClient.getInstance().createNighttalk(post));

        assertTrue(tabShows(R.id.tv_yehua, "今晚蓝调见"));
    }

    @Test
    public void messagesTabListsTheConversations() throws Exception {
        // Sending through the chat SDK to the first user creates the conversation that the
        // messages tab lists, with its last message.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", other));

        assertTrue(tabShows(R.id.tv_message, "在吗"));
    }

    @Test
    public void systemNoticesCellShowsTheOperatorsMessages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_message);
        // The system notice cell sits inside the messages tab, so that tab is opened first.
        Screens.click(main, R.id.cellitem_system);
        SystemMessageActivity notices = Screens.openNext(main, SystemMessageActivity.class);

        // Waits for the first notice to load; the other texts come with the same answer and are
        // checked without waiting.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(notices.getWindow().getDecorView(), "爵士之夜")));
        assertTrue(Screens.shows(notices.getWindow().getDecorView(), "进店连上酒吧Wi-Fi"));
        assertTrue(Screens.shows(notices.getWindow().getDecorView(), "蓝调酒吧"));
    }

    @Test
    public void findTabShowsTheUsersNearby() throws Exception {
        assertTrue(tabShows(R.id.tv_find, pager -> {
            RecyclerView near = pager.findViewById(R.id.rv_near);
            return near != null && near.getAdapter().getItemCount() > 0; // other tests leave users nearby too
        }));
    }

    @Test
    public void moreTabShowsTheCurrentUser() throws Exception {
        // The second registered user's nickname, since that user is logged in.
        assertTrue(tabShows(R.id.tv_more, AppGlobals.currentUser.getNickname()));
    }

    @Test
    public void onABarsWifiTheBarTabOffersThenShowsThatBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Makes the connectivity service report a connected Wi-Fi network, and the lines below
        // give it an SSID.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("YEBA-LANDIAO");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service;
        // The activity may start several services. This steps through the recorded starts until
        // BarInnerService, because Robolectric records service starts without running them.
        do {
            service = shadowOf(main).getNextStartedService();
        } while (!BarInnerService.class.getName().equals(service.getComponent().getClassName()));
        // Runs the recorded service by hand, with start flags 0 and start id 1.
        Robolectric.buildService(BarInnerService.class, service).create().startCommand(0, 1);
        // A one-element array lets the waiting lambda store the fragment it finds.
        DialogFragment[] offer = new DialogFragment[1];
        // The offer counts only once its dialog exists; the fragment can be added before its
        // dialog is created.
        assertTrue(Screens.runUntil(5, () -> (offer[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("reconnectchatroom")) != null && offer[0].getDialog() != null));
        // Confirming the offer should move the bar tab's inner pager to page 1 and set
        // AppGlobals.barInfo.
        offer[0].getDialog().findViewById(R.id.bt_confirm).performClick();

        // The bar tab's inner pager is reached through the home pager's adapter.
        ViewPager barTab = ((HomePagerAdapter) ((ViewPager) main.findViewById(R.id.vPager)).getAdapter()).getFragmentAt2().viewPager;
        assertTrue(Screens.runUntil(5, () -> barTab.getCurrentItem() == 1 && AppGlobals.barInfo != null));
        assertEquals("蓝调酒吧", AppGlobals.barInfo.getName());
    }

    /**
     * Depth-first walk that adds every BGABanner in the tree in visit order. For views that are
     * not ViewGroups, the loop condition fails at once.
     */
    private static void banners(View view, List<BGABanner> found) {
        if (view instanceof BGABanner) {
            found.add((BGABanner) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            banners(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void theBarAndNightTalkTabsShowTheirAdsAndTheRoomsAdsAreKept() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<BGABanner> found = new ArrayList<>();
        banners(main.findViewById(R.id.vPager), found);
        // One banner each on the bar tab and the night talk tab.
        assertEquals(2, found.size());
        assertTrue(Screens.runUntil(5, () -> AppGlobals.adList != null
                && found.get(0).getItemCount() + found.get(1).getItemCount() == 3));
        // AppGlobals.adList also keeps the room's splash ad as its first entry, which no tab
        // banner shows.
        assertEquals("聊天室开屏", AppGlobals.adList.get(0).getAdv_name());
    }
}
