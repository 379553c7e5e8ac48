/*
 * Checks that the nearby-users list shows another user with the right distance. setUp registers a
 * first user at a position with a nickname built from its mobile. It then logs in a second user
 * 0.01 degrees of latitude further north and stores that user's server answer as currentUser. The
 * test opens the find tab, taps the row holding rv_near and searches the opened list for the first
 * user's row.
 */
package com.telvinia.yeba.module.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.base.RecyclerFragmentActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertTrue;

/** "附近的人", opened from the find tab, lists the users the server knows a position of, with their distance. */
@RunWith(RobolectricTestRunner.class)
public class NearUsersTest {

    /**
     * Nickname of the first user, different for each registered mobile, so the row found is that
     * user's and no other.
     */
    private String nickname;

    /**
     * Builds the lat/lng map that updateUser takes; callers add more fields to it.
     */
    private static Map<String, Object> position(double lat, double lng) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        return params;
    }

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        String mobile = Screens.registeredUser();
        // The mobile's characters from index 7 on are added to a fixed prefix to make the
        // nickname.
        nickname = "外滩" + mobile.substring(7);
        Screens.loggedIn(mobile);
        // The other user gets a nickname as well as a position, so its row can be recognised.
        Map<String, Object> other = position(31.2304, 121.4737);
        other.put("nickname", nickname);
        await(ApiClient.getInstance().updateUser(other));
        // the viewer, 0.01 degrees further north
        Screens.loggedIn(Screens.registeredUser());
        // Replaces currentUser with the server's answer, so the stored user carries the viewer's
        // new position.
        AppGlobals.currentUser = await(ApiClient.getInstance().updateUser(position(31.2404, 121.4737)))
                .getOnNextEvents().get(0);
    }

    /** The row of the list that shows the text, or null. */
    private static View rowShowing(RecyclerView list, String text) {
        // Only rows that currently exist as children are searched; rows not laid out are not seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void nearbyUsersAreListedWithTheirDistance() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_find);
        assertTrue(Screens.laidOutUntil(main, 5, () -> main.findViewById(R.id.rv_near) != null));
        // the find grid's first row holds the avatars of the users nearby
        ((View) main.findViewById(R.id.rv_near).getParent()).performClick();
        // Tapping the avatar row opens a RecyclerFragmentActivity holding the nearby list.
        RecyclerFragmentActivity near = Screens.openNext(main, RecyclerFragmentActivity.class);

        RecyclerView list = near.findViewById(R.id.rv);
        View[] row = new View[1];
        // The row is stored in the array so its distance text can be checked after the wait.
        assertTrue(Screens.laidOutUntil(near, 5, () -> (row[0] = rowShowing(list, nickname)) != null));
        // 0.01 degrees of latitude at equal longitude is about 1.11 km, one degree of latitude
        // spanning roughly 111 km.
        assertTrue(Screens.showsText(row[0], "1.11km"));
        assertTrue(Screens.showsText(near.findViewById(R.id.toolbar_title), "附近的人"));
    }
}
