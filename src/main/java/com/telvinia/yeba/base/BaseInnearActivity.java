/*
 * Base for screens that track the current bar held in AppGlobals. During initData it registers
 * with EventBus and, when barInfo's id differs from barId, copies the id, name and chatroom id
 * into AppGlobals. A BoolFlags event with enabled false closes the screen, and onDestroy
 * unregisters it.
 */
package com.telvinia.yeba.base;

import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.util.AppGlobals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseInnearActivity extends BaseActivity {

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // Copies only when barInfo is set and its id differs from barId; with barId "a" and
        // barInfo id "b", all three fields are replaced.
        if (AppGlobals.barInfo != null && !AppGlobals.barInfo.getId().equals(AppGlobals.barId)) {
            AppGlobals.barId = AppGlobals.barInfo.getId();
            AppGlobals.barName = AppGlobals.barInfo.getName();
            AppGlobals.roomId = AppGlobals.barInfo.getChatroom_id();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppGlobals.barInfo == null) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(BoolFlags event) {
        if (!event.enabled) {
            // The destroyed check keeps the screen from finishing an activity that is already torn
            // down.
            if (!isDestroyed())
                finish();
        }
    }
}
