/*
 * Shows a paged two-column grid of bars returned by `getBarsNearby` for a user id and nickname
 * passed in the launching intent, and opens a bar's detail screen when a cell is tapped. The
 * `page` field drives every request. Pull-to-refresh and retry reset it to 1, load-more increments
 * it, and `initViews` always fetches whatever page it currently holds. Page 1 replaces the adapter
 * contents and later pages are appended. `userId` is only assigned in `getTitleText`, so a request
 * sent before that runs would pass null.
 */
package com.telvinia.yeba.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.user.adapter.ComingBarAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 特定用户存在的酒吧
 */
public class UserComingBarsActivity extends BaseActivity implements BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {
    /**
     * Intent extra keys written by `start` and read back in `getTitleText`; both sides must use
     * the same constants.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_NICKNAME = "nickname";
    private ComingBarAdapter adapter;
    private String userId;
    private String nickname;
    /**
     * 1-based page number of the latest request, shared by refresh, retry, load-more and the error
     * rollback.
     */
    private int page = 1;

    @Override
    protected void initViews() {
        // A fresh subscriber is built for every request; it is handed the refresh layout and list,
        // which `ErrorSubscriber` receives for its own error handling.
        ErrorSubscriber subscriber = new ErrorSubscriber(refreshLayout, recyclerView) {
            @Override
            public void onNext(Object o) {
                handleData((MetaData) o);
            }

            @Override
            public void onError(Throwable e) {
                // Only pages above 1 are rolled back, so a failed load-more leaves the counter
                // ready to retry the same page: page 3 fails, `page` drops to 2, and the next
                // `onLoadMore` asks for 3 again. A failed first page keeps `page` at 1.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            // The payload is a page of bar/score pairs plus pagination metadata; `page` decides
            // whether it replaces or extends the list.
            public void handleData(MetaData<List<MetaData<BarInfo, DoubleResult>>, Page> data) {
                List<MetaData<BarInfo, DoubleResult>> barList = data.getData();
                if (page == 1) adapter.setData(barList);
                else adapter.addAllLast(barList);
                // The server's pagination is passed to the list after every page, whether it was a
                // refresh or a load-more.
                Page.PageEntity pagination = data.getMeta().getPagination();
                recyclerView.setPageEntity(pagination);
            }
        };
        ApiClient.getInstance().getBarsNearby(userId, page).subscribe(subscriber);
        // Registers the request with the base activity's subscription tracking.
        addSubscription(subscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The list setup runs here, ahead of the refresh handler, layout manager and adapter
        // configuration that follow.
        super.initRecyclerView();
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                initViews();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing decoration uses the same column count (2) as the layout manager, with 5 as its
        // spacing value.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 5, true));
        recyclerView.setOnLoadListener(this);
        emptyView = getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        adapter = new ComingBarAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
    }

    @Override
    protected String getTitleText() {
        // The extras are read here rather than in `initViews`, which makes this method the one
        // that fills `userId` for the request.
        nickname = getIntent().getStringExtra(KEY_NICKNAME);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        return getString(R.string.fill_who_footprint, nickname);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_toolbar_load_recyclerview;
    }

    public static void start(Activity act, String userId, String nickname) {
        Intent intent = new Intent(act, UserComingBarsActivity.class);
        intent.putExtra(KEY_NICKNAME, nickname);
        intent.putExtra(KEY_USER_ID, userId);
        act.startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        page++;
        initViews();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Items are stored as `MetaData` pairs; `getData()` unwraps the `BarInfo` that the detail
        // screen needs.
        MetaData<BarInfo, DoubleResult> data = (MetaData<BarInfo, DoubleResult>) adapter.getItem(
                position);
        BarDetailActivity.start(this, data.getData());
    }

    @Override
    public void onRetry() {
        // Retry restarts from the first page, so the adapter contents are replaced rather than
        // appended to.
        page = 1;
        initViews();
    }
}
