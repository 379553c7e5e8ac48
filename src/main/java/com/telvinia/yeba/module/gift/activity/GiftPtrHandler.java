/*
 * On each pull-to-refresh, requests the users in the current user's bar and hands the response to
 * a new GiftUserSubscriber, which fills the activity's user list and ends the refresh.
 */
package com.telvinia.yeba.module.gift.activity;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新：重新加载酒吧里的人
 */
class GiftPtrHandler extends PtrDefaultHandler {
    private final SendGiftActivity activity;

    GiftPtrHandler(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        EmptyView emptyView = (EmptyView) activity.findViewById(R.id.tv_empty);
        GiftUserSubscriber subscriber = new GiftUserSubscriber(activity, (YebaPtrFrameLayout) frame, emptyView);
        ApiClient.getInstance().getBarUsers(AppGlobals.currentUser.getId()).subscribe(subscriber);
        // Each refresh adds its new subscriber to the activity's subscriptions.
        activity.addSubscription(subscriber);
    }
}
