/*
 * Checks the money screens under Robolectric: the Y coin screen (package list, balance, charging
 * through Ping++), the wallet, its bills, the charge input check and withdrawals. setUp keeps the
 * server and the user id, clears the cached package list and puts a wrong Y coin count in
 * AppGlobals, so the screens must reload both from the server. Pingpp.setResultForTest decides the
 * payment result, and tearDown clears it after each test. Assertions read deposits, yb_count and
 * wallet_balance from the server, not only the screens.
 */
package com.telvinia.yeba.module.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.pingplusplus.android.Pingpp;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.ChargeActivity;
import com.telvinia.yeba.module.money.activity.GetMoneyActivity;
import com.telvinia.yeba.module.money.activity.GetMoneyRecordActivity;
import com.telvinia.yeba.module.money.activity.MoneyActivity;
import com.telvinia.yeba.module.money.activity.MoneyDetailActivity;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.telvinia.yeba.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The money screens of the "more" tab: Y coins (packages, balance, buying through Ping++) and the wallet. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    private Server server;
    private String me;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        me = AppGlobals.currentUser.getId();
        // Cleared so the Y coin screen fetches the packages instead of reusing a list left by an
        // earlier test.
        AppGlobals.packageList = null;
        // a Y-coin count left from earlier in the session: the screen must show the server's
        AppGlobals.ybCount = 99;
    }

    @After
    public void tearDown() {
        // Clears a forced payment result so it does not carry into the next test.
        Pingpp.setResultForTest(null);
    }

    private static MyYBActivity openYb() throws InterruptedException {
        MyYBActivity yb = Robolectric.buildActivity(MyYBActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyYBActivity.class)).setup().get();
        // "60Y币" appears only once the packages are shown, so callers can read the list right
        // away.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(yb.getWindow().getDecorView(), "60Y币")));
        return yb;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int ybOnServer() {
        return server.user(me).get("yb_count").getAsInt();
    }

    @Test
    public void ybScreenListsThePackagesAndTheBalance() throws Exception {
        MyYBActivity yb = openYb();

        // The 99 set in setUp must be replaced by the server's 0.
        assertTrue(Screens.runUntil(5, () -> "0".equals(text(yb, R.id.tv_myYB_number))));
        android.view.View screen = yb.getWindow().getDecorView();
        assertTrue(Screens.shows(screen, "¥6.00"));
        assertTrue(Screens.shows(screen, "6480Y币"));
        assertTrue(Screens.shows(screen, "¥648.00")); // the crossed-out original price of the last package
    }

    @Test
    public void anUnpaidChargeLeavesTheBalanceAndTheScreen() throws Exception {
        MyYBActivity yb = openYb();

        Screens.click(yb, R.id.bt_charge);

        // Waits both for the deposit to reach the server and for the latest dialog to close, so
        // the checks below see the screen after the charge attempt.
        assertTrue(Screens.runUntil(5, () -> server.deposits(me).size() == 1
                && !ShadowDialog.getLatestDialog().isShowing()));
        JsonObject charge = server.deposits(me).get(0);
        assertEquals("wx", charge.get("channel").getAsString());
        // 600 is in fen, the smallest unit Ping++ amounts use: ¥6.00, the price the screen lists.
        assertEquals(600, charge.get("amount").getAsInt());
        assertFalse(charge.get("paid").getAsBoolean());
        // An unpaid deposit buys no Y coins.
        assertEquals(0, ybOnServer());
        assertFalse(yb.isFinishing());
        assertTrue(yb.findViewById(R.id.bt_charge).hasOnClickListeners()); // the user may try again
        assertEquals("0", text(yb, R.id.tv_myYB_number));
    }

    @Test
    public void aPaidChargeBuysThePackageFromTheWallet() throws Exception {
        // Makes Ping++ report the payment as successful, so the app goes on to buy the package.
        Pingpp.setResultForTest("success");
        MyYBActivity yb = openYb();

        Screens.click(yb, R.id.bt_charge);

        // the app then buys the package with the wallet money; the stand-in's deposit stays unpaid, so the wallet
        // is empty and the server's refusal is what the user sees (after the app's retries)
        assertTrue(Screens.withinRealSeconds(15, () -> "钱包余额不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // One deposit only: the app's retries do not create further deposits.
        List<JsonObject> deposits = server.deposits(me);
        assertEquals(1, deposits.size());
        assertEquals(0, ybOnServer());
        assertFalse(yb.isFinishing());
    }

    @Test
    public void walletShowsTheBalanceAndTheBills() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_more);
        // Waits for the more tab to be created, so that its money row can be clicked.
        Screens.runUntil(2, () -> main.findViewById(R.id.tv_money_desc) != null);
        Screens.click(main, R.id.tv_money_desc);
        MoneyActivity money = Screens.openNext(main, MoneyActivity.class);

        // A fresh user's wallet shows 0.00.
        assertTrue(Screens.withinRealSeconds(5, () -> "0.00".equals(text(money, R.id.tv_money))));

        Screens.click(money, R.id.toobar_right);
        MoneyDetailActivity bills = Screens.openNext(money, MoneyDetailActivity.class);
        // A user without transactions sees the empty-list text on the bills screen.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(bills.getWindow().getDecorView(), "暂无记录")));
    }

    @Test
    public void aChargeOfALonePointIsRefusedAsLessThanOneYuan() throws Exception {
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoneyActivity.class)).setup().get();
        assertTrue(Screens.withinRealSeconds(5, () -> "0.00".equals(text(money, R.id.tv_money))));
        Screens.click(money, R.id.tv_charge);
        ChargeActivity charge = Screens.openNext(money, ChargeActivity.class);

        // A lone "." is refused with the under-one-yuan message.
        Screens.type(charge, R.id.et_charge_money, ".");
        Screens.click(charge, R.id.bt_charge);

        assertEquals("充值金额不能少于1元", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // No deposit is created, and the button stays usable.
        assertTrue(server.deposits(me).isEmpty());
        assertTrue(charge.findViewById(R.id.bt_charge).hasOnClickListeners());
    }

    @Test
    public void withdrawTakesTheWalletOrIsRefusedAndTheRecordListsIt() throws Exception {
        // The wallet starts at 100 for the withdrawal attempts below.
        server.fund(me, 100, 0);
        // Stores a WeChat account in the preferences before the wallet opens; the record below
        // lists the withdrawal as going to WeChat.
        AppPreferences.getInstance().setWxInfo("{\"openid\":\"wx-openid-1\",\"nickname\":\"微信的我\"}");
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoneyActivity.class)).setup().get();
        assertTrue(Screens.withinRealSeconds(5, () -> "100.00".equals(text(money, R.id.tv_money))));
        Screens.click(money, R.id.tv_get_money);
        GetMoneyActivity withdraw = Screens.openNext(money, GetMoneyActivity.class);

        Screens.type(withdraw, R.id.et_charge_money, "200");
        Screens.click(withdraw, R.id.bt_get_money);
        // 200 is more than the 100 held, so the server refuses and the balance stays unchanged.
        assertTrue(Screens.runUntil(5, () -> "钱包余额不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(100, server.user(me).get("wallet_balance").getAsDouble(), 0);

        Screens.type(withdraw, R.id.et_charge_money, "35");
        Screens.click(withdraw, R.id.bt_get_money);
        // Waits on the server's value, which changes only once the withdrawal is recorded.
        assertTrue(Screens.runUntil(5, () -> server.user(me).get("wallet_balance").getAsDouble() == 70));

        Screens.click(withdraw, R.id.toobar_right);
        GetMoneyRecordActivity record = Screens.openNext(withdraw, GetMoneyRecordActivity.class);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(record.getWindow().getDecorView(), "提现到微信 30.00元")));
        // A new withdrawal is listed as still being processed.
        assertTrue(Screens.shows(record.getWindow().getDecorView(), "处理中"));
    }
}
