// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

/**
 * Push settings. There is no push service in-process: the nickname shown in push notifications is only kept.
 */
public class EMPushManager {
    private volatile String pushNickname;

    EMPushManager() {
    }

    public boolean updatePushNickname(String nickname) {
        pushNickname = nickname;
        return true;
    }
}
