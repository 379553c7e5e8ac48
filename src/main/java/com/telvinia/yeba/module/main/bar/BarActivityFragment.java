/*
 * Shows a paged list of a bar's activities, optionally narrowed to a city or province, with
 * pull-to-refresh and load-more. The arguments built by newInstance supply the store id and
 * whether pulling to refresh is allowed. initData turns these, plus the parent HomeFragment's
 * area, into requestParams. Every load goes through loadActivities, whose subscriber replaces the
 * list when page is 1 and appends otherwise, so callers set page and the "page" parameter before
 * calling it. When the host BarDetailActivity's goddess has status 2, tapping position 0 opens the
 * goddess page instead of an activity.
 */
package com.telvinia.yeba.module.main.bar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.main.adapter.BarActivityAdapter;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarActivity;
import com.obdanex.yebabase.bean.gsonbean.BarGoddess;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.CityUtil;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.decoration.DividerDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒吧活动列表
 */

public class BarActivityFragment extends BaseFragment implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Bundle key for the refresh flag; initData reads it with a default of true, so a fragment
     * built without it can refresh.
     */
    private static final String CAN_REFRESH_KEY = "canfresh";
    private BarActivityAdapter adapter;
    private BarGoddess goddess;
    /**
     * Store whose activities are requested; initData leaves it empty when the arguments have no
     * "StoreID", as with the one-argument newInstance.
     */
    private String storeId = "";
    /**
     * One-based page number; handleActivities clears the list only when it is 1.
     */
    private int page = 1;
    private int cityId;
    /**
     * Items the adapter is given in initData; handleActivities empties it on page 1 and appends
     * each response's data.
     */
    private List<BarActivity> activities = new ArrayList<>();
    /**
     * Query sent with every request: "page" plus at most one of "province_id" or "city_id".
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private HomeFragment parentFragment;
    private boolean canRefresh;

    @Override
    protected void afterInit() {
        // Loads lazily, only once the view is created and visible; clearing shouldLoad stops later
        // visibility changes from loading again.
        if (created && userVisible && shouldLoad) {
            loadActivities();
            shouldLoad = false;
        }
    }

    private void loadActivities() {
        ErrorSubscriber<MetaData<List<NewResponse<BarActivity>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<NewResponse<BarActivity>>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<NewResponse<BarActivity>>, Page> activityListPage) {
                handleActivities(activityListPage);
            }

            private void handleActivities(MetaData<List<NewResponse<BarActivity>>, Page> activityListPage) {
                // Page 1 comes from refresh, retry or a city change, so it replaces the list
                // instead of appending to it.
                if (page == 1) {
                    activities.clear();
                }
                List<NewResponse<BarActivity>> responses = activityListPage.getData();
                for (NewResponse<BarActivity> response : responses) {
                    BarActivity activity = response.getData();
                    activities.add(activity);
                }
                adapter.notifyDataSetChanged();
                Page.PageEntity pageEntity = activityListPage.getMeta().getPagination();
                recyclerView.setPageEntity(pageEntity);
                updateEmptyState();
            }

            @Override
            public void onError(Throwable e) {
                // Rolls back the increment from onLoadMore so the failed page is asked for again:
                // after a failed load of page 3, page and the "page" parameter return to 2, and
                // the next load-more requests 3.
                if (page > 1) {
                    page--;
                    requestParams.put("page", page);
                }
                super.onError(e);
                // Runs after the base error handling so an open bar still keeps the empty view
                // hidden after a failure.
                updateEmptyState();
            }
        };
        ApiClient.getInstance().getBarActivities(storeId, requestParams).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Only ever hides the empty view, and only when the bar is open; it never makes the view
     * visible again.
     */
    private void updateEmptyState() {
        if (isBarOpen()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Goddess data exists only when the host is BarDetailActivity; otherwise goddess stays
        // null and isBarOpen is false.
        if (getActivity() instanceof BarDetailActivity) {
            goddess = ((BarDetailActivity) getActivity()).barInfo.getBarGoddess();
        }
        Bundle args = getArguments();
        storeId = args.getString("StoreID", "");
        canRefresh = args.getBoolean(CAN_REFRESH_KEY, true);
        if (getParentFragment() instanceof HomeFragment) {
            parentFragment = (HomeFragment) getParentFragment();
            cityId = parentFragment.barArea.getCity_id();
            // A city id of 0 adds no area filter; otherwise CityUtil decides whether the id is
            // sent as a province or as a city.
            if (cityId != 0) {
                if (CityUtil.isProvince(cityId)) {
                    requestParams.put("province_id", cityId);
                } else {
                    requestParams.put("city_id", cityId);
                }
            }
        }
        requestParams.put("page", page);
        initViews();
        emptyView = (EmptyView) findView(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_baractivity), R.drawable.ic_noattention);
        emptyView.setOnErrorRetryListener(this);
        DividerDecoration dividerDecoration = new DividerDecoration(recyclerView)
                .setDrawable(R.drawable.diver_marginleft15_cellbg_50);
        if (canRefresh) {
            dividerDecoration.setBottomOffset(50);
        }
        dividerDecoration.build();
        recyclerView.setEmptyView(emptyView);
        PtrHandler ptrHandler = new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list is at its top, refreshing is enabled and
                // the parent's verticalOffset is 0; parentFragment is assigned only when the
                // parent is a HomeFragment.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && canRefresh && parentFragment.verticalOffset == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1 so the response replaces the list.
                page = 1;
                requestParams.put("page", page);
                loadActivities();
            }
        };
        ptrFrame.setPtrHandler(ptrHandler);
        adapter = new BarActivityAdapter(recyclerView, R.layout.item_bar_activity, R.layout.item_bar_activity_header, getActivity(), goddess);
        adapter.setData(activities);
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setOnLoadListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_refresh_load_view;
    }

    public static BarActivityFragment newInstance(boolean canRefresh) {
        BarActivityFragment fragment = new BarActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(CAN_REFRESH_KEY, canRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds on the one-argument factory and adds the store id to the same arguments bundle.
     */
    public static BarActivityFragment newInstance(String sid, boolean canRefresh) {
        BarActivityFragment fragment = newInstance(canRefresh);
        Bundle bundle = fragment.getArguments();
        bundle.putString("StoreID", sid);
        return fragment;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        WebViewUrl problem;
        // With an open bar, position 0 is taken as the goddess entry and opens its page with a
        // back button and no toolbar; every other position is cast to BarActivity.
        if (position == 0 && isBarOpen()) {
            problem = new WebViewUrl(null, goddess.getGoddess_url());
            problem.setShowBack(true);
            problem.setShowToolbar(false);
        } else {
            BarActivity activity = (BarActivity) adapter.getItem(position);
            problem = new WebViewUrl(activity.getTitle(), activity.getActivity_info_url());
            problem.setBarActivity(activity);
        }
        ProblemActivity.startFromActivity(getActivity(), problem);
    }

    @Override
    protected void onVisible() {
        afterInit();
    }

    private boolean isBarOpen() {
        // Status 2 is the only value that counts as open.
        return goddess != null && goddess.getStatus() == 2;
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before loading; onError in loadActivities undoes this if the
        // request fails.
        page++;
        requestParams.put("page", page);
        loadActivities();
    }

    /**
     * Clears the shown items and restarts at page 1. Before reloading, it keeps exactly one area
     * key, or none when city_id is 0.
     */
    public void setCityFilter(int city_id){
        adapter.clearData();
        this.cityId = city_id;
        page = 1;
        requestParams.put("page", page);
        if (city_id == 0) {
            requestParams.remove("city_id");
            requestParams.remove("province_id");
        } else if (CityUtil.isProvince(city_id)) {
            requestParams.put("province_id", city_id);
            requestParams.remove("city_id");
        } else {
            requestParams.put("city_id", city_id);
            requestParams.remove("province_id");
        }
        loadActivities();
    }

    @Override
    public void onRetry() {
        // Page 1 makes the next successful response replace the list.
        page = 1;
        loadActivities();
    }
}
