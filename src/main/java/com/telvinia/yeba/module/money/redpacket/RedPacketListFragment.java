/*
 * Shows a paged list of red-packet records of one type, which reaches the fragment through its
 * arguments by way of newInstance. Pull-to-refresh, the empty view's retry and load-more each set
 * pageIndex and then call loadData. loadData requests that page from ApiClient, then either
 * replaces or appends the adapter's rows and passes the returned pagination to the list. pageIndex
 * is the shared state: it is reset to 1 for refresh and retry, raised for load-more, and lowered
 * again when a later page fails.
 */
package com.telvinia.yeba.module.money.redpacket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.money.activity.MyRedPacketActivity;
import com.telvinia.yeba.module.money.adapter.RedPacketAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.RedPacketGetMessage;
import com.obdanex.yebabase.view.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class RedPacketListFragment extends BaseFragment implements BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {
    private static final String ARG_KEY = "in";
    private RedPacketAdapter adapter;
    private int pageIndex = 1;
    private String type;

    MyRedPacketActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.include_refresh_load_view;
    }

    @Override
    protected void initData() {
        super.initViews();
        // The host must be MyRedPacketActivity, or this cast throws; its scrollOffset gates
        // pull-to-refresh below.
        activity = (MyRedPacketActivity)getActivity();

        emptyView = (EmptyView) findView(R.id.tv_empty);

        emptyView.setDatas(getString(R.string.no_record), R.drawable.ic_noattention);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);

        DividerDecoration.Builder divider = new DividerDecoration.Builder(recyclerView);
        divider.setDrawable(R.drawable.diver_marginleft15_windowbg).build();
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
        type = getArguments().getString(ARG_KEY);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when both conditions hold: the host reports scrollOffset
                // 0 and the list content is at its top. With scrollOffset 40, a pull does nothing
                // even if the list is at its top.
                return activity.scrollOffset == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                loadData();
            }
        });
        // Built after type is read, because the adapter receives the type.
        adapter = new RedPacketAdapter(recyclerView,type);
        recyclerView.setAdapter(adapter);
        //设置点击事件
        adapter.setOnRVItemClickListener(this);
        //设置监听器
        recyclerView.setOnLoadListener(this);
    }


    @Override
    protected void afterInit() {
        // Loads the first page only once, after the view is created and visible
        if (created && userVisible && shouldLoad) {
            loadData();
            shouldLoad = false;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request so loadData asks for the next page, for example from 1 to 2;
        // onError undoes this if the request fails.
        pageIndex++;
        loadData();
    }

    public static RedPacketListFragment newInstance(String type) {
        RedPacketListFragment fragment = new RedPacketListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRetry() {
        // Going back to page 1 makes handleResult replace the rows rather than append them.
        pageIndex = 1;
        loadData();
    }

    private void loadData() {
        ErrorSubscriber subscriber = new ErrorSubscriber(ptrFrame, recyclerView) {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object object) {
                handleResult((MetaData<List<NewResponse< RedPacketGetMessage >>, Page>) object);
            }

            @Override
            public void onError(Throwable e) {
                // A failed later page steps back, so from 3 it returns to 2 and the next load-more
                // asks for 3 again. A failure on page 1 leaves it at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                super.onError(e);
            }

            public void handleResult(MetaData<List<NewResponse< RedPacketGetMessage >>, Page> data) {
                // Page 1 comes from refresh, retry or the first load and replaces the list; any
                // other page is appended.
                if (pageIndex == 1) {
                    adapter.setData(data.getData());
                } else {
                    adapter.addAllLast(data.getData());
                }

                Page.PageEntity pageEntity = data.getMeta().getPagination();
                recyclerView.setPageEntity(pageEntity);
            }
        };

        ApiClient.getInstance().getRedPacketList(type, pageIndex)
                .subscribe(subscriber);
        // Tracked with the fragment's subscriptions, alongside the request it observes.
        addSubscription(subscriber);
    }

    @Override
    protected void onVisible() {
        // Runs the same once-only first-load check each time the fragment becomes visible, so the
        // list loads on the first visible moment after creation.
        afterInit();
    }

}
