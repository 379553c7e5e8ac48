/*
 * Shows one ranking list inside RankActivity, for the tab given by the type argument and the
 * period chosen in the activity. Loading waits until the fragment is both created and visible, and
 * runs once per shouldLoad flag; pull-to-refresh, the empty view's retry and refresh() reload on
 * demand. Each result puts the first three users into the adapter's separate top list and the rest
 * into its normal rows.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.activity.RankActivity;
import com.telvinia.yeba.module.innear.adapter.RankUserAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.RankUser;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;
import com.obdanex.yebabase.view.decoration.DividerDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

//排行榜页面
public class RankFragment extends BaseFragment implements BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {
    public static final String TAB_RED_PACKET = "红包";
    public static final String TAB_RICH = "土豪";
    public static final String TAB_POPULARITY = "人气";
    public static final String TAB_OCCUPY = "霸屏";
    private static final String ARG_TYPE = "type";

    private String rankType;
    /**
     * Period values indexed by RankActivity.selectedIndex; index 3 sends null as the period.
     */
    private List<String> rankTypes;
    private RankUserAdapter rankAdapter;

    private RankActivity rankActivity;

    public static RankFragment newInstance(String type) {
        RankFragment rankFragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        rankFragment.setArguments(args);
        return rankFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_refresh_load_view;
    }

    @Override
    protected void initData() {
        rankActivity = (RankActivity) getActivity();
        // A missing argument falls back to the red packet tab.
        rankType = getArguments().getString(ARG_TYPE, TAB_RED_PACKET);

        rankTypes = new ArrayList<>();
        rankTypes.add("day");
        rankTypes.add("week");
        rankTypes.add("month");
        rankTypes.add(null);

        ptrFrame = (YebaPtrFrameLayout) findView(R.id.ptr_frame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadRankList();
            }
        });
        recyclerView = (LoadRecyclerView) findView(R.id.rv);
        emptyView = (EmptyView) findView(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_ranking), R.drawable.ic_noattention);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankAdapter = new RankUserAdapter(recyclerView, getActivity(), rankType);
        new DividerDecoration(recyclerView)
                .setDrawable(R.drawable.diver_matchparent_windowbg)
                .build();
        recyclerView.setAdapter(rankAdapter);
        rankAdapter.setOnRVItemClickListener(this);
        emptyView.setOnErrorRetryListener(this);
        emptyView.setState(1);
    }

    @Override
    protected void afterInit() {
        // created, userVisible and shouldLoad come from BaseFragment. Clearing shouldLoad keeps
        // onVisible from reloading each time the tab is shown again.
        if (created && userVisible && shouldLoad) {
            loadRankList();
            shouldLoad = false;
        }
    }

    private void loadRankList() {
        ErrorSubscriber<List<RankUser>> errorSubscriber = new ErrorSubscriber<List<RankUser>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(List<RankUser> rankUsers) {
                handleRankList(rankUsers);
            }

            public void handleRankList(List<RankUser> rankUsers) {
                //前三名单独展示
                List<RankUser> frontUsers = new ArrayList<>();
                List<RankUser> tailUsers = new ArrayList<>();
                // For example, 5 users give 3 top entries and 2 rows, while 2 users leave the rows
                // empty.
                for (int i = 0; i < rankUsers.size(); i++) {
                    if (i < 3) {
                        frontUsers.add(rankUsers.get(i));
                    } else {
                        tailUsers.add(rankUsers.get(i));
                    }
                }
                rankAdapter.setUsers(frontUsers);
                rankAdapter.setData(tailUsers);
                // The empty view is shown only when the whole list is empty, not when only the
                // rows are.
                emptyView.setVisibility(rankUsers.size() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        // The period is read at load time, so after the activity changes selectedIndex, a call to
        // refresh picks up the new period.
        ApiClient.getInstance().getRankUsers(AppGlobals.barId, rankType, rankTypes.get(rankActivity.selectedIndex)).subscribe(errorSubscriber);
        addSubscription(errorSubscriber);
    }

    @Override
    protected void onVisible() {
        afterInit();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View childView, int position) {
        RankUser rankUser = (RankUser) rankAdapter.getItem(position);
        // Opens the user's profile, passing the avatar, the nickname and the clicked view to the
        // start call.
        UserActivity.start(getActivity(), rankUser.getId(), rankUser.getThumAvatar(), rankUser.getNickname(), childView);
    }

    @Override
    public void onRetry() {
        loadRankList();
    }

    public void refresh() {
        loadRankList();
    }
}
