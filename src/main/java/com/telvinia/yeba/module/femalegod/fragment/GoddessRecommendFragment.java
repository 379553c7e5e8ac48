/*
 * Shows two video sections for the current goddess activity: a recommended list and a newest list,
 * each with its own adapter, empty view and "more" link. refresh runs after init and on pull-down,
 * and starts both requests when AppGlobals.goddessActivityId is not -1. Each response replaces its
 * list's data; neither list pages. Tapping a video opens the video screen, and tapping a child
 * view opens the author's profile. Each empty view's retry reloads only its own section.
 */
package com.telvinia.yeba.module.femalegod.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.femalegod.activity.GVideoListActivity;
import com.telvinia.yeba.module.femalegod.activity.GoddessHomeActivity;
import com.telvinia.yeba.module.femalegod.activity.GoddessVideoActivityCopy;
import com.telvinia.yeba.module.femalegod.adapter.GoddessVideoAdapter2;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * The fragment itself handles the two "more" links through onClick.
 */
public class GoddessRecommendFragment extends BaseFragment implements View.OnClickListener {

    private TextView recommendMoreView, newestMoreView;
    private EmptyView recommendEmptyView, newestEmptyView;
    private YebaPtrFrameLayout ptrFrame2;

    private LoadRecyclerView newestList, recommendList;
    private GoddessVideoAdapter2 recommendAdapter, newestAdapter;

    /**
     * Fixed number of items asked for in the newest section, always taken from page 1.
     */
    private final int pageSize = 24;

    public static GoddessRecommendFragment newInstance() {
        GoddessRecommendFragment fragment = new GoddessRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        recommendList = (LoadRecyclerView) findView(R.id.rv_recommend);
        newestList = (LoadRecyclerView) findView(R.id.rv_newest);
        newestEmptyView = (EmptyView) findView(R.id.ev_newest);
        recommendEmptyView = (EmptyView) findView(R.id.ev_recommend);
        recommendMoreView = (TextView) findView(R.id.tv_recommend_more);
        newestMoreView = (TextView) findView(R.id.tv_newest_more);
        ptrFrame2 = (YebaPtrFrameLayout) findView(R.id.pfl_refresh);

        recommendList.setEmptyView(recommendEmptyView);
        newestList.setEmptyView(newestEmptyView);

        // Separate adapters keep the two sections' data and click handling apart, so position
        // lookups in the listeners read the right list.
        recommendAdapter = new GoddessVideoAdapter2(recommendList, 2);
        newestAdapter = new GoddessVideoAdapter2(newestList, 2);
        recommendList.setAdapter(recommendAdapter);
        newestList.setAdapter(newestAdapter);

        // Nested-scroll dispatch is turned off for both lists, so their scrolling is not passed to
        // an enclosing scrolling parent.
        newestList.setNestedScrollingEnabled(false);
        recommendList.setNestedScrollingEnabled(false);

        recommendMoreView.setOnClickListener(this);
        newestMoreView.setOnClickListener(this);

        setItemListeners();
        setErrorRetryListeners();

        // ptrFrame2 is this class's own pull frame, and only the recommend request's subscriber is
        // given it.
        ptrFrame2.setPtrHandler(createPtrHandler());
    }

    public PtrHandler createPtrHandler() {
        return new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the host GoddessHomeActivity's scroll offset is 0
                // and the library's default check says the content is at its top; any other host
                // type fails the cast.
                return ((GoddessHomeActivity) getActivity()).scrollOffset == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
    }

    /**
     * Retry handlers are set per section, so a failed newest request can be retried without
     * reloading the recommendations, and the reverse.
     */
    private void setErrorRetryListeners() {
        recommendEmptyView.setOnErrorRetryListener(new EmptyView.OnErrorRetryListener() {
            @Override
            public void onRetry() {
                loadRecommend();
            }
        });

        newestEmptyView.setOnErrorRetryListener(new EmptyView.OnErrorRetryListener() {
            @Override
            public void onRetry() {
                loadNewest();
            }
        });
    }

    private void setItemListeners() {
        // A row tap on either list opens the video screen with the video's id and its owner's user
        // id; the two handlers differ only in which adapter they read.
        recommendAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                UserVideo userVideo = (UserVideo) recommendAdapter.getItem(position);
                GoddessVideoActivityCopy.start(getActivity(), userVideo.getId(), userVideo.getUser_id());
            }
        });

        newestAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                UserVideo userVideo = (UserVideo) newestAdapter.getItem(position);
                GoddessVideoActivityCopy.start(getActivity(), userVideo.getId(), userVideo.getUser_id());
            }
        });

        // A child tap opens the uploader's profile; videos that carry no User are skipped, so no
        // null is dereferenced.
        recommendAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                UserVideo userVideo = (UserVideo) recommendAdapter.getItem(position);
                User user = userVideo.getUser();
                if (user != null) {
                    UserActivity.start(getActivity(), user.getId(), user.getAvatar(), user.getNickname(), childView);
                }
            }
        });

        newestAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                UserVideo userVideo = (UserVideo) newestAdapter.getItem(position);
                User user = userVideo.getUser();
                if (user != null) {
                    UserActivity.start(getActivity(), user.getId(), user.getAvatar(), user.getNickname(), childView);
                }
            }
        });
    }

    @Override
    protected void afterInit() {
        refresh();
    }

    public void refresh() {
        // Both loads are skipped while the activity id is -1; otherwise both are started, one
        // after the other, and each response updates only its own list.
        if (AppGlobals.goddessActivityId != -1) {
            loadRecommend();
            loadNewest();
        }
    }

    public void loadRecommend() {
        // This subscriber gets both ptrFrame2 and recommendList, while loadNewest's gets only
        // newestList, so only this request is tied to the pull frame.
        ErrorSubscriber<MetaData<List<UserVideo>, Page>> subscriber = new ErrorSubscriber<MetaData<List<UserVideo>, Page>>(ptrFrame2, recommendList) {
            @Override
            public void onNext(MetaData<List<UserVideo>, Page> metaData) {
                // Each response replaces the whole recommend list, and no pagination is passed on.
                recommendAdapter.setData(metaData.getData());
            }
        };
        // Recommendations are requested by activity id alone, with no page or size argument.
        ApiClient.getInstance().getUserVideosByPage(AppGlobals.goddessActivityId)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    public void loadNewest() {
        ErrorSubscriber<MetaData<List<UserVideo>, Page>> subscriber = new ErrorSubscriber<MetaData<List<UserVideo>, Page>>(newestList) {
            @Override
            public void onNext(MetaData<List<UserVideo>, Page> metaData) {
                newestAdapter.setData(metaData.getData());
            }
        };
        // Newest videos are always page 1 of pageSize (24) items; false is the value
        // GoddessVideoListFragment passes for every data type except TYPE_FOLLOWING.
        ApiClient.getInstance().getUserVideoPage(AppGlobals.goddessActivityId, false, 1, pageSize)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_recommend;
    }

    @Override
    public void onClick(View v) {
        // Each "more" link opens the full video list with its own list code; clicks on any other
        // view id do nothing.
        switch (v.getId()) {
            case R.id.tv_recommend_more:
                GVideoListActivity.start(getActivity(), 102);
                break;
            case R.id.tv_newest_more:
                GVideoListActivity.start(getActivity(), 101);
                break;
        }
    }
}
