/*
 * Shows a pull-to-refresh list of a goddess activity's user videos, with the source and the layout
 * taken from fragment arguments. newInstance stores a data type and a show type, and onCreate
 * reads them back. getLayoutId then picks the list or grid layout from the show type, and
 * loadVideos asks for followed users' videos only when the data type is TYPE_FOLLOWING. The
 * fragment is itself the row, child-view and retry listener, so all taps and retries go through
 * its own methods.
 */
package com.telvinia.yeba.module.femalegod.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.femalegod.adapter.GoddessVideoAdapter2;
import com.telvinia.yeba.module.femalegod.activity.GoddessHomeActivity;
import com.telvinia.yeba.module.femalegod.activity.GoddessVideoActivityCopy;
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

public class GoddessVideoListFragment extends BaseFragment implements BGAOnItemChildClickListener,
        BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {

    /**
     * Data-type values: TYPE_FOLLOWING is the only one loadVideos tells apart, so any other value
     * loads the unfiltered set.
     */
    public static final int TYPE_FOLLOWING = 103;
    public static final int TYPE_ALL = 104;
    private static final String DATA_TYPE_KEY = "datatype";
    private static final String SHOW_TYPE_KEY = "showtype";
    /**
     * Show-type values: SHOW_LIST selects fragment_g_video and turns off nested scrolling, and any
     * other value selects fragment_g_video_all.
     */
    public static final int SHOW_LIST = 201;
    public static final int SHOW_GRID = 202;

    private int dataType;
    private int showType;

    private int page = 1;

    private GoddessVideoAdapter2 videoAdapter;
    /**
     * The host activity, captured in initData; the pull handler checks its type to choose a
     * refresh rule.
     */
    private Context context;

    public static GoddessVideoListFragment newInstance(int dataType, int showType) {
        GoddessVideoListFragment fragment = new GoddessVideoListFragment();
        Bundle args = new Bundle();
        args.putInt(DATA_TYPE_KEY, dataType);
        args.putInt(SHOW_TYPE_KEY, showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The literal keys match DATA_TYPE_KEY and SHOW_TYPE_KEY; a missing argument falls back to
        // TYPE_ALL and SHOW_LIST.
        dataType = getArguments().getInt("datatype", TYPE_ALL);
        showType = getArguments().getInt("showtype", SHOW_LIST);
    }

    @Override
    protected void initData() {
        context = getActivity();
        // recyclerView, emptyView and ptrFrame are not declared in this class, so they are fields
        // inherited from BaseFragment.
        recyclerView = (LoadRecyclerView) findView(R.id.rv);
        emptyView = (EmptyView) findView(R.id.tv_empty);
        recyclerView.setEmptyView(emptyView);
        videoAdapter = new GoddessVideoAdapter2(recyclerView, 2, true);
        recyclerView.setAdapter(videoAdapter);

        videoAdapter.setOnRVItemClickListener(this);
        videoAdapter.setOnItemChildClickListener(this);

        emptyView.setOnErrorRetryListener(this);

        ptrFrame = (YebaPtrFrameLayout) findView(R.id.ptr_frame);
        ptrFrame.setPtrHandler(createPtrHandler());

        if (showType == SHOW_LIST) {
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    public PtrHandler createPtrHandler() {
        return new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Inside a GoddessHomeActivity, a pull needs the host's scroll offset at 0 and the
                // content at its top; in any other host it needs only that the list cannot scroll
                // up.
                return context instanceof GoddessHomeActivity ?
                        ((GoddessHomeActivity) context).scrollOffset == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) :
                        !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // page is reset so that the response replaces the list rather than being appended.
                page = 1;
                loadVideos();
            }
        };
    }

    @Override
    protected void afterInit() {
        refresh();
    }

    public void refresh() {
        // Nothing is requested while the activity id is -1, so the list keeps its current content.
        if (AppGlobals.goddessActivityId != -1) {
            loadVideos();
        }
    }

    private void loadVideos() {
        ErrorSubscriber<MetaData<List<UserVideo>, Page>> subscriber = new ErrorSubscriber<MetaData<List<UserVideo>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<UserVideo>, Page> metaData) {
                // A page of 1 replaces the adapter data and any higher page is appended;
                // pagination metadata is passed to the list either way.
                if (page == 1) {
                    videoAdapter.setData(metaData.getData());
                } else {
                    videoAdapter.addAllLast(metaData.getData());
                }
                recyclerView.setPageEntity(metaData.getMeta().getPagination());
            }
        };
        // The boolean is true only for TYPE_FOLLOWING, so TYPE_ALL and any unknown type request
        // the same data.
        ApiClient.getInstance().getUserVideoPage(AppGlobals.goddessActivityId,
                dataType == TYPE_FOLLOWING, page, -1)
                .subscribe(subscriber);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Opens the video screen with the tapped video's id and its owner's user id.
        UserVideo userVideo = (UserVideo) videoAdapter.getItem(position);
        GoddessVideoActivityCopy.start(getActivity(), userVideo.getId(), userVideo.getUser_id());
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        UserVideo userVideo = (UserVideo) videoAdapter.getItem(position);
        User user = userVideo.getUser();
        // Videos without a User are ignored, so no null is dereferenced when a child view is
        // tapped.
        if (user != null) {
            UserActivity.start(getActivity(), user.getId(), user.getAvatar(), user.getNickname(), childView);
        }
    }

    @Override
    protected int getLayoutId() {
        // Relies on showType having been read in onCreate; when no argument was given, it is
        // SHOW_LIST.
        return showType == SHOW_LIST ?
                R.layout.fragment_g_video : R.layout.fragment_g_video_all;
    }

    @Override
    public void onRetry() {
        // Retry goes through refresh, so it is skipped as well while the activity id is -1.
        refresh();
    }
}
