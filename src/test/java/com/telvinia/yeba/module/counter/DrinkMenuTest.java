/*
 * Drives the drink-list screen under Robolectric. Setup stores bar "2"'s info in AppGlobals, so
 * the screen has a current bar. The test waits for a known drink to appear, picks it and checks
 * the price. It then raises and lowers that drink's count in the cart dialog and checks the menu
 * again. Both lookup helpers return null rather than throwing, so they can sit inside the
 * conditions that Screens polls.
 */
package com.telvinia.yeba.module.counter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.innear.activity.DrinkListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A bar's drinks menu: the operator's drinks of the bar the user is in, and the total of what is chosen. */
@RunWith(RobolectricTestRunner.class)
public class DrinkMenuTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from a newly registered, logged-in user.
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        // the user is in 外滩夜色 (as its inner pages leave it)
        AppGlobals.barInfo = await(ApiClient.getInstance().getBarInfo("2")).getOnNextEvents().get(0);
    }

    /**
     * Depth-first search for the first RecyclerView with id rv that is currently shown. The
     * isShown check skips hidden lists that use the same id. Returns null when no such list exists
     * yet.
     */
    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv && view.isShown()) {
            return (RecyclerView) view;
        }
        // Only ViewGroups have children to descend into; any other view ends its branch.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at the list's attached children, meaning rows already laid out, not every adapter
     * item. A null list yields null, so row(shownList(root), ...) can be polled before the list
     * exists.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (Screens.showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theMenuListsTheBarsDrinksAndTotalsTheChosenOnes() throws Exception {
        DrinkListActivity menu = Robolectric.buildActivity(DrinkListActivity.class).setup().get();
        View root = menu.getWindow().getDecorView();
        // The condition is re-evaluated on every poll, up to the limit of 20, because the list
        // fills after the bar's drinks arrive.
        assertTrue(Screens.laidOutUntil(menu, 20, () -> row(shownList(root), "青岛纯生") != null));
        assertTrue(Screens.shows(root, "洋酒"));
        assertFalse(Screens.shows(root, "长岛冰茶"));

        // Picking one of the drink makes tv_price show ¥25.0, the price of a single one.
        row(shownList(root), "青岛纯生").performClick();
        assertEquals("¥25.0", ((TextView) menu.findViewById(R.id.tv_price)).getText().toString());

        // the cart: one more of it
        Screens.click(menu, R.id.tv_complete);
        // tv_complete opens the cart as a dialog; the test waits until ShadowDialog's latest
        // dialog is actually showing.
        assertTrue(Screens.runUntil(5, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View cart = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The cart has its own rv list, so it is looked up inside the dialog's window rather than
        // through shownList on the activity.
        RecyclerView cartList = cart.findViewById(R.id.rv);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(cart, "青岛纯生") && row(cartList, "青岛纯生") != null));
        row(cartList, "青岛纯生").findViewById(R.id.iv_add).performClick();
        // A condition that is never true just lets pending work run for the limit of 1. After
        // that, 2 × ¥25.0 = ¥50.0 and a cart badge of 2 are expected.
        Screens.runUntil(1, () -> false);
        assertEquals("2", ((TextView) row(cartList, "青岛纯生").findViewById(R.id.tv_num)).getText().toString());
        assertEquals("¥50.0", ((TextView) menu.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("2", ((TextView) menu.findViewById(R.id.tv_shopcart)).getText().toString());

        // taken out of the cart again, it is no longer ticked in the menu
        row(cartList, "青岛纯生").findViewById(R.id.iv_delete).performClick();
        // The second delete takes the count from 1 to 0. The menu row's checkbox is then expected
        // to become unticked once the list is laid out again.
        row(cartList, "青岛纯生").findViewById(R.id.iv_delete).performClick();
        assertTrue(Screens.laidOutUntil(menu, 5, () -> !((CheckBox) row(shownList(root), "青岛纯生").findViewById(R.id.cb)).isChecked()));
    }
}
