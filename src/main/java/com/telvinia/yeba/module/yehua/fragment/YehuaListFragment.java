/*
 * Shows one paged feed of yehua items in a pull-to-refresh list, where the feed type comes from
 * the argument set by newInstance. The first load waits until afterInit sees the inherited
 * created, userVisible and shouldLoad flags all set. After that, refresh, retry and load-more
 * drive loadData by resetting or advancing page. Each request sends the current filter params,
 * which the parent YehuaTabFragment replaces through applyFilters or applyFilterType. EventBus
 * events from other screens change the item at selectedPosition, which onRVItemClick records.
 */
package com.telvinia.yeba.module.yehua.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaDetailActivity;
import com.telvinia.yeba.module.yehua.adapter.YehuaItemAnimator;
import com.telvinia.yeba.module.yehua.adapter.YehuaListAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.params.StatusMessage;
import com.obdanex.yebabase.bean.params.StatusText;
import com.obdanex.yebabase.bean.params.UploadParams;
import com.obdanex.yebabase.bean.params.YehuaResult;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YehuaListFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener,
        EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    private YehuaListAdapter adapter;
    private String type;
    /**
     * One-based page number. onLoadMore raises it before requesting and onError lowers it again,
     * so a failed page is asked for again on the next load-more.
     */
    private int page = 1;
    private BaseActivity activity;

    private YehuaTabFragment parentFragment;
    /**
     * Index of the item last opened with onRVItemClick, -1 until the first click. The event
     * handlers check that the item's id matches the event before changing it, because the list may
     * have been refreshed or reordered since the click.
     */
    private int selectedPosition = -1;
    /**
     * Query filters sent with every feed request. Both filter methods clear the map before
     * rebuilding it, so no earlier filter carries over.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Values taken by applyFilterType. TYPE_ALL matches none of its branches, so it leaves params
     * empty.
     */
    public static final int TYPE_ALL = 201;
    public static final int TYPE_MALE = 202;
    public static final int TYPE_FEMALE = 203;
    public static final int TYPE_DISTANCE = 204;
    /**
     * The type string is stored under "type" and read back in initData. It is passed unchanged to
     * getYehuaFeed and compared with AROUND_TYPE and MY_FRIENDS_TYPE.
     */
    public static YehuaListFragment newInstance(String type) {
        YehuaListFragment f = new YehuaListFragment();
        Bundle arg = new Bundle();
        arg.putString("type", type);
        f.setArguments(arg);
        return f;
    }

    @Override
    protected void afterInit() {
        if (created && userVisible && shouldLoad) {
            loadData();
            // Clearing the flag stops each later onVisible call from reloading the feed.
            shouldLoad = false;
        }
    }

    @Override
    protected void initData() {
        activity = (BaseActivity) getActivity();
        // The cast requires this fragment to be hosted by YehuaTabFragment, because
        // checkCanDoRefresh reads that fragment's scrollOffset.
        parentFragment = (YehuaTabFragment) getParentFragment();
        // Registration here is matched by unregister in onDestroyView, so events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        type = getArguments().getString("type");
        initViews();
        new DividerDecoration(recyclerView).leftMargin(50).height(8).build();

        emptyView = findView(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_yehua), R.drawable.ic_noyehua);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        PtrDefaultHandler ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the parent's AppBarLayout offset is 0, which
                // means the banner header is fully expanded. At any other offset the gesture is
                // left to the collapsing header.
                return parentFragment.scrollOffset == 0 && super.checkCanDoRefresh(frame, content, header);
            }
        };
        ptrFrame.setPtrHandler(ptrHandler);

        recyclerView.setItemAnimator(new YehuaItemAnimator());

        adapter = new YehuaListAdapter(recyclerView, (BaseActivity) getActivity());
        // The Around feed first shows the JSON cached from its last page-1 response, before the
        // network load replaces it. Other feed types start empty.
        String data = CacheManager.getInstance(getActivity()).getString("yehua");
        if (data != null && YehuaTabFragment.AROUND_TYPE.equals(type)) {
            Gson gson = new Gson();
            // This local type shadows the field. The TypeToken keeps the generic element type so
            // Gson can rebuild the nested MetaData list.
            Type type = new TypeToken<List<MetaData<Yehua, OneResultResponse>>>() {
            }.getType();
            List<MetaData<Yehua, OneResultResponse>> d1 = gson.fromJson(data, type);
            adapter.setData(d1);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setOnLoadListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_refresh_load_view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaPraiseEvent(StatusMessage message) {
        if (selectedPosition != -1) {
            // A StatusMessage carries a yehua id in message and the new like state in success. The
            // like flag and count are changed to match, then only that row is redrawn.
            MetaData<Yehua, OneResultResponse> metaData = adapter.getData().get(selectedPosition);
            if (metaData.getData().getId().equals(message.message)) {
                metaData.getMeta().setResult(message.success);
                if (message.success) {
                    metaData.getData().addLikeCount();
                } else {
                    metaData.getData().deleteLikeCount();
                }
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaCommentEvent(StatusText text) {
        if (selectedPosition != -1) {
            // Same pattern for comments: success adds one to the comment count of the matching
            // item and failure removes one.
            MetaData<Yehua, OneResultResponse> metaData = adapter.getData().get(selectedPosition);
            if (metaData.getData().getId().equals(text.message)) {
                if (text.success) {
                    metaData.getData().addCommentCount();
                } else {
                    metaData.getData().deleteCommentCount();
                }
                adapter.notifyItemChanged(selectedPosition);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaChangeEvent(YehuaResult yehuaResult) {
        // A successful result puts the new item at the top of every feed except MyFriends and
        // scrolls to it. An unsuccessful result removes the selected item, but only when its id
        // equals the event's message.
        if (yehuaResult.success) {
            if (!type.equals(YehuaTabFragment.MY_FRIENDS_TYPE)) {
                adapter.insertFirst(yehuaResult.data);
                recyclerView.scrollToPosition(0);
            }
        } else {
            if (selectedPosition != -1) {
                MetaData<Yehua, OneResultResponse> metaData = adapter.getData().get(selectedPosition);
                if (metaData.getData().getId().equals(yehuaResult.message)) {
                    adapter.removeAt(selectedPosition);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlackEvent(UploadParams userEvent) {
        // The feed is reloaded from page 1 one second after the event, whatever UploadParams it
        // carries.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.log("拉黑，重新获取夜话");
                refresh();
            }
        }, 1000L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        // The subscriber gets ptrFrame and recyclerView, and each response goes to handleResponse.
        ErrorSubscriber<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<MetaData<Yehua, OneResultResponse>>, Page> response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                // Page 1 is never lowered. For example, a failure on page 3 sets page to 2, so the
                // next onLoadMore asks for page 3 again.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void handleResponse(MetaData<List<MetaData<Yehua, OneResultResponse>>, Page> response) {
                List<MetaData<Yehua, OneResultResponse>> responseData = response.getData();
                // Page 1 replaces the adapter contents, and for Around it also rewrites the cache
                // read in initData. Later pages are appended.
                if (page == 1) {
                    if (YehuaTabFragment.AROUND_TYPE.equals(type)) {
                        CacheManager.getInstance(getActivity()).put("yehua", new Gson().toJson(responseData));
                    }
                    adapter.setData(responseData);
                } else {
                    adapter.addAllLast(responseData);
                }
                // The response's pagination entity is handed to LoadRecyclerView each time.
                Page.PageEntity pageEntity = response.getMeta().getPagination();
                recyclerView.setPageEntity(pageEntity);
            }
        };
        // The request uses the current type, page and params. addSubscription passes the
        // subscriber to the base fragment.
        ApiClient.getInstance().getYehuaFeed(type, page, params).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Filter codes are popup positions kept as strings by YehuaTabFragment. "2" maps to gender 1,
     * "4" to gender 2, and "3" adds the current user's lat and lng, while other codes add nothing.
     * For example, ["1","4"] gives {gender=2}. The adapter is cleared first so old items vanish
     * before the new response arrives.
     */
    public void applyFilters(List<String> filters) {
        params.clear();
        adapter.clearData();
        for (String f : filters) {
            if ("2".equals(f)) {
                params.put("gender", 1);
            } else if ("4".equals(f)) {
                params.put("gender", 2);
            }

            if ("3".equals(f)) {
                params.put("lat", AppGlobals.currentUser.getLat());
                params.put("lng", AppGlobals.currentUser.getLng());
            }
        }
        refresh();
    }
    /**
     * Works like applyFilters but takes one of the TYPE_* ints, so gender and distance are
     * exclusive here.
     */
    public void applyFilterType(int filterType) {
        params.clear();
        adapter.clearData();
        if (filterType == TYPE_MALE) {
            params.put("gender", 1);
        } else if (filterType == TYPE_FEMALE) {
            params.put("gender", 2);
        } else if (filterType == TYPE_DISTANCE) {
            params.put("lat", AppGlobals.currentUser.getLat());
            params.put("lng", AppGlobals.currentUser.getLng());
        }
        refresh();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The position is recorded before anything else, so the event handlers can find this item
        // when the detail screen reports back.
        selectedPosition = position;
        MetaData<Yehua, OneResultResponse> yehuaMetaData = (MetaData<Yehua, OneResultResponse>) adapter.getItem(position);
        // An item whose id is still null only shows the publicing toast. Otherwise the detail
        // screen opens with the item and its current like flag.
        if (yehuaMetaData.getData().getId() == null) {
            showToastRes(R.string.publicing);
        } else {
            YehuaDetailActivity.launch(getActivity(), yehuaMetaData.getData(), yehuaMetaData.getMeta().isResult());
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        MetaData<Yehua, OneResultResponse> yehuaMetaData = (MetaData<Yehua, OneResultResponse>) adapter.getData().get(position);
        switch (childView.getId()) {
            case R.id.iv_avatar:
                // For an anonymous item the avatar tap behaves as an item tap and does not open a
                // user profile.
                if (yehuaMetaData.getData().isAnonymous()) {
                    onRVItemClick(parent, childView, position);
                } else {
                    User user = yehuaMetaData.getData().getUser();
                    UserActivity.start(getActivity(), user.getId(), user.getThumAvatar(), user.getNickname(),childView);
                }
                break;

            case R.id.tv_distance:
            case R.id.tv_address:
                openBarDetail(yehuaMetaData.getData().getBar_id());
                break;

            case R.id.ll_like:
                if (yehuaMetaData.getData().getId() == null) {
                    showToastRes(R.string.publicing);
                } else {
                    // A tap on an item that is already liked does nothing, so the count cannot be
                    // raised twice.
                    if (!yehuaMetaData.getMeta().isResult()) {
                        likeItem(yehuaMetaData, position);
                    }
                }
                break;
        }
    }

    private void openBarDetail(String bar_id) {
        BarInfo barInfo = new BarInfo();
        barInfo.setId(bar_id);
        BarDetailActivity.start(activity, barInfo);
    }

    private void likeItem(MetaData<Yehua, OneResultResponse> yehuaMetaData, int position) {
        // The like is applied at once: the count goes up, the flag is set and the row is redrawn
        // with the "action_like" payload. Only then is the request sent. onNext ignores the reply,
        // and a failure goes to ErrorSubscriber without undoing the local change.
        MobclickAgent.onEvent(getActivity(), "UMengAnalytics_NightTalk_Click_Like");
        yehuaMetaData.getData().addLikeCount();
        yehuaMetaData.getMeta().setResult(true);
        adapter.notifyItemChanged(position, "action_like");

        ErrorSubscriber<Object> suscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }
        };
        ApiClient.getInstance().likeYehua(yehuaMetaData.getData().getId()).subscribe(suscriber);
        addSubscription(suscriber);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    @Override
    public void onRetry() {
        refresh();
    }

    private void refresh() {
        // Every full reload goes through here, so it always starts again from page 1 with the
        // current params.
        page = 1;
        loadData();
    }

    @Override
    protected void onVisible() {
        // Delegating to afterInit makes the first visible moment after creation trigger the
        // deferred load.
        afterInit();
    }
}
