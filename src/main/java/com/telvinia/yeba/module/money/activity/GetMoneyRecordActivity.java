/*
 * Shows a paged list of withdrawal records fetched from the API. initToolbar builds the list, its
 * divider, the empty view and pull-to-refresh, and initViews sends one request for the page held
 * in the page field. Refresh and retry reset page to 1, load-more increments it, and each then
 * calls initViews again. The response replaces or extends the adapter's list depending on that
 * same field, and a failure rolls page back.
 */
package com.telvinia.yeba.module.money.activity;

import android.content.Intent;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.money.adapter.MoneyRecordAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.GetMoney;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.view.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class GetMoneyRecordActivity extends BaseActivity implements EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Created in initToolbar; initViews and its subscriber expect it to exist already.
     */
    private MoneyRecordAdapter adapter;
    /**
     * One-based number of the page being requested, shared by the subscriber and by the refresh,
     * retry and load-more handlers.
     */
    private int page = 1;


    @Override
    protected void initViews() {
        // A new subscriber is built for each request, and it reads the page field when its
        // response or error arrives, not when the request was sent.
        ErrorSubscriber<MetaData<List<NewResponse<GetMoney>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<NewResponse<GetMoney>>, Page>>(
                refreshLayout, recyclerView) {
            @Override
            public void onNext(MetaData<List<NewResponse<GetMoney>>, Page> data) {
                handleData(data);
            }

            @Override
            public void onError(Throwable e) {
                // a failed page is asked for again on the next load
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void handleData(MetaData<List<NewResponse<GetMoney>>, Page> data) {
                // the first page replaces the list, later pages are appended
                if (page == 1) {
                    // On page 1 the whole list is swapped, so rows from an earlier filter or
                    // session do not survive a refresh.
                    adapter.setData(data.getData());
                } else {
                    adapter.addAllLast(data.getData());
                }
                Page.PageEntity pageEntity = data.getMeta().getPagination();
                GetMoneyRecordActivity.this.recyclerView.setPageEntity(pageEntity);
            }
        };
        ApiClient.getInstance().getMoneyList(page).subscribe(subscriber);
        addSubscription(subscriber);
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        super.initRecyclerView();
        DividerDecoration.Builder divider = new DividerDecoration.Builder(recyclerView);
        divider.setDrawable(R.drawable.diver_marginleft15_windowbg).build();
        // Pull-to-refresh starts over from the first page, so handleData replaces the list instead
        // of appending to it.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                initViews();
            }
        });
        adapter = new MoneyRecordAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_withdraw_activity), R.drawable.ic_noattention);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setOnLoadListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.get_money_record);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_toolbar_load_recyclerview;
    }


    /**
     * Starts the screen with no extras; it needs nothing from the caller.
     */
    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, GetMoneyRecordActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onLoadMore() {
        // Example: with page 2 loaded, this asks for page 3; if that request fails, onError sets
        // page back to 2.
        page++;
        initViews();
    }

    @Override
    public void onRetry() {
        // A retry from the empty view always restarts at page 1, unlike load-more, which keeps the
        // current page.
        page = 1;
        initViews();
    }
}
