/*
 * Lists bar show entries in a two-column staggered grid, with paging, pull-to-refresh, a filter
 * popup and double-tap on the toolbar to scroll to the top. Every request goes through
 * setupSwipeListener, which sends the shared params map (page, sort, gender, location) to
 * getBarShows. Page 1 replaces the adapter data and later pages are appended. Refresh, retry and
 * filter changes reset page to 1, load-more increments it, and a failed later page steps it back.
 * The selected list holds the popup positions chosen so far, as strings, and applyFilter rebuilds
 * params from it.
 */
package com.telvinia.yeba.module.goddess.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.module.goddess.adapter.GoddessAdapter;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarShow;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 女神秀activity
 */

public class GoddessShowActivity extends BaseActivity implements View.OnClickListener,
        BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {
    private final String sortVoteCount = "-vote_count";
    private final String sortCreatedAt = "-created_at";
    private final String sortHotTag = "-hot_tag";
    /**
     * One-based page counter; every change is copied into params under "page" before a request.
     */
    private int page = 1;
    private GoddessAdapter adapter;
    /**
     * Query sent with every request; applyFilter clears and rebuilds it.
     */
    private Map<String, Object> params = new HashMap<>();
    private PopupBuilder classifyDialog;
    /**
     * At most one position from {0,2,4} and one from {1,3,5} is kept here.
     */
    private List<String> selected = new ArrayList<>();
    private boolean initialized = true;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GoddessShowActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // These inherited fields are assigned here and later used by initViews and by each request
        // subscriber.
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        refreshLayout = (YebaPtrFrameLayout) getView2(R.id.ptr_frame);
        emptyView = (EmptyView) getView2(R.id.tv_empty);

        optionView.setImageResource(R.drawable.ic_classify);
        optionView.setVisibility(View.VISIBLE);

        recyclerView.setOnLoadListener(this);
        optionView.setOnClickListener(this);
        emptyView.setOnErrorRetryListener(this);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 makes renderPage replace the list instead of appending to
                // it.
                page = 1;
                params.put("page", page);
                setupSwipeListener();
            }
        });

        initGesture();
    }

    @Override
    protected void initViews() {
        // The first load asks for page 1 sorted by the hot-tag key.
        params.put("page", page);
        params.put("_sort", sortHotTag);
        adapter = new GoddessAdapter(this.recyclerView, R.layout.item_goddess_show);
        // Stable ids work together with GoddessAdapter.getItemId, which returns the position.
        adapter.setHasStableIds(true);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
        setupSwipeListener();
    }

    private void setupSwipeListener() {
        // A new subscriber is built for each request so that it reads the current page when the
        // result arrives.
        ErrorSubscriber subscriber = new ErrorSubscriber(refreshLayout, recyclerView) {
            @Override
            public void onNext(Object o) {
                renderPage(((MetaData<List<BarShow>, Page>) o));
            }

            @Override
            public void onError(Throwable e) {
                // Rolling back lets the next load-more ask for the same page again: if page 3
                // fails, page returns to 2 and the next load-more requests 3.
                if (page > 1) {
                    page--;
                    params.put("page", page);
                }
                super.onError(e);
            }

            public void renderPage(MetaData<List<BarShow>, Page> data) {
                if (page == 1) {
                    adapter.setData(data.getData());
                } else {
                    adapter.addAllLast(data.getData());
                }
                // Passes the server's pagination data to the list after each page.
                recyclerView.setPageEntity(data.getMeta().getPagination());
            }
        };

        ApiClient.getInstance().getBarShows(params).subscribe(subscriber);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The position indexes straight into the adapter's data list.
        BarShow item = adapter.getData().get(position);
        WebViewUrl webViewUrl = new WebViewUrl(null, item.getGoddess_url(), true, item.getCover());
        webViewUrl.setShowToolbar(false);
        webViewUrl.setShowBack(true);
        ProblemActivity.startFromContext(this, webViewUrl);
    }

    private void showClassifyDialog() {
        // The popup is built only once; later calls just show it again with its current marks.
        if (classifyDialog == null) {
            List<String> items = Arrays.asList(getResources().getStringArray(R.array.bar_show_classify));

            classifyDialog = new PopupBuilder(this)
                    .setAnchor(toolbar)
                    .setBackgroundColorRes(R.color.cell_normal_90)
                    .setContentLayout(R.layout.dialog_grid_classify)
                    .setItemLayout(R.layout.item_yehua_classify_dialog)
                    .setMode(6)
                    .setItems(items)
                    .show();
            // Position 0 starts marked as the default choice of its group.
            selected.add("0");
            classifyDialog.refreshItems(selected);
            classifyDialog.setListener(new PopupBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View itemView, int position) {
                    applyFilter(position);
                }
            });
        }
        classifyDialog.showAsDropDown();
    }

    private void applyFilter(int position) {
        // Tapping an already selected item does nothing and keeps the popup open.
        if (!selected.contains("" + position)) {
            // Clearing params drops any earlier gender or lat/lng before they are rebuilt from
            // selected.
            params.clear();
            page = 1;
            params.put("page", page);
            adapter.clearData();

            // Positions 0, 2 and 4 exclude each other, as do 1, 3 and 5: with [0,1] selected,
            // tapping 4 leaves [1,4].
            if (position == 0 || position == 2 || position == 4) {
                selected.remove("0");
                selected.remove("2");
                selected.remove("4");
            }

            if (position == 1 || position == 3 || position == 5) {
                selected.remove("1");
                selected.remove("3");
                selected.remove("5");
            }

            selected.add("" + position);

            // Keeps one member of the 0/2/4 group present, falling back to 0.
            if (!selected.contains("0") && !selected.contains("2") && !selected.contains("4")) {
                selected.add("0");
            }

            // With no member of the 1/3/5 group chosen, the sort goes back to the hot-tag key.
            // From the start state ["0"], tapping 2 gives ["2"], hot-tag sort and gender 1.
            if (!selected.contains("1") && !selected.contains("3") && !selected.contains("5")) {
                params.put("_sort", sortHotTag);
            }

            // Position 0 adds nothing here. Position 5 adds lat/lng but no _sort, so ["0","5"]
            // sends only page, lat and lng.
            for (String i : selected) {
                if ("1".equals(i)) {
                    params.put("_sort", sortVoteCount);
                } else if ("2".equals(i)) {
                    params.put("gender", 1);
                } else if ("3".equals(i)) {
                    params.put("_sort", sortCreatedAt);
                } else if ("4".equals(i)) {
                    params.put("gender", 2);
                } else if ("5".equals(i)) {
                    params.put("lat", AppGlobals.currentUser.getLat());
                    params.put("lng", AppGlobals.currentUser.getLng());
                }
            }

            // Reloads page 1 with the new params; the list was already emptied above.
            setupSwipeListener();
            classifyDialog.dismiss();
            // Refreshing after dismissing means the marks are right when the popup opens next.
            classifyDialog.refreshItems(selected);
        }
    }

    private void initGesture() {
        // A double tap on the toolbar scrolls the list back to the top.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                return super.onDoubleTap(e);
            }
        });
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                showClassifyDialog();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        params.put("page", page);
        setupSwipeListener();
    }

    @Override
    public void onRetry() {
        page = 1;
        params.put("page", page);
        setupSwipeListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is open, any touch only closes it and is not passed on to the views
        // below.
        if (classifyDialog != null && classifyDialog.isShowing()) {
            classifyDialog.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.bar_show);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goddess_show;
    }
}
