/*
 * Checks that AppPreferences turns a stored WeChat JSON string back into an object, treats an
 * empty string as clearing it, and keys chat backgrounds by user id.
 */
package com.obdanex.yebabase.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void wechatInfoIsKeptAsJsonAndClearedByAnEmptyValue() {
        // init runs before getInstance in each test, so neither test depends on the other running
        // first.
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences prefs = AppPreferences.getInstance();

        prefs.setWxInfo("{\"openid\":\"o-1\",\"nickname\":\"Ann\"}");
        assertEquals("o-1", prefs.getWxInfo().getOpenid());
        assertEquals("Ann", prefs.getWxInfo().getNickname());

        prefs.setWxInfo("");
        assertNull(prefs.getWxInfo());
    }

    @Test
    public void chatBackgroundIsKeptPerUser() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences prefs = AppPreferences.getInstance();

        prefs.setChatBg("file:///bg.jpg", "7");

        assertEquals("file:///bg.jpg", prefs.getChatBg("7"));
        // A user with no background gets an empty string, not null.
        assertEquals("", prefs.getChatBg("8"));
    }
}
