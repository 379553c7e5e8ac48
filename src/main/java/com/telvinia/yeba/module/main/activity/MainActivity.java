package com.telvinia.yeba.module.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseLoginActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.broadcastReceiver.ScreenOffMonitor;
import com.telvinia.yeba.customView.NoScrollViewPager;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.dialog.SexDialog;
import com.telvinia.yeba.dialog.UpdateDialog;
import com.telvinia.yeba.ease.YebaIMManager;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;
import com.telvinia.yeba.module.femalegod.activity.GRulesActivity;
import com.telvinia.yeba.module.innear.overlay.GuideView2;
import com.telvinia.yeba.module.main.adapter.HomePagerAdapter;
import com.telvinia.yeba.module.main.bar.ConversationListFragment;
import com.telvinia.yeba.module.main.bar.MainTabFragment;
import com.telvinia.yeba.module.main.bar.MessageFragment;
import com.telvinia.yeba.module.recruit.activity.ResumeActivity;
import com.telvinia.yeba.service.BarInnerService;
import com.telvinia.yeba.service.ConsumingService;
import com.telvinia.yeba.service.LocationService;
import com.telvinia.yeba.service.update.UpdateDownloader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseMessagelistener;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.bean.params.EmptyBean;
import com.obdanex.yebabase.bean.params.EmptyTag2;
import com.obdanex.yebabase.bean.params.VersionInfo;
import com.obdanex.yebabase.bean.gsonbean.AD;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserEvent;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.bean.gsonbean.VersionSql;
import com.obdanex.yebabase.bean.gsonbean.Wifi;
import com.obdanex.yebabase.bean.gsonbean.WxUserInfo;
import com.obdanex.yebabase.db.LocalStore;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.DeviceUtils;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.NetworkUtils;
import com.obdanex.yebabase.util.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseLoginActivity implements View.OnClickListener {
    public final static String EXTRA_SELECTED_POSITION = "selected_position";
    public final String updateVersionKey = "update_version";
    public GuideView2 guideView;
    public GuideView2 userGuideView;
    private TextView unreadBadge;
    private HomePagerAdapter pagerAdapter;
    private BackKeyDialog logoutDialog;
    private SexDialog sexDialog;
    private ScreenOffMonitor unreadReceiver;
    private ChooseDialog2 wlanDialog;
    private boolean isWlanDialogShown = false;
    private ChooseDialog2 locationDialog;
    private boolean isLocationDialogShown = false;
    private int currentTab = 2;
    private NoScrollViewPager viewPager;
    private View unreadBar;
    private final TextView[] tabViews = new TextView[5];
    private boolean isKicked;
    private boolean isLoggingOut;
    private ChooseDialog2 reconnectDialog;
    private UpdateDownloader updateTask;
    private int previousTab;
    private long tabStartTime;
    private boolean isCheckingUpdate;
    private final EaseMessagelistener messageListener = new EaseMessagelistener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage msg : messages) {
                YebaIMManager.getInstance().getNotifier().onNewMsg(msg);
            }
            refreshMessages();
        }

        @Override
        public void onMessageRead(List<EMMessage> msgs) {
            if (currentTab == 1) {
                ConversationListFragment fragment = pagerAdapter.getFragmentAt1().getMessageListFragment();
                if (fragment != null) fragment.refreshConversations();
            }
        }
    };

    public static void startMain(BaseLoginActivity activity) {
        activity.initSwipeBack();
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithPosition(Activity activity, int index) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_SELECTED_POSITION, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isConflict", false) && !isLoggingOut) {
            logout(getString(R.string.connect_conflict));
            isKicked = true;
        } else if (intent.getBooleanExtra("account_removed", false) && !isLoggingOut) {
            logout(getString(R.string.ease_user_remove));
            isKicked = true;
        } else if (intent.getBooleanExtra("disable", false) && !isLoggingOut) {
            logout(getString(R.string.into_darkroom));
            isKicked = true;
        } else if (intent.getBooleanExtra("outtime", false) && !isLoggingOut) {
            logout(getString(R.string.login_outofdate));
            isKicked = true;
        } else if (intent.getBooleanExtra("isLogout", false)) {
            YebaIMManager.getInstance().logout2(this, true);
        }
        String resumeId = intent.getStringExtra("resume_id");
        if (resumeId != null) {
            ResumeActivity.start(this, Integer.parseInt(resumeId));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("addvideo"))) {
            GRulesActivity.start(this);
        }

        int index = intent.getIntExtra(EXTRA_SELECTED_POSITION, -1);
        if (index != -1 && viewPager != null) {
            selectTab(index);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initToolbar() {
        EventBus.getDefault().register(this);
        unreadBadge = getView2(R.id.tv_unread_message);
        viewPager = getView2(R.id.vPager);
        tabViews[1] = getView2(R.id.tv_message);
        tabViews[2] = getView2(R.id.tv_bar);
        tabViews[0] = getView2(R.id.tv_yehua);
        tabViews[3] = getView2(R.id.tv_find);
        tabViews[4] = getView2(R.id.tv_more);
        for (int i = 0; i < 5; i++) {
            tabViews[i].getBackground().setLevel(i);
            tabViews[i].setOnClickListener(this);
        }
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(currentTab);
        tabViews[currentTab].setSelected(true);
        unreadBar = getView2(R.id.view_unread_bar);
    }


    @Override
    protected void initViews() {
        uploadRegistrationId();
        registerUnreadReceiver();
        startServices();
        uploadAvatar();
        checkUpdate();
        loadConfig();
        loadAdList();

        if (AppGlobals.currentUser != null && AppGlobals.currentUser.getGender() == 0) {
            showSexDialog();
        }

        String resumeId = getIntent().getStringExtra("resume_id");
        if (resumeId != null) {
            ResumeActivity.start(this, Integer.parseInt(resumeId));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("addvideo"))) {
            GRulesActivity.start(this);
        }
    }

    private void loadAdList() {
        ErrorSubscriber<List<AD>> subscriber = new ErrorSubscriber<List<AD>>() {
            @Override
            public void onNext(List<AD> ads) {
                handleAds(ads);
            }

            public void handleAds(List<AD> ads) {
                AppGlobals.adList = ads;
            }
        };
        ApiClient.getInstance().getAds("chatroom").subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void loadConfig() {
        ErrorSubscriber<Config> subscriber = new ErrorSubscriber<Config>() {
            @Override
            public void onNext(Config config) {
                handleConfig(config);
            }

            public void handleConfig(Config config) {
            }
        };
        ApiClient.getInstance().getConfig().subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void checkUpdate() {
        isCheckingUpdate = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCheckingUpdate = false;
            }
        }, 2 * 60 * 60 * 1000L);
        ErrorSubscriber<Version> subscriber = new ErrorSubscriber<Version>() {
            @Override
            public void onNext(Version version) {
                handleVersion(version);
            }

            public void handleVersion(Version version) {
                if (version.needForced()) {
                    UpdateDialog.start(MainActivity.this, version);
                } else if (AppGlobals.versionCode < version.getVersion_code()) {
                    VersionSql vc = LocalStore.getInstance().getLatestVersion();
                    if (vc != null && vc.getVersionCode() == version.getVersion_code()) {
                        if (vc.getIgnore() == 1) {
                            LogUtils.log("用户忽略更新版本");
                            return;
                        }
                        if (FileUtils2.isFileExists(vc.getPath())) {
                            UpdateDialog.startDownloaded(MainActivity.this, version, vc.getPath());
                            return;
                        }
                    }
                    updateTask = new UpdateDownloader(MainActivity.this, version);
                    updateTask.start();
                }
            }
        };
        ApiClient.getInstance().getVersion().subscribe(subscriber);
        addSubscription(subscriber);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVersion(VersionInfo versionInfo) {
        LogUtils.log("安装");
        UpdateDialog.startDownloaded(this, versionInfo.version, versionInfo.name);
        if (updateTask != null) updateTask.stop();
    }

    private void startServices() {
        BarInnerService.start(this, NetworkUtils.getNetworkType());
        LocationService.startTracking(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(BoolFlags bf) {
        MainTabFragment fragment = pagerAdapter.getFragmentAt2();
        if (bf.enabled) {
            fragment.viewPager.setCurrentItem(1);
        } else {
            fragment.viewPager.setCurrentItem(0);
        }
        if (bf.forced) {
            showReconnectDialog();
        }
    }

    private void showReconnectDialog() {
        if (reconnectDialog == null) {
            reconnectDialog = new ChooseDialog2();
            reconnectDialog.setTitle(getString(R.string.to_connect_room));
            reconnectDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String code) {
                    int status = NetworkUtils.getNetworkType();
                    if (status != 2) {
                        showToastRes(R.string.cannot_connect_chat);
                    } else {
                        String wifiCode = NetworkUtils.getWifiSsid(MainActivity.this);
                        connectBar(wifiCode);
                    }
                }
            });
        }
        reconnectDialog.show(getSupportFragmentManager(), "reconnectchatroom");
    }

    private void connectBar(final String wifiCode) {
        if (wifiCode == null) {
            showToastRes(R.string.cannot_connect_chat);
            return;
        }
        showLoadingDialog(R.string.connecting_room);
        ProgressSubscriber<BarInfo> subscriber = new ProgressSubscriber<BarInfo>(this) {
            @Override
            public void onNext(BarInfo barInfo) {
                handleBarInfo(barInfo);
            }

            public void handleBarInfo(BarInfo barInfo) {
                dismissLoadingDialog();
                AppGlobals.inviteCode = wifiCode;
                AppGlobals.barInfo = barInfo;
                EventBus.getDefault().post(new BoolFlags(true));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToastRes(R.string.connect_room_fail);
            }

            @Override
            public void handleApiError(APIError error) {
                super.handleApiError(error);
                MobclickAgent.onEvent(MainActivity.this, "UMengAnalytics_Bar_EnterFail", error.getCode() + "");
            }
        };
        Observable.just(wifiCode).flatMap(new Func1<String, Observable<List<NewResponse<Wifi>>>>() {
            @Override
            public Observable<List<NewResponse<Wifi>>> call(String wifiCode) {
                if (wifiCode == null) {
                    return Observable.error(new APIError(10086, getString(R.string.wifi_empty)));
                }
                return ApiClient.getInstance().searchWifiList(wifiCode);
            }
        }).flatMap(new Func1<List<NewResponse<Wifi>>, Observable<BarInfo>>() {
            @Override
            public Observable<BarInfo> call(List<NewResponse<Wifi>> wifiList) {
                int size = wifiList.size();
                if (size == 0) {
                    return Observable.error(new APIError(10086, getString(R.string.wifi_no_match)));
                } else if (size == 1) {
                    LogUtils.log("获取连接酒吧信息");
                    return ApiClient.getInstance().getBarInfo(wifiList.get(0).getData().getBar_id());
                }

                LogUtils.log("发现多个同名wifi酒吧");
                User user = AppGlobals.currentUser;
                if (user == null) {
                    return Observable.error(new APIError(10086, getString(R.string.user_empty)));
                }
                if (LocationService.longitude != 0) {
                    user.setLat(LocationService.latitude);
                    user.setLng(LocationService.longitude);
                } else if (user.getLat() == 0) {
                    return Observable.error(new APIError(10086, getString(R.string.user_no_get_lat)));
                }

                // pick the bar closest to the user's position
                int index = 0;
                double temp5;
                double min = Double.MAX_VALUE;
                for (int i = 0; i < size; i++) {
                    temp5 = NumberUtils.distanceMeters(wifiList.get(i).getData().getBarInfo().getLat(),
                            wifiList.get(i).getData().getBarInfo().getLng(),
                            user.getLat(), user.getLng());
                    if (temp5 < min) {
                        min = temp5;
                        index = i;
                    }
                }
                LogUtils.log("距离酒吧id为" + wifiList.get(index).getData().getBar_id() + "的酒吧最进");
                LogUtils.log("获取连接酒吧信息");
                return ApiClient.getInstance().getBarInfo(wifiList.get(index).getData().getBar_id());
            }
        }).flatMap(new Func1<BarInfo, Observable<BarInfo>>() {
            @Override
            public Observable<BarInfo> call(final BarInfo barInfo) {
                LogUtils.log("连接到内网服务器");
                Map<String, String> params = MapBuilder.of("酒吧名", barInfo.getName(),
                        "酒吧ID", barInfo.getId(), "地址", barInfo.getAddress());
                MobclickAgent.onEvent(MainActivity.this, "UMengAnalytics_Bar_Enter_BarInner",
                        params);
                AppGlobals.barInfo = barInfo;
                return ApiClient.getInstance().enterChatroom(barInfo.getChatroom_id())
                        .flatMap(new Func1<Object, Observable<BarInfo>>() {
                            @Override
                            public Observable<BarInfo> call(Object o) {
                                return Observable.just(barInfo);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private void registerUnreadReceiver() {
        unreadReceiver = new ScreenOffMonitor(this);
        unreadReceiver.start();
    }

    private void uploadAvatar() {
        if (!isBlank(AppGlobals.currentUser.getAvatar()))
            return;

        String avatar = AppPreferences.getInstance().getWxAvatar();
        WxUserInfo wxUserInfo = AppPreferences.getInstance().getWxInfo();
        if (isBlank(avatar) || wxUserInfo == null) {
            return;
        }

        LogUtils.log("上传微信头像");
        AppGlobals.currentUser.setAvatar(avatar);
        ConsumingService.startUploadAvatar(this, avatar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isKicked) {
            updateUnreadBadge();
        }
        YebaIMManager.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if (!isCheckingUpdate) {
            checkUpdate();
        }
        if (!NetworkUtils.isWifiEnabled(this)) {
            if (!isWlanDialogShown) showWlanDialog();
        }
    }

    private void showSexDialog() {
        if (sexDialog == null) {
            sexDialog = new SexDialog();
            sexDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                @Override
                public void onSelect(String title) {
                    updateGender(2);
                }
            });
            sexDialog.setListener(new SexDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String sex) {
                    updateGender(1);
                }
            });
        }
        sexDialog.show(getSupportFragmentManager(), "chooseSex");
    }

    private void updateGender(final int gender) {
        ErrorSubscriber<User> subscriber = new ErrorSubscriber<User>() {
            @Override
            public void onNext(User user) {
                handleUser(user);
            }

            public void handleUser(User user) {
                AppGlobals.currentUser.setGender(gender);
            }
        };
        Map<String, Object> map = new HashMap<>(1);
        map.put("gender", gender);
        ApiClient.getInstance().updateUser(map).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void uploadRegistrationId() {
        final String registrationId = JPushInterface.getRegistrationID(this);
        if (TextUtils.isEmpty(registrationId)) {
            return;
        }
        LogUtils.log("JPUSH[MyReceiver] 接收Registration Id : " + registrationId);
        // send the Registration Id to your server...
        if (AppGlobals.currentUser == null) {
            return;
        }

        LogUtils.log("user jpid: " + AppGlobals.currentUser.getRegistration_id());
        if (!registrationId.equals(AppGlobals.currentUser.getRegistration_id())) {

            ErrorSubscriber<User> subscriber = new ErrorSubscriber<User>() {
                @Override
                public void onNext(User user) {
                    handleUser(user);
                }

                public void handleUser(User user) {
                    LogUtils.log("设置rid成功");
                    AppGlobals.currentUser.setRegistration_id(registrationId);
                    CacheManager.getInstance(MainActivity.this).put("YebaUser", AppGlobals.currentUser);
                }
            };
            Map<String, Object> map = new HashMap<>(1);
            map.put("registration_id", registrationId);
            ApiClient.getInstance().updateUser(map).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        YebaIMManager.getInstance().popActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (unreadReceiver != null) unreadReceiver.stop();
        LocationService.stopTracking(this);
        AppGlobals.networkType = -1;
        AppGlobals.currentRoomName = null;
        AppGlobals.inviteCode = null;
        AppGlobals.barInfo = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yehua:
                selectTab(0);
                break;
            case R.id.tv_message:
                selectTab(1);
                break;
            case R.id.tv_bar:
                selectTab(2);
                break;
            case R.id.tv_find:
                selectTab(3);
                break;
            case R.id.tv_more:
                selectTab(4);
                break;
            default:
                break;
        }
    }

    public void selectTab(int index) {
        if (currentTab == index) return;

        tabViews[currentTab].setSelected(false);
        previousTab = currentTab;
        currentTab = index;
        tabViews[currentTab].setSelected(true);
        viewPager.setCurrentItem(currentTab, false);

        trackTabTime(index);
    }

    private void trackTabTime(int index) {
        if (index == 0) {
            tabStartTime = System.currentTimeMillis();
        }

        if (previousTab == 0 && index != 0) {
            int duration = (int) ((System.currentTimeMillis() - tabStartTime) / 1000);
            MobclickAgent.onEvent(this, "UMengAnalytics_NightTalk_Time_NightTalk", MapBuilder.of("停留时长", duration + "s"));
        }
    }

    private void logout(String message) {
        isLoggingOut = true;
        YebaIMManager.getInstance().logout2(this, false);
        showLogoutDialog(message);
    }

    private void showLogoutDialog(String message) {
        if (logoutDialog == null) {
            logoutDialog = new BackKeyDialog();
            logoutDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String s) {
                    Intent intent = new Intent(MainActivity.this, WxLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        }
        logoutDialog.setTitle(message);
        logoutDialog.show(getSupportFragmentManager(), "logout");
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(false);
    }

    private void refreshMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadBadge();
                if (currentTab == 1) {
                    MessageFragment fragment = pagerAdapter.getFragmentAt1();
                    if (fragment != null) {
                        ConversationListFragment msgFragment = fragment.getMessageListFragment();
                        if (msgFragment != null) msgFragment.refreshConversations();
                    }
                }
            }
        });
    }


    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // on the yehua tab the fragment decides whether touches are passed on
        boolean subdispatch = true;
        if (currentTab == 0) {
            subdispatch = pagerAdapter.getYehuaFragment().handleBackPressed();
        }
        if (subdispatch) {
            return super.dispatchTouchEvent(ev);
        } else {
            return subdispatch;
        }
    }

    private void updateUnreadBadge() {
        int count = getUnreadCount();
        if (count > 0) {
            unreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadBadge.setVisibility(View.VISIBLE);
        } else {
            unreadBadge.setVisibility(View.INVISIBLE);
        }
    }

    // 未读数目
    private int getUnreadCount() {
        return AppGlobals.yehuaCommentCount + AppGlobals.yehuaLikeCount + EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        if (isKicked) return;
        isKicked = true;
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (userEvent.type) {
            case 1:
                intent.putExtra("disable", true);
                break;
            case 2:
                intent.putExtra("outtime", true);
                break;
            case 3:
                intent.putExtra("isConflict", true);
                break;
            case 4:
                intent.putExtra("account_removed", true);
                break;
            default:
                break;
        }
        MainActivity.this.startActivity(intent);

    }

    /**
     * 位置权限改动
     *
     * @param emptyBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPermissionChangeEvent(EmptyBean emptyBean) {
        if (!isLocationDialogShown) showLocationPermissionDialog();
    }

    private void showLocationPermissionDialog() {
        isLocationDialogShown = true;
        if (locationDialog == null) {
            locationDialog = new ChooseDialog2();
            locationDialog.setTitle(getString(R.string.location_permission_deny));
            locationDialog.setTitle2(getString(R.string.to_set));
            locationDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String s) {
                    DeviceUtils.openAppSettings(MainActivity.this);
                }
            });
        }
        locationDialog.show(getSupportFragmentManager(), "locationpermission");
    }

    private void showWlanDialog() {
        isWlanDialogShown = true;
        if (wlanDialog == null) {
            wlanDialog = new ChooseDialog2();
            wlanDialog.setTitle(getString(R.string.open_wifi_advan));
            wlanDialog.setTitle2(getString(R.string.to_open));
            wlanDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String s) {
                    DeviceUtils.enableWifi(MainActivity.this);
                }
            });
        }
        wlanDialog.show(getSupportFragmentManager(), "wlanOpen");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaMessageEvent(EmptyTag2 t) {
        refreshMessages();
    }

    public void showYehuaGuide() {
        if (!AppPreferences.getInstance().isYehuaGuideShown()) {
            if (guideView == null) {
                guideView = new GuideView2((ViewStub) getView2(R.id.vs_guide), 0);
            }
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = pagerAdapter.getYehuaView();
                    if (view == null) return;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    Drawable drawable = getResources().getDrawable(R.drawable.guide_yehua);
                    int padding = DensityUtil.dp2px(MainActivity.this, 5);
                    guideView.setHighlight(location[0], location[1], view.getWidth(), view.getHeight(), false,
                            drawable, location[0] + view.getWidth() / 2, location[1] - drawable.getIntrinsicHeight() - padding,
                            padding);
                }
            }, 500);
            guideView.setListener(new GuideView2.GuideListener() {
                @Override
                public void onCompleted() {
                    AppPreferences.getInstance().setYehuaGuideShown();
                }

                @Override
                public void onStep(int step) {
                }
            });
        }
    }

    public void showUserGuide() {
        if (!AppPreferences.getInstance().isUserGuideShown()) {
            if (userGuideView == null) {
                userGuideView = new GuideView2((ViewStub) getView2(R.id.vs_user_guide), 0);
            }
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = pagerAdapter.getLastTabView();
                    if (view == null) return;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    Drawable drawable = getResources().getDrawable(R.drawable.guide_user);
                    int padding = DensityUtil.dp2px(MainActivity.this, 5);
                    userGuideView.setHighlight(location[0], location[1], view.getWidth(), view.getHeight(), true, drawable,
                            DensityUtil.dp2px(MainActivity.this, 40), location[1] + view.getHeight() + padding, 0);
                }
            }, 500);
            userGuideView.setListener(new GuideView2.GuideListener() {
                @Override
                public void onCompleted() {
                    AppPreferences.getInstance().setUserGuideShown();
                }

                @Override
                public void onStep(int step) {
                }
            });
        }
    }


}
