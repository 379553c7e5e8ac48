/*
 * Shows a bar's detail tab (phone, address, distance, a web-loaded introduction and a strip of
 * user avatars) and lets the user enter or leave the bar. afterInit fetches fresh bar info and,
 * 1200 ms later, the first page of users; both fill views that initData looked up, and both rely
 * on bar having been taken from BarDetailActivity in getLayoutId. updateDistance picks the text of
 * the status button, and onClick dispatches on that text, so the label doubles as the button's
 * state. Entering and leaving share state with the rest of the app through AppGlobals fields and
 * BoolFlags events on EventBus, and location fixes arrive as AMapLocation events.
 */
package com.telvinia.yeba.module.bar.detail;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.module.bar.adapter.BarAvatarAdapter;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.bar.activity.BarUsersActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.telvinia.yeba.service.LocationService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.bean.gsonbean.Wifi;
import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DeviceUtils;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BarInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bar being shown; first taken from the host activity in getLayoutId, then replaced by the
     * server copy in afterInit.
     */
    private BarInfo bar;
    private TextView phoneView;
    private TextView addressView;
    private WebView descView;
    private TextView userCountView;
    private FrameLayout usersLayout;
    private RecyclerView usersList;
    /**
     * Host activity, kept so enterBar can show and dismiss the loading dialog.
     */
    private BaseActivity activity4;
    private TextView distanceView;
    private TextView statusView;
    private View divider;
    /**
     * Result of the last updateDistance call; it starts at Double.MAX_VALUE so it reads as far
     * away until computed.
     */
    private double distance = Double.MAX_VALUE;
    /**
     * Status button labels; onClick compares the button text against these, so the label chosen in
     * updateDistance decides what a tap does.
     */
    private static final String statusLabel1 = "刷新";
    private static final String statusLabel2 = "进入";
    private static final String statusLabel3 = "离开";

    @Override
    protected void afterInit() {
        // Replaces bar with the server copy, passes it to the activity, and fills the text views
        // before loading the introduction page.
        ErrorSubscriber<BarInfo> subscriber = new ErrorSubscriber<BarInfo>() {
            @Override
            public void onNext(BarInfo bar) {
                ((BarDetailActivity) getActivity()).updateBarInfo(bar);
                BarInfoFragment.this.bar = bar;
                phoneView.setText(getString(R.string.fill_phone, BarInfoFragment.this.bar.getPhone()));
                addressView.setText(BarInfoFragment.this.bar.getAddress());
                userCountView.setText(String.valueOf(BarInfoFragment.this.bar.getUser_count()));
                updateDistance();
                descView.loadUrl(BarInfoFragment.this.bar.getBar_introduce_url());
                // Shows the users strip early when the count is positive; loadUsers may still hide
                // it if the fetched page comes back empty.
                if (BarInfoFragment.this.bar.getUser_count() > 0) {
                    usersLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
            }
        };
        // Needs bar already set by getLayoutId, since its id keys both this request and the one in
        // loadUsers.
        ApiClient.getInstance().getBarInfo(bar.getId()).subscribe(subscriber);
        addSubscription(subscriber);
        loadUsers();
    }

    private void updateDistance() {
        // Recomputes distance from the bar's coordinates; the label then depends on whether this
        // bar is the one AppGlobals marks as entered.
        distance = DoubleResult.calucateDisatance(bar.getLat(), bar.getLng());
        distanceView.setText(getString(R.string.bar_distance, StringUtils.formatDistance(distance)));
        // Being inside this bar wins over distance, so statusLabel3 shows even when far away;
        // otherwise a distance of 450 shows statusLabel2 and 800 shows statusLabel1.
        if (AppGlobals.barInfo != null && AppGlobals.barInfo.getId().equals(bar.getId())) {
            statusView.setText(statusLabel3);
        } else {
            // close enough to enter, otherwise offer a location refresh
            statusView.setText(distance < 600 ? statusLabel2 : statusLabel1);
        }
    }

    @Override
    protected void initData() {
        // Registers so onLocation receives location fixes; onDestroy unregisters.
        EventBus.getDefault().register(this);
        activity4 = (BaseActivity) getActivity();
        phoneView = (TextView) findView(R.id.tv_phone);
        addressView = (TextView) findView(R.id.tv_address);
        descView = (WebView) findView(R.id.wv_desc);
        userCountView = (TextView) findView(R.id.tv_usernum);
        usersLayout = (FrameLayout) findView(R.id.fl_users);
        usersList = (RecyclerView) findView(R.id.rv_users);
        distanceView = (TextView) findView(R.id.tv_distance);
        statusView = (TextView) findView(R.id.tv_status);
        statusView.setOnClickListener(this);
        // Horizontal list for the row of user avatars.
        usersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        divider = findView(R.id.view_diver);
        // The divider stays hidden until afterInit or loadUsers finds users.
        divider.setVisibility(View.GONE);
        phoneView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        usersLayout.setOnClickListener(this);
        FadeWebViewClient pic = new FadeWebViewClient();
        WebSettings settings = descView.getSettings();
        // The introduction page may need JavaScript and images; mixed content mode exists only
        // from Lollipop (API 21), hence the version check.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        descView.setWebViewClient(pic);
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this reads bar from BarDetailActivity, and afterInit and
        // onClick depend on it being set.
        bar = ((BarDetailActivity) getActivity()).getBarInfo();
        return R.layout.fragment_bar_base;
    }

    private void loadUsers() {
        ErrorSubscriber<MetaData<List<NewResponse<User>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<NewResponse<User>>, Page>>() {
            @Override
            public void onNext(MetaData<List<NewResponse<User>>, Page> users) {
                List<NewResponse<User>> userData = users.getData();
                // A non-empty page shows the strip with a fresh adapter; an empty page hides the
                // strip and divider even if the count shown earlier made them visible.
                if (userData.size() > 0) {
                    usersLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    BarAvatarAdapter adapter = new BarAvatarAdapter(usersList);
                    adapter.setDatas(userData);
                    usersList.setAdapter(adapter);
                } else {
                    usersLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
        };
        // load the first page of the bar's users after a short delay
        Observable.timer(1200L, TimeUnit.MILLISECONDS, Schedulers.io()).flatMap(new Func1<Long, Observable<MetaData<List<NewResponse<User>>, Page>>>() {
            @Override
            public Observable<MetaData<List<NewResponse<User>>, Page>> call(Long aLong) {
                // Runs once the 1200 ms timer on the io scheduler fires; the arguments are the bar
                // id, page 1 and 13.
                return ApiClient.getInstance().getUserPage(bar.getId(), 1, 13);
            }
        }).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                DeviceUtils.dialPhone(getActivity(), bar.getPhone());
                break;
            case R.id.tv_address:
                String url = "http://m.barapp.example/js-bridge-test/bar_address.html?lat=" + bar.getLat() + "&lng=" + bar.getLng() + "&userLat=" + AppGlobals.currentUser.getLat() + "&userLng=" + AppGlobals.currentUser.getLng();
                WebViewUrl webinfo = new WebViewUrl(getString(R.string.on_location, bar.getName()), url);
                webinfo.setBarId(bar.getId());
                ProblemActivity.startFromActivity(getActivity(), webinfo);
                break;
            case R.id.fl_users:
                BarUsersActivity.start(getActivity(), bar);
                break;
            case R.id.tv_status:
                // Dispatches on the visible label rather than a stored state: statusLabel1 asks
                // LocationService for a new fix (answered in onLocation), statusLabel2 enters,
                // statusLabel3 leaves.
                switch (statusView.getText().toString()) {
                    case statusLabel1:
                        LocationService.startTrackingWithType(getContext(), "getLocation");
                        break;
                    case statusLabel2:
                        enterBar(bar.getId());
                        break;
                    case statusLabel3:
                        // Leaving clears the same five AppGlobals fields that a failed enterBar
                        // clears, broadcasts BoolFlags(false) and closes the detail screen.
                        AppGlobals.barInfo = null;
                        AppGlobals.inviteCode = null;
                        AppGlobals.currentRoomName = null;
                        AppGlobals.occupyScreenList = null;
                        AppGlobals.occupyScreenHistory = null;
                        EventBus.getDefault().post(new BoolFlags(false));
                        showToastRes(R.string.bar_logout_succeed);
                        getActivity().finish();
                        break;
                }
                break;
        }
    }

    private void enterBar(final String barId) {
        // The dialog is shown before the request starts; onNext dismisses it explicitly.
        activity4.showLoadingDialog(getString(R.string.bar_entering));
        ProgressSubscriber<BarInfo> subscriber = new ProgressSubscriber<BarInfo>(activity4) {
            @Override
            public void onNext(BarInfo barInfo) {
                activity4.dismissLoadingDialog();
                // Marks this bar as entered, so the updateDistance call below sees equal ids and
                // switches the button to statusLabel3 before MainActivity opens at position 2.
                AppGlobals.currentRoomName = barInfo.getId();
                AppGlobals.barInfo = barInfo;
                EventBus.getDefault().post(new BoolFlags(true));
                BarInfoFragment.this.showToast(getString(R.string.bar_welcome, barInfo.getName()));
                updateDistance();
                MainActivity.startWithPosition(getActivity(), 2);
            }

            @Override
            public void onError(Throwable e) {
                // A failure at any step of the chain undoes partial state, including the invite
                // code set by the wifi step, and broadcasts BoolFlags(false).
                super.onError(e);
                AppGlobals.currentRoomName = null;
                AppGlobals.barInfo = null;
                AppGlobals.inviteCode = null;
                AppGlobals.occupyScreenList = null;
                AppGlobals.occupyScreenHistory = null;
                EventBus.getDefault().post(new BoolFlags(false));
            }
        };
        // wifi first, then the bar info, then sync the chat room before emitting the bar
        Observable<BarInfo> eSub = ApiClient.getInstance().listWifis(barId).flatMap(new Func1<Wifi, Observable<BarInfo>>() {
            @Override
            public Observable<BarInfo> call(Wifi wifi) {
                // The wifi name is stored as the invite code before the bar request runs.
                AppGlobals.inviteCode = wifi.getName();
                return ApiClient.getInstance().getBarInfo(barId);
            }
        }).flatMap(new Func1<BarInfo, Observable<BarInfo>>() {
            @Override
            public Observable<BarInfo> call(final BarInfo bar) {
                LogUtils.log("获取连接酒吧信息");
                // Waits for the chat room call, discards its result and emits the bar fetched in
                // the previous step.
                return ApiClient.getInstance().enterChatroom(bar.getChatroom_id()).flatMap(new Func1<Object, Observable<BarInfo>>() {
                    @Override
                    public Observable<BarInfo> call(Object o) {
                        return Observable.just(bar);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        // Network steps run on io, while onNext and onError run on the main thread, where views
        // and the dialog are touched.
        eSub.subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData; the WebView is destroyed and the field nulled so it
        // no longer references it.
        EventBus.getDefault().unregister(this);
        if (descView != null) {
            descView.destroy();
        }
        descView = null;
    }

    private class FadeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Animates the introduction to full opacity, starting 200 ms after loading finishes
            // and lasting 800 ms.
            view.animate().alpha(1).setStartDelay(200).setDuration(800).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocation(AMapLocation location) {
        // An error code of 0 means a successful fix; updateDistance dereferences bar, so it runs
        // only when bar is set.
        if (location.getErrorCode() == 0) {
            showToastRes(R.string.location_succeed);
            if (this.bar != null) {
                updateDistance();
            }
        } else {
            showToastRes(R.string.location_error);
        }
    }
}
