/*
 * Exercises table orders through the order list, payment and booking-page screens. Each test
 * registers and logs in the mobile the seeded orders belong to. Results are checked in the UI and
 * on the server object from Screens.freshStart, which funds users and exposes wallet_balance and
 * deposits. Order states are read back as strings through status(). The tests expect "1" while
 * unpaid, "2" once paid, "4" after a refund and "3" once consumed. The view searches return null
 * instead of failing, so they can be polled.
 */
package com.telvinia.yeba.module.counter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.counter.activity.BarOrderActivity;
import com.telvinia.yeba.module.counter.activity.OrderPaySuccessActivity;
import com.telvinia.yeba.module.counter.activity.PayInformationActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.telvinia.yeba.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Table orders: the operator's orders for the user's mobile, paid from the wallet, refunded, opened by a page link. */
@RunWith(RobolectricTestRunner.class)
public class TableOrderTest {

    /** the mobile data.json's table orders are for */
    private static final String MOBILE = "13800138000";

    /**
     * Used to fund the user and to read back the wallet balance and deposits.
     */
    private Server server;
    /**
     * Id of the logged-in user, used as the key for server.user and server.deposits.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
        Screens.registeredUser(MOBILE); // once per stand-in: a second registration of the mobile is refused
        Screens.loggedIn(MOBILE);
        me = AppGlobals.currentUser.getId();
    }

    /** the shown list row that shows this text */
    private static View row(View view, String text) {
        // A view counts as a row only when its direct parent is a RecyclerView. Inner text views
        // that show the same text are therefore not returned. The view itself is tested before its
        // children are searched.
        if (view.getParent() instanceof RecyclerView && view.isShown() && Screens.showsText(view, text)) {
            return view;
        }
        // The loop condition doubles as the ViewGroup check, so a leaf view ends the search with
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the order detail through ApiClient and takes the first emitted value. Appending ""
     * turns the status into a string for comparison with "2", "3" or "4".
     */
    private String status(String orderId) throws InterruptedException {
        return await(ApiClient.getInstance().getBarOrderDetail(orderId)).getOnNextEvents().get(0).getStatus() + "";
    }

    @Test
    public void anOrderOfMyMobileIsPaidFromTheWalletAndRefunded() throws Exception {
        // Puts 500 in the wallet and 0 in the second balance. Paying leaves 112, so the order
        // takes 500 − 112 = 388. The refund must bring the wallet back to exactly 500.
        server.fund(me, 500, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_more);
        Screens.runUntil(2, () -> main.findViewById(R.id.cellItemView_order) != null);
        Screens.click(main, R.id.cellItemView_order);
        BarOrderActivity orders = Screens.openNext(main, BarOrderActivity.class);
        // A one-element array lets the polling lambda keep the row it found for use after the
        // wait.
        View[] order = new View[1];
        assertTrue(Screens.laidOutUntil(orders, 5, () -> (order[0] = row(orders.getWindow().getDecorView(), "卡座豪华套餐")) != null
                && Screens.showsText(order[0], "待付款")));

        order[0].findViewById(R.id.tv_confirm).performClick();
        PayInformationActivity pay = Screens.openNext(orders, PayInformationActivity.class);
        // Waits for the change-payment icon before switching the way of paying with rl_changepay.
        // The later drop in wallet_balance confirms the wallet paid.
        assertTrue(Screens.runUntil(5, () -> pay.findViewById(R.id.iv_change).getVisibility() == View.VISIBLE));
        Screens.click(pay, R.id.rl_changepay);
        Screens.click(pay, R.id.btn_pay);
        Screens.openNext(pay, OrderPaySuccessActivity.class);
        assertEquals(112, server.user(me).get("wallet_balance").getAsDouble(), 0);
        assertEquals("2", status("1"));

        // A new list instance built from an explicit intent loads the orders afresh, so the paid
        // order now shows as 待消费.
        BarOrderActivity again = Robolectric.buildActivity(BarOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BarOrderActivity.class)).setup().get();
        assertTrue(Screens.laidOutUntil(again, 5, () -> (order[0] = row(again.getWindow().getDecorView(), "卡座豪华套餐")) != null
                && Screens.showsText(order[0], "待消费")));
        order[0].findViewById(R.id.tv_unsubscribe).performClick();
        // tv_unsubscribe asks for confirmation in a dialog. bt_confirm sends the refund, and the
        // wallet is then polled until it is back at 500.
        Screens.runUntil(1, () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(Screens.runUntil(5, () -> server.user(me).get("wallet_balance").getAsDouble() == 500));
        assertEquals("4", status("1"));
    }

    @Test
    public void theBarsMarketerSeesTheirOrdersAndMarksOneConsumed() throws Exception {
        Screens.registeredUser("13800138009"); // 蓝调's marketer in data.json
        Screens.loggedIn("13800138009");
        BarOrderActivity orders = Robolectric.buildActivity(BarOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BarOrderActivity.class)).setup().get();
        View[] order = new View[1];
        assertTrue(Screens.laidOutUntil(orders, 5, () -> (order[0] = row(orders.getWindow().getDecorView(), "王女士")) != null
                && Screens.showsText(order[0], "待消费")));

        order[0].findViewById(R.id.tv_confirm).performClick(); // 消耗
        Screens.runUntil(1, () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // The row is looked up again on every poll instead of reusing the earlier view, because
        // the list shows the new state once it reloads.
        assertTrue(Screens.laidOutUntil(orders, 5, () -> (order[0] = row(orders.getWindow().getDecorView(), "王女士")) != null
                && Screens.showsText(order[0], "已消费")));
        // Order "3" belongs to this marketer's bar and must now be in state "3", consumed.
        assertEquals("3", status("3"));
    }

    /**
     * Opens ProblemActivity with a WebViewUrl extra under key "type" that points at bar 1's
     * booking page. Both web tests start here.
     */
    private static ProblemActivity bookingPage() {
        return Robolectric.buildActivity(ProblemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProblemActivity.class)
                        .putExtra("type", new WebViewUrl("订台", "http://m.app.example/table/list.html?barId=1"))).setup().get();
    }

    @Test
    public void theBookingPageLinkOpensTheOrderAndWeChatPayLeavesItUnpaid() throws Exception {
        ProblemActivity page = bookingPage();
        WebView web = findWebView(page.getWindow().getDecorView());
        // Calling the WebViewClient directly acts as if the page navigated to the app's own scheme
        // with orderId=2. The payment screen for that order is expected to open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yebaapp://getOrder?orderId=2");
        PayInformationActivity pay = Screens.openNext(page, PayInformationActivity.class);

        assertTrue(Screens.runUntil(5, () -> Screens.shows(pay.getWindow().getDecorView(), "吧台小酌套餐")));
        // The pay button shows the amount with two decimals. The deposit below carries the same
        // sum in hundredths: 198.00 × 100 = 19800.
        assertTrue(Screens.shows(pay.getWindow().getDecorView(), "立即支付 ¥198.00"));
        Screens.click(pay, R.id.btn_pay); // WeChat is the chosen way; Ping++ answers unpaid
        // Paying this way records exactly one deposit, yet order "2" stays at "1", unpaid.
        assertTrue(Screens.runUntil(5, () -> server.deposits(me).size() == 1));
        JsonObject charge = server.deposits(me).get(0);
        assertEquals(19800, charge.get("amount").getAsInt());
        assertEquals("1", status("2"));
    }

    @Test
    public void aPageOfAnotherHostLinkedFromTheBookingPageGetsNoToken() throws Exception {
        ProblemActivity page = bookingPage();
        WebView web = findWebView(page.getWindow().getDecorView());
        // After the page follows a link to another host, a getToken request must evaluate no
        // JavaScript.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html"); // a link on it
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yebaapp://getToken");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.app.example/table/list.html?barId=1");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yebaapp://getToken");
        // Once the page is back on the booking host, the same request answers with a setToken(
        // call.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("setToken("));
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
