/*
 * Loads the users currently online in the room stored in AppGlobals.roomId and shows them in a
 * pull-to-refresh list, with their count in the title. Tapping a row opens that user's profile.
 * initToolbar finds the views, builds the adapter and reads the room id into queryKey. initViews
 * uses those, so initToolbar must run first. The first load, a pull-to-refresh and an error retry
 * all run the same request through initViews.
 */
package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.module.innear.adapter.NearChatAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class BarNearPersonActivity extends BaseInnearActivity implements BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {

    private NearChatAdapter nearPersonAdapter;
    private LinearLayoutManager layoutManager;
    private String queryKey;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, BarNearPersonActivity.class));
    }

    @Override
    protected void initViews() {
        // Each load builds a new subscriber and starts a new request, and addSubscription
        // registers it. A refresh or retry does not reuse the previous subscriber.
        ErrorSubscriber<List<User>> subscriber = new ErrorSubscriber<List<User>>(refreshLayout, recyclerView) {
            @Override
            public void onNext(List<User> value) {
                showUsers(value);
            }

            private void showUsers(List<User> users) {
                // The user count fills the format string. For example, a response of 12 users puts
                // 12 into the title.
                titleView.setText(getString(R.string.fill_nearby_people, users.size()));
                // setDatas replaces the adapter's whole list, so each load shows only the latest
                // response.
                nearPersonAdapter.setDatas(users);
            }
        };
        ApiClient.getInstance().listOnlineUsers(queryKey).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The room id is read once, here. A change to AppGlobals.roomId after this point is not
        // seen by later refreshes.
        queryKey = AppGlobals.roomId;
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        // The empty view's retry button reaches onRetry, which repeats the whole load.
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);

        refreshLayout = (YebaPtrFrameLayout) getView2(R.id.ptr_frame);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh performs the full load again rather than a partial update.
                initViews();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        new DividerDecoration.Builder(recyclerView)
                .height(8)
                .setDrawable(R.drawable.diver_marginleft15_cellbg_50)
                .build();
        nearPersonAdapter = new NearChatAdapter(recyclerView, this);
        nearPersonAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(nearPersonAdapter);
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.nearby_people);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_toolbar_load_recyclerview;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // The position indexes the adapter's current data, which is the most recent list set by
        // showUsers.
        User user = nearPersonAdapter.getItem(position);
        UserActivity.start(this, user.getId(), user.getThumAvatar(), user.getNickname(), view);
    }

    @Override
    public void onRetry() {
        initViews();
    }
}
