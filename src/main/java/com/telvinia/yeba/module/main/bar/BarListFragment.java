/*
 * Lists nearby bars page by page, filtered by the parent HomeFragment's city or province, and
 * handles entering a bar from a list item. AMapLocation events arriving through EventBus reload
 * the list. Pull-to-refresh resets the page and restarts location tracking instead of loading
 * directly. Entering chains three requests (wifi list, bar info, chatroom entry), then waits two
 * seconds. On success it stores the bar in AppGlobals and posts BoolFlags(true); on failure it
 * clears those globals and posts BoolFlags(false). isEntering blocks a second enter tap until the
 * first one finishes.
 */
package com.telvinia.yeba.module.main.bar;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.main.adapter.BarAdapter;
import com.telvinia.yeba.module.yehua.adapter.YehuaItemAnimator;
import com.telvinia.yeba.service.LocationService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.Wifi;
import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment for showing bar list
 */
public class BarListFragment extends BaseFragment implements cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener,
        LoadRecyclerView.OnLoadListener {


    private HomeFragment parentFragment;
    private BarAdapter barAdapter;
    /**
     * One-based page number; handleBars replaces the adapter data on page 1 and appends otherwise.
     */
    private int page = 1;
    /**
     * Query for getNearbyBars: "page" plus at most one of "province_id" or "city_id".
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private int cityId;
    /**
     * True from an enter tap until enterBar succeeds, fails or returns early; onItemChildClick
     * ignores taps while it is set.
     */
    private boolean isEntering;

    @Override
    protected void afterInit() {
        // Loads once straight away and starts location tracking; every AMapLocation posted later
        // reloads the list through onLocation.
        loadBars();
        LocationService.startTrackingWithType(getContext(), "getLocation");
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so onLocation receives events in between.
        EventBus.getDefault().register(this);
        initViews();
        emptyView = (EmptyView) findView(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_bar), R.drawable.ic_noattention);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        // The parent is cast without a check, so this fragment must be hosted by a HomeFragment.
        parentFragment = (HomeFragment) getParentFragment();
        cityId = parentFragment.barArea.getCity_id();
        // City id 0 means no area filter; otherwise CityUtil picks the province key or the city
        // key.
        if (cityId != 0) {
            if (CityUtil.isProvince(cityId)) {
                requestParams.put("province_id", cityId);
            } else {
                requestParams.put("city_id", cityId);
            }
        }
        requestParams.put("page", page);
        recyclerView.setItemAnimator(new YehuaItemAnimator());
        new DividerDecoration(recyclerView)
                .setBottomOffset(50)
                .height(8)
                .build();
        barAdapter = new BarAdapter(recyclerView, getActivity());
        recyclerView.setAdapter(barAdapter);
        recyclerView.setOnLoadListener(this);
        barAdapter.setOnItemChildClickListener(this);
        barAdapter.setOnRVItemClickListener(this);
        PtrHandler ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh does not call loadBars. It resets to page 1 and restarts location
                // tracking, leaving the reload to onLocation.
                page = 1;
                requestParams.put("page", page);
                LocationService.startTrackingWithType(getContext(), "getLocation");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The parent's verticalOffset must be 0 before the default top-of-content check is
                // made at all.
                return parentFragment.verticalOffset == 0 && super.checkCanDoRefresh(frame, content, header);
            }
        };
        ptrFrame.setPtrHandler(ptrHandler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_refresh_load_view;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // Each adapter item wraps a BarInfo with DoubleResult meta; only the BarInfo is passed to
        // the detail screen.
        MetaData<BarInfo, DoubleResult> metaData = (MetaData<BarInfo, DoubleResult>) barAdapter.getItem(position);
        BarDetailActivity.start(getActivity(), metaData.getData());
    }

    @Override
    public void onLoadMore() {
        // Advanced before loading; onError in loadBars steps it back if the request fails.
        page++;
        requestParams.put("page", page);
        loadBars();
    }

    /**
     * Clears the list and restarts at page 1. Before reloading, it keeps exactly one area key, or
     * none for 0.
     */
    public void setCityFilter(int cityId){
        barAdapter.clearData();
        this.cityId = cityId;
        page = 1;
        requestParams.put("page", page);
        if (cityId == 0) {
            requestParams.remove("city_id");
            requestParams.remove("province_id");
        } else if (CityUtil.isProvince(cityId)) {
            requestParams.put("province_id", cityId);
            requestParams.remove("city_id");
        } else {
            requestParams.put("city_id", cityId);
            requestParams.remove("province_id");
        }
        loadBars();
    }

    @Override
    public void onRetry() {
        page = 1;
        loadBars();
    }

    public void enterBar(final int position, final BarInfo item) {
        // Already inside a bar: show which one, release the isEntering guard and send no request.
        if (AppGlobals.barInfo != null) {
            showToast(getString(R.string.fill_enter_by_wifi, AppGlobals.barInfo.getName()));
            isEntering = false;
            return;
        }
        // The item is redrawn with the "action_hudong" payload while entering; success and error
        // both redraw it with "action_hudong_leave".
        barAdapter.notifyItemChanged(position, "action_hudong");
        ErrorSubscriber<BarInfo> errorSubscriber = new ErrorSubscriber<BarInfo>() {
            @Override
            public void onNext(BarInfo barInfo) {
                handleBarEntered(barInfo);
            }

            private void handleBarEntered(BarInfo barInfo) {
                isEntering = false;
                // The room name is the bar id; BarInnerFragment reads AppGlobals.barInfo for its
                // pages and texts.
                AppGlobals.currentRoomName = barInfo.getId();
                AppGlobals.barInfo = barInfo;
                EventBus.getDefault().post(new BoolFlags(true));
                Map<String, String> barMap = MapBuilder.of("酒吧名", barInfo.getName(), "酒吧ID", barInfo.getId(), "地址", barInfo.getAddress());
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_BarInner", barMap);
                showToast(getString(R.string.bar_welcome, barInfo.getName()));
                barAdapter.notifyItemChanged(position, "action_hudong_leave");
            }

            @Override
            public void onError(Throwable e) {
                // Base handling runs first. Then every global set while entering is reset,
                // including inviteCode from the wifi step and the occupy-screen lists, and
                // BoolFlags(false) is posted.
                super.onError(e);
                isEntering = false;
                barAdapter.notifyItemChanged(position, "action_hudong_leave");
                AppGlobals.currentRoomName = null;
                AppGlobals.barInfo = null;
                AppGlobals.inviteCode = null;
                AppGlobals.occupyScreenList = null;
                AppGlobals.occupyScreenHistory = null;
                EventBus.getDefault().post(new BoolFlags(false));
            }

            @Override
            public void handleApiError(APIError apiError) {
                super.handleApiError(apiError);
                // Logs the API error code as a string event value.
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_EnterFail", "" + apiError.getCode());
            }
        };
        // The chain subscribes on io and delays its result 2 seconds on the io scheduler before
        // delivering it on the main thread.
        ApiClient.getInstance().listWifis(item.getId())
                .flatMap(new Func1<Wifi, Observable<BarInfo>>() {
                    @Override
                    public Observable<BarInfo> call(Wifi wifi) {
                        // The wifi name is kept as the invite code, and the wifi's bar_id, not
                        // item's id, selects the bar info to fetch.
                        AppGlobals.inviteCode = wifi.getName();
                        LogUtils.log("连接到内网服务器");
                        return ApiClient.getInstance().getBarInfo(wifi.getBar_id());
                    }
                }).flatMap(new Func1<BarInfo, Observable<BarInfo>>() {
            @Override
            public Observable<BarInfo> call(final BarInfo info) {
                LogUtils.log("获取连接酒吧信息");
                // The chatroom entry result is discarded; the BarInfo from the previous step is
                // passed on instead.
                return ApiClient.getInstance().enterChatroom(info.getChatroom_id()).flatMap(new Func1<Object, Observable<BarInfo>>() {
                    @Override
                    public Observable<BarInfo> call(Object o) {
                        return Observable.just(info);
                    }
                });
            }
        }).delay(2L, TimeUnit.SECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorSubscriber);
        addSubscription(errorSubscriber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocation(AMapLocation location) {
        loadBars();
    }

    private void loadBars() {
        ErrorSubscriber<MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<MetaData<BarInfo, DoubleResult>>, Page> listPageMetaData) {
                handleBars(listPageMetaData);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes onLoadMore's increment. A failed page 4 returns page and the "page"
                // parameter to 3, so the next load-more asks for 4 again.
                if (page > 1) {
                    page--;
                    requestParams.put("page", page);
                }
                super.onError(e);
            }

            private void handleBars(MetaData<List<MetaData<BarInfo, DoubleResult>>, Page> metaData) {
                if (page == 1) {
                    // Page 1 replaces the data, so refresh, retry and city changes do not
                    // duplicate bars.
                    barAdapter.setData(metaData.getData());
                } else {
                    barAdapter.addAllLast(metaData.getData());
                }
                recyclerView.setPageEntity(metaData.getMeta().getPagination());
            }

        };
        ApiClient.getInstance().getNearbyBars(requestParams).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch (view.getId()) {
            case R.id.cl_enter:
                // The guard is set before enterBar and cleared on each of its exit paths, so quick
                // double taps start only one request.
                if (!isEntering) {
                    isEntering = true;
                    MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Click_EnterBar");
                    List<MetaData<BarInfo, DoubleResult>> barInfos = barAdapter.getData();
                    // Position is checked against the adapter's data; an out-of-range position
                    // just releases the guard.
                    if (position >= 0 && position < barInfos.size()) {
                        enterBar(position, barInfos.get(position).getData());
                    } else {
                        isEntering = false;
                    }
                }
                break;
            default:
                break;
        }
    }

}
