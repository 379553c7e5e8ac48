/*
 * Lists the bars the current user administers and lets the user cross into one of them.
 * Pull-to-refresh refetches the current user's detail, copies its admin list into
 * `AppGlobals.currentUser`, and rebuilds the list from that global through `initViews`. Tapping a
 * bar clears the cached screen feed, then chains `listWifis` (delayed one second), `getBarInfo`
 * and `enterChatroom` on the io scheduler, with results observed on the main thread. On success
 * the bar is stored in `AppGlobals`, `BoolFlags(true)` is posted on EventBus and the screen
 * closes. On failure the bar-related globals are cleared and `BoolFlags(false)` is posted.
 */
package com.telvinia.yeba.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.module.user.adapter.AdminBarAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.AdminInfo;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.Wifi;
import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.view.DividerDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserCrossBarsActivity extends BaseActivity implements BGAOnRVItemClickListener {
    private AdminBarAdapter adapter;

    public static void start(Activity act) {
        act.startActivity(new Intent(act, UserCrossBarsActivity.class));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        super.initRecyclerView();
        // A refresh does not touch the adapter directly; it reloads the user detail, whose handler
        // calls `initViews`.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAdminBars();
            }
        });
        emptyView = getView2(R.id.tv_empty);
        recyclerView.setEmptyView(emptyView);
        // Adds a drawable divider 8 high between rows.
        new DividerDecoration.Builder(recyclerView).setDrawable(R.drawable.diver_marginleft15_cellbg_50).height(
                8).build();
        adapter = new AdminBarAdapter(recyclerView);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadAdminBars() {
        ErrorSubscriber subscriber = new ErrorSubscriber(refreshLayout, recyclerView) {
            @Override
            public void onNext(Object o) {
                handleUser((User) o);
            }

            public void handleUser(User user) {
                // Only the admin list is copied onto the global user; the other fields of the
                // returned user are not applied.
                AppGlobals.currentUser.setAdmin_info(user.getAdmin_info());
                initViews();
            }
        };
        ApiClient.getInstance().getCurrentUserDetail().subscribe(subscriber);
        addSubscription(subscriber);

    }

    @Override
    protected void initViews() {
        // With no current user, or a null or empty admin list, the adapter is left unchanged and
        // keeps whatever it showed before.
        if (AppGlobals.currentUser != null && AppGlobals.currentUser.getAdmin_info() != null && AppGlobals.currentUser
                .getAdmin_info().size() > 0) {
            adapter.setDatas(AppGlobals.currentUser.getAdmin_info());
        }
    }

    @Override
    protected String getTitleText() {
        return "可穿越酒吧";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_toolbar_load_recyclerview;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The cached feed and its history are cleared before the enter attempt starts, so they are
        // gone even if entering fails.
        AppGlobals.occupyScreenList = null; //清空动态列表
        AppGlobals.occupyScreenHistory = null;
        enterBar((AdminInfo) adapter.getItem(position));
    }

    private void enterBar(final AdminInfo barInfo) {
        // The loading dialog names the bar being entered.
        showLoadingDialog("正在进入" + barInfo.getName());
        ProgressSubscriber progressSubscriber = new ProgressSubscriber(this) {

            @Override
            public void onNext(Object o) {
                handleBarInfo((BarInfo) o);
            }

            // A successful entry records the bar and uses its id as the current room name, then
            // closes this screen.
            public void handleBarInfo(BarInfo barInfo) {
                AppGlobals.barInfo = barInfo;
                AppGlobals.currentRoomName = barInfo.getId();
                org.greenrobot.eventbus.EventBus.getDefault().post(new BoolFlags(true));
                showToast("穿越成功");
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                // The base handling runs first, then every global set during entry is reset, so a
                // failure at any step leaves no partial bar state.
                super.onError(throwable);
                AppGlobals.barInfo = null;
                AppGlobals.inviteCode = null;
                AppGlobals.currentRoomName = null;
                AppGlobals.occupyScreenList = null; //清空动态列表
                AppGlobals.occupyScreenHistory = null;
                org.greenrobot.eventbus.EventBus.getDefault().post(new BoolFlags(false));
            }
        };

        // `bar_id` is concatenated with an empty string to pass it as a String. Each `Wifi`
        // emission is held for one second before the chain continues.
        ApiClient.getInstance().listWifis(barInfo.getBar_id() + "").delay(1L, TimeUnit.SECONDS).flatMap(new Func1<Wifi,
                Observable<BarInfo>>() {
            public Observable<BarInfo> call(Wifi wifi) {
                // The wifi's name is kept as the invite code, and the wifi's own `bar_id` (not the
                // tapped item's) selects the bar to load.
                AppGlobals.inviteCode = wifi.getName();
                LogUtils.log("连接到内网服务器");
                return ApiClient.getInstance().getBarInfo(wifi.getBar_id());
            }
        }).flatMap(new Func1<BarInfo, Observable<BarInfo>>() {
            public Observable<BarInfo> call(final BarInfo barInfo) {
                LogUtils.log("获取连接酒吧信息");
                // The chatroom response is discarded; the inner `flatMap` re-emits the `BarInfo`
                // fetched earlier, so the subscriber receives a bar only after the chatroom is
                // entered.
                return ApiClient.getInstance().enterChatroom(barInfo.getChatroom_id()).flatMap(new Func1<Object,
                        Observable<BarInfo>>() {
                    public Observable<BarInfo> call(Object o) {
                        return Observable.just(barInfo);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(progressSubscriber);
    }
}
