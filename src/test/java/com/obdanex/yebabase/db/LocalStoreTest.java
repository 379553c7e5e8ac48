/*
 * Checks LocalStore's user cache and downloaded-version records through its singleton, with
 * AppGlobals.appContext pointed at Robolectric's application before each test.
 */
package com.obdanex.yebabase.db;

import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** LocalStore on DatabaseHelper's tables, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void userIsCachedByIdAsJson() {
        User user = new User();
        user.setId("42");
        user.setNickname("Bo");
        LocalStore.getInstance().saveUser(user);

        // Reading the nickname back shows the saved fields survive the round trip by id.
        assertEquals("Bo", LocalStore.getInstance().getUser("42").getNickname());
        // An unknown id yields null rather than an exception.
        assertNull(LocalStore.getInstance().getUser("43"));
    }

    @Test
    public void latestDownloadedVersionIsTheLastInserted() throws InterruptedException {
        // Each insert is awaited, so both rows exist before the read; version 10 goes in after 9,
        // so its path is expected back.
        await(LocalStore.getInstance().insertVersion(9, "yeba-9.apk", "/d/yeba-9.apk"));
        await(LocalStore.getInstance().insertVersion(10, "yeba-10.apk", "/d/yeba-10.apk"));

        assertEquals("/d/yeba-10.apk", LocalStore.getInstance().getLatestVersion().getPath());
    }
}
