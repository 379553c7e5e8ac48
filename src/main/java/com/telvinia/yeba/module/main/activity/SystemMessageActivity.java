/*
 * Shows system messages as a paged list with pull-to-refresh and load-more. pageNumber holds the
 * page to fetch: refresh sets it to 1, onLoadMore raises it by one, and onRetry refetches it
 * unchanged. Each of these paths calls setupSwipeListener, which requests that page from
 * ApiClient. The response replaces the adapter data on page 1 and is appended otherwise, and its
 * pagination metadata is handed to the LoadRecyclerView.
 */
package com.telvinia.yeba.module.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.main.adapter.SystemMessageAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.SystemMessage;
import com.obdanex.yebabase.view.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;
import com.umeng.socialize.utils.ContextUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 系统消息
 */

public class SystemMessageActivity extends BaseActivity implements EmptyView.OnErrorRetryListener,LoadRecyclerView.OnLoadListener{

    private SystemMessageAdapter adapter;
    /**
     * Page to request next; it starts at 1 and only pull-to-refresh resets it to 1.
     */
    private int pageNumber=1;

    @Override
    protected void initViews() {
        setupSwipeListener();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);
        new DividerDecoration.Builder(recyclerView).height(8).setDrawable(R.drawable.diver_marginleft15_cellbg_50).build();
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setOnLoadListener(this);
        refreshLayout = (YebaPtrFrameLayout) getView2(R.id.ptr_frame);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before fetching so the response replaces the list instead of being
                // appended to it.
                pageNumber=1;
                setupSwipeListener();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(ContextUtil.getContext()));
        adapter = new SystemMessageAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeListener() {
        ErrorSubscriber observer = new ErrorSubscriber<MetaData<List<SystemMessage>, Page>>(refreshLayout, recyclerView) {
            @Override
            public void onNext(MetaData<List<SystemMessage>, Page> metaData) {
                addMessages(metaData);
            }

            public void addMessages(MetaData<List<SystemMessage>, Page> metaData) {
                // Page 1 replaces whatever is shown, and any later page is added at the end.
                if (pageNumber == 1) {
                    adapter.setData(metaData.getData());
                } else {
                    adapter.addAllLast(metaData.getData());
                }
                recyclerView.setPageEntity(metaData.getMeta().getPagination());
            }
        };
        ApiClient.getInstance().getSystemMessagePage(pageNumber).subscribe(observer);
        addSubscription(observer);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.system_messages);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_toolbar_load_recyclerview;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
        // closes any activities above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    /**
     * From an Activity, the caller's task and default flags are enough.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);

        context.startActivity(intent);

    }

    @Override
    public void onRetry() {
        setupSwipeListener();
    }

    @Override
    public void onLoadMore() {
        // Advances before fetching, so the next response is appended; a failed load still leaves
        // the counter advanced, and onRetry refetches that same page.
        pageNumber++;
        setupSwipeListener();
    }

}
