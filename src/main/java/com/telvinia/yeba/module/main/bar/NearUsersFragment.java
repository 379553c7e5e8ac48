/*
 * Shows a paged list of nearby users, fetched through ApiClient with a time filter, a gender
 * filter and a page index. Pull-to-refresh, retry and filter changes reset pageIndex to 1 and
 * reload; load-more increments it. loadNearUsers replaces the adapter data on page 1 and appends
 * on later pages, then passes the pagination to the recycler view. Tapping a row opens that user's
 * profile.
 */
package com.telvinia.yeba.module.main.bar;

import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.main.adapter.NearUserAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.decoration.DividerDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class NearUsersFragment extends BaseFragment implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {
    private NearUserAdapter nearAdapter;
    /**
     * 1-based; page 1 means replace the list, higher pages append.
     */
    private int pageIndex = 1;
    /**
     * Sent to the API as strings; applyFilter changes one of them at a time.
     */
    private String timeFilter = "0", genderFilter = "";

    @Override
    protected void initData() {
        initViews();
        emptyView = (EmptyView) findView(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        new DividerDecoration(recyclerView).setDrawable(R.drawable.diver_marginleft15_cellbg_50).height(8).build();
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                loadNearUsers();
            }
        });
        nearAdapter = new NearUserAdapter(recyclerView, R.layout.item_chat_near, getActivity());
        recyclerView.setAdapter(nearAdapter);
        recyclerView.setOnLoadListener(this);
        nearAdapter.setOnRVItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_refresh_load_view;
    }

    @Override
    protected void afterInit() {
        loadNearUsers();
    }

    private void loadNearUsers() {
        ErrorSubscriber<MetaData<List<MetaData<User, DoubleResult>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<MetaData<User, DoubleResult>>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<MetaData<User, DoubleResult>>, Page> metaData) {
                bindUsers(metaData);
            }

            @Override
            public void onError(Throwable e) {
                // Rolling back keeps pageIndex at the last loaded page: if load-more from 2 to 3
                // fails, it returns to 2, and the next load-more asks for 3 again. Page 1 is never
                // lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                super.onError(e);
            }
            public void bindUsers(MetaData<List<MetaData<User, DoubleResult>>, Page> metaData) {
                // Page 1 replaces the data, so refresh and filter changes start from a fresh list.
                if (pageIndex == 1) {
                    nearAdapter.setData(metaData.getData());
                } else {
                    nearAdapter.addAllLast(metaData.getData());
                }
                // The pagination is passed on so the list can tell whether more pages exist.
                recyclerView.setPageEntity(metaData.getMeta().getPagination());
            }
        };
        // The "" + concatenations leave the already-String filters unchanged.
        ApiClient.getInstance().getNearbyUsers("" + timeFilter, "" + genderFilter, pageIndex).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Items are MetaData<User, DoubleResult>, the element type that loadNearUsers puts in the
        // adapter.
        final MetaData<User, DoubleResult> userData = (MetaData<User, DoubleResult>) nearAdapter.getItem(position);
        User user = userData.getData();
        UserActivity.start(getActivity(), user.getId(), user.getThumAvatar(), user.getNickname(), itemView);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadNearUsers();
    }

    /**
     * Even positions 0, 2, 4 set gender to "", "1", "2"; odd positions 1, 3, 5 set time to "0",
     * "1", "24"; the other filter keeps its value. Any other position changes no filter but still
     * clears the list and reloads page 1.
     */
    public void applyFilter(int position) {
        nearAdapter.clearData();
        pageIndex = 1;
        switch (position) {
            case 0:
                genderFilter = "";
                break;
            case 1:
                timeFilter = "0";
                break;
            case 2:
                genderFilter = "1";
                break;
            case 3:
                timeFilter = "1";
                break;
            case 4:
                genderFilter = "2";
                break;
            case 5:
                timeFilter = "24";
                break;
        }
        loadNearUsers();
    }

    @Override
    public void onRetry() {
        // A retry restarts from page 1, like a refresh.
        pageIndex = 1;
        loadNearUsers();
    }

}
