/*
 * Shows a paged ranking list of Goddess entries for AppGlobals.goddessActivityId, with
 * pull-to-refresh, load-more and an empty view that offers retry. After init, refresh resets page
 * to 1 and calls loadPage. loadPage requests the "ranking" page and either replaces or extends the
 * adapter data, depending on page. The page counter is the state everything shares: refresh resets
 * it, and onLoadMore advances it before loading. Nothing is requested while goddessActivityId is
 * -1.
 */
package com.telvinia.yeba.module.femalegod.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.femalegod.activity.GoddessHomeActivity;
import com.telvinia.yeba.module.femalegod.adapter.GoddessRankingAdapter;
import com.telvinia.yeba.module.femalegod.adapter.TopSpaceDecoration;
import com.telvinia.yeba.module.recruit.adapter.SpaceItemDecoration2;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Goddess;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * The fragment is its own retry listener and its own load-more listener, so both routes end in
 * refresh or loadPage below.
 */
public class GoddessRankingFragment extends BaseFragment implements EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    private EmptyView emptyView2;
    private GoddessRankingAdapter adapter;

    /**
     * One-based number of the page last requested; loadPage checks it when a response arrives to
     * decide between replacing and appending.
     */
    private int page = 1;

    public static GoddessRankingFragment newInstance() {
        GoddessRankingFragment fragment = new GoddessRankingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterInit() {
        refresh();
    }

    @Override
    protected void initData() {
        // recyclerView and ptrFrame are not declared in this class, so they are fields inherited
        // from BaseFragment; loadPage hands both to each subscriber.
        recyclerView = (LoadRecyclerView) findView(R.id.rv);
        emptyView2 = (EmptyView) findView(R.id.tv_empty);
        ptrFrame = (YebaPtrFrameLayout) findView(R.id.pfl_refresh);
        RecyclerView.ItemDecoration decoration = new TopSpaceDecoration(20, 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(getContext(), 10));

        recyclerView.setEmptyView(emptyView2);

        adapter = new GoddessRankingAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        emptyView2.setOnErrorRetryListener(new EmptyView.OnErrorRetryListener() {
            @Override
            public void onRetry() {
                loadPage();
            }
        });

        adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // Rows hold Goddess items, so a child tap opens that goddess's user profile; an
                // item with no User is ignored, which avoids a null dereference.
                Goddess goddess = (Goddess) adapter.getItem(position);
                User user = goddess.getUser();
                if (user != null) {
                    UserActivity.start(getActivity(), user.getId(), user.getAvatar(), user.getNickname(), childView);
                }
            }
        });

        ptrFrame.setPtrHandler(createPtrHandler());
        emptyView2.setOnErrorRetryListener(this);
        recyclerView.setOnLoadListener(this);
    }

    public PtrHandler createPtrHandler() {
        return new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the host reports a scroll offset of 0 and the list
                // cannot scroll up, meaning it is at its top; the cast requires the host to be a
                // GoddessHomeActivity, or a ClassCastException is thrown.
                return ((GoddessHomeActivity) getActivity()).scrollOffset == 0
                        && !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        };
    }

    public void refresh() {
        // The reset happens before the id check, so a later onLoadMore counts from 1 even when
        // this call loads nothing.
        page = 1;
        if (AppGlobals.goddessActivityId != -1) {
            loadPage();
        }
    }

    private void loadPage() {
        ErrorSubscriber<MetaData<List<Goddess>, Page>> subscriber = new ErrorSubscriber<MetaData<List<Goddess>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<Goddess>, Page> metaData) {
                // Example: refresh sets page to 1 and the response replaces the list; one
                // onLoadMore makes page 2, and that response is appended after the first page.
                if (page == 1) {
                    adapter.setData(metaData.getData());
                } else {
                    adapter.addAllLast(metaData.getData());
                }
                // The server's pagination is handed to the list after every response, first page
                // or not.
                recyclerView.setPageEntity(metaData.getMeta().getPagination());
            }
        };
        // The page sent is read from the field when the request is made, and addSubscription
        // registers the subscriber with the base fragment.
        ApiClient.getInstance().getGoddessPage(AppGlobals.goddessActivityId,
                "ranking", page)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_ranking;
    }

    @Override
    public void onRetry() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        // The counter is incremented before loading, so the request asks for the page after the
        // one already shown.
        page++;
        loadPage();
    }
}
