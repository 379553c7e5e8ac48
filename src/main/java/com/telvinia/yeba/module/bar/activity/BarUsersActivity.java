/*
 * Lists the users of one bar in a four-column grid, 40 per page, with pull-to-refresh and
 * load-more. The page field is shared state: refresh resets it to 1, onLoadMore increments it
 * before requesting, and the error handler rolls an increment back. setupSwipeListener issues the
 * request for the current page; page 1 replaces the adapter data and later pages append to it.
 * barInfo is read from the intent in getTitleText, and the request reads its id, so getTitleText
 * must run before initToolbar's first request.
 */
package com.telvinia.yeba.module.bar.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.bar.adapter.BarNearAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class BarUsersActivity extends BaseActivity implements BGAOnRVItemClickListener,
        EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    private static final String EXTRA_BAR = "bar";
    private BarInfo barInfo;
    /**
     * One-based number of the page last requested.
     */
    private int page = 1;

    private BarNearAdapter usersAdapter;

    public static void start(Activity activity, BarInfo barInfo) {
        Intent intent = new Intent(activity, BarUsersActivity.class);
        intent.putExtra(EXTRA_BAR, barInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        initRecyclerView();
        emptyView = getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes the response replace the grid rather than extend it.
                page = 1;
                setupSwipeListener();
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        usersAdapter = new BarNearAdapter(recyclerView, this);
        usersAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(usersAdapter);
        recyclerView.setOnLoadListener(this);

        // Initial load of page 1.
        setupSwipeListener();
    }

    private void setupSwipeListener() {
        ErrorSubscriber subscriber
                = new ErrorSubscriber(refreshLayout, recyclerView) {
            @Override
            public void onNext(Object t) {
                showUsers((MetaData<List<NewResponse<User>>, Page>) t);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes a failed load-more: if page 3 fails, page returns to 2 and the next
                // onLoadMore asks for 3 again; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void showUsers(MetaData<List<NewResponse<User>>, Page> metaData) {
                if (page == 1) {
                    usersAdapter.setData(metaData.getData());
                } else {
                    usersAdapter.addAllLast(metaData.getData());
                }
                Page.PageEntity entity = metaData.getMeta().getPagination();
                recyclerView.setPageEntity(entity);
            }
        };
        // Requests 40 users per page for this bar.
        ApiClient.getInstance().getUserPage(barInfo.getId(), page, 40)
                .subscribe(subscriber);
    }

    @Override
    protected String getTitleText() {
        // barInfo is assigned here, not in initViews or initToolbar.
        barInfo = getIntent().getParcelableExtra(EXTRA_BAR);
        return getString(R.string.bar_users, barInfo.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_toolbar_load_recyclerview;
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so the subscriber sees the new number; onError decrements
        // it again on failure.
        page++;
        setupSwipeListener();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        NewResponse<User> response = usersAdapter.getItem(position);
        User user = response.getData();
        UserActivity.start(this, user.getId(), user.getThumAvatar(), user.getNickname(), itemView);
    }

    @Override
    public void onRetry() {
        page = 1;
        initViews();
    }
}
