/*
 * Receives the bar-user response for the send-gift screen. It parses the body into users and gives
 * them to the activity's adapter; on completion or on error it stops the pull-to-refresh
 * indicator, and on error it also puts the empty view into its error state. The frame and the
 * empty view may be null and are checked before use.
 */
package com.telvinia.yeba.module.gift.activity;

import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.YebaUser;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 加载酒吧里的人，作为送礼物的对象
 */
class GiftUserSubscriber extends ErrorSubscriber<ResponseBody> {
    private final SendGiftActivity activity;
    private final YebaPtrFrameLayout ptrFrame;
    private final EmptyView emptyView;

    GiftUserSubscriber(SendGiftActivity activity, YebaPtrFrameLayout ptrFrame, EmptyView emptyView) {
        this.activity = activity;
        this.ptrFrame = ptrFrame;
        this.emptyView = emptyView;
    }

    @Override
    public void onNext(ResponseBody body) {
        try {
            // body.string() reads the whole response; a read or JSON failure shows the exception
            // message as a toast instead of updating the list.
            JSONObject jsonObject = new JSONObject(body.string());
            List<YebaUser> users = YebaUser.resolve(jsonObject.getJSONObject("Data"), true);
            activity.userAdapter.setUsers(users);
        } catch (IOException | JSONException e) {
            activity.showToast(e.getMessage());
        }
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        refreshComplete();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        refreshComplete();
        if (emptyView != null) {
            emptyView.setState(EmptyView.STATE_ERROR);
        }
    }

    private void refreshComplete() {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
    }
}
