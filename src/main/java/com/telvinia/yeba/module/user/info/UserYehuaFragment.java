/*
 * Shows a paged list of one user's Yehua items inside a UserYehuaActivity and keeps the rows in
 * step with like, comment and publish events posted over EventBus. initData wires the
 * LoadRecyclerView, empty view and adapter, and loadYehua then fetches the page held in the page
 * field. Its subscriber either replaces the adapter data on page 1 or appends to it on later
 * pages. Load-more raises page before fetching, retry resets it to 1, and a failed load steps it
 * back. selectedPosition remembers the row last opened in the detail screen, so events carrying
 * that item's id can update the matching row.
 */
package com.telvinia.yeba.module.user.info;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.customView.LinearDividerDecoration;
import com.telvinia.yeba.module.user.activity.UserYehuaActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaDetailActivity;
import com.telvinia.yeba.module.yehua.adapter.YehuaItemAnimator;
import com.telvinia.yeba.module.yehua.adapter.YehuaListAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.params.StatusMessage;
import com.obdanex.yebabase.bean.params.StatusText;
import com.obdanex.yebabase.bean.params.YehuaResult;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserYehuaFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    private YehuaListAdapter adapter;
    private UserYehuaActivity userActivity;
    /**
     * -1 means no row has been opened yet, and the event handlers skip their lookup in that case.
     */
    private int selectedPosition = -1;
    /**
     * Page number sent with the next request, starting at 1; the subscriber branches on it to
     * choose between replacing and appending.
     */
    private int page = 1;
    /**
     * True when the profile shown belongs to the signed-in user; it picks the request argument and
     * decides whether new-item events are applied.
     */
    private boolean isSelf;
    private List<MetaData<Yehua,OneResultResponse>> yehuaList = new ArrayList<MetaData<Yehua,OneResultResponse>>();

    @Override
    protected void afterInit() {
        // Unregistered in onDestroy, so the three @Subscribe handlers only run between these two
        // calls.
        EventBus.getDefault().register(this);
        loadYehua();
        shouldLoad = false;
    }

    private void loadYehua() {
        ErrorSubscriber subscriber = new ErrorSubscriber(recyclerView) {
            @Override
            public void onNext(Object obj) {
                handleYehuaPage((MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>) obj);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment made by onLoadMore so the next scroll asks for the same
                // page again; for example, if page 3 fails, page goes back to 2 and the next
                // load-more requests 3 again. Page 1 is left as it is.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void handleYehuaPage(MetaData<List<MetaData<Yehua, OneResultResponse>>, Page> yehuaPageResult) {
                List<MetaData<Yehua, OneResultResponse>> data = yehuaPageResult.getData();
                // Pagination is read from the response before filtering, so it reflects the
                // server's page even when anonymous rows are dropped.
                Page.PageEntity pageEntity = yehuaPageResult.getMeta().getPagination();
                recyclerView.setPageEntity(pageEntity);
                // anonymous posts are only shown to their own author
                Observable.from(data).filter(new Func1<MetaData<Yehua, OneResultResponse>, Boolean>() {
                    @Override
                    public Boolean call(MetaData<Yehua, OneResultResponse> datas) {
                        Yehua yehua = datas.getData();
                        // For example, a page of 10 items with 2 anonymous ones by other users
                        // leaves 8 rows.
                        return !yehua.isAnonymous() || yehua.getUser_id().equals(AppGlobals.currentUser.getId());
                    }
                }).toList().subscribe(new Action1<List<MetaData<Yehua, OneResultResponse>>>() {
                    @Override
                    public void call(List<MetaData<Yehua, OneResultResponse>> yehuaList) {
                        addYehuaList(yehuaList);
                    }

                    public void addYehuaList(List<MetaData<Yehua, OneResultResponse>> datas) {
                        // Page 1 replaces all rows, so a first load or a retry discards stale
                        // data; later pages are added at the end.
                        if (page == 1) {
                            adapter.setData(datas);
                        } else {
                            adapter.addAllLast(datas);
                        }
                    }
                });
            }
        };
        // Asks for the target user's items on the current page, passing "" as the second argument
        // on one's own profile and "0" otherwise.
        ApiClient.getInstance().getYehuaList(userActivity.getTargetUser().getId(), isSelf ? "" : "0", page).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initData() {
        // The host must be a UserYehuaActivity or the cast fails; userActivity, isSelf and adapter
        // set here are all read by loadYehua.
        userActivity = (UserYehuaActivity) getActivity();
        isSelf = userActivity.getTargetUser().getId().equals(AppGlobals.currentUser.getId());
        recyclerView = (LoadRecyclerView) findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LinearDividerDecoration(getActivity()));
        recyclerView.setItemAnimator(new YehuaItemAnimator());

        emptyView = (EmptyView) findView(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_yehua_me), R.drawable.ic_noyehua);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);

        adapter = new YehuaListAdapter(recyclerView,(BaseActivity) getActivity());
        // The adapter starts on the empty yehuaList, and the first loaded page replaces it through
        // setData.
        adapter.setData(yehuaList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setOnLoadListener(this);
        new DividerDecoration(recyclerView).leftMargin(8).rightMargin(8).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_yehua;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        MetaData<Yehua, OneResultResponse> yehua = adapter.getData().get(position);
        // An item without an id is not opened; only a toast is shown.
        if (yehua.getData().getId() == null) {
            showToastRes(R.string.publicing);
            return;
        }
        // Remembered so that later like, comment or removal events for this item can find its row.
        selectedPosition = position;
        // The meta result flag is passed along; this class also treats that flag as the liked
        // state.
        YehuaDetailActivity.launch(getActivity(), yehua.getData(), adapter.getItem(position).getMeta().isResult());
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View itemView, int position) {
        switch (itemView.getId()) {
            case R.id.ll_like:
                MetaData<Yehua, OneResultResponse> yehua = adapter.getData().get(position);
                if (yehua.getData().getId() == null) {
                    showToastRes(R.string.publicing);
                    return;
                }
                // Only unliked items send a like request, so tapping an item that is already liked
                // does nothing.
                if (!yehua.getMeta().isResult()) {
                    likeYehua(yehua, position);
                }
                break;
        }
    }

    private void likeYehua(final MetaData<Yehua,OneResultResponse> data, final int position) {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                // On success the row is marked liked and its count is raised locally rather than
                // reloaded. The String payload makes YehuaItemAnimator play its like animation on
                // that row.
                data.getMeta().setResult(true);
                Yehua yehua = data.getData();
                yehua.addLikeCount();
                adapter.notifyItemChanged(position, YehuaItemAnimator.ACTION_YEHUA_LIKE);
            }
        };
        ApiClient.getInstance().likeYehua(data.getData().getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onLoadMore() {
        // Raised before loading; onError lowers it again if the request fails.
        page++;
        loadYehua();
    }

    public void handleYehuaResult(YehuaResult yehuaResult) {
        // On success the new item is inserted at the top and shown. Otherwise message is read as
        // an item id, and the selected row is removed only if its id matches.
        if (yehuaResult.success) {
            adapter.insertFirst(yehuaResult.data);
            recyclerView.scrollToPosition(0);
        } else if (selectedPosition != -1 && adapter.getData().get(selectedPosition).getData().getId().equals(yehuaResult.message)) {
            adapter.removeAt(selectedPosition);
        }
    }

    /**
     * Copies a like or unlike made elsewhere onto the selected row: the result flag takes success,
     * and the count goes up on success and down otherwise. No row other than selectedPosition is
     * checked.
     */
    public void handleStatusMessage(StatusMessage statusMessage) {
        if (selectedPosition != -1) {
            MetaData<Yehua, OneResultResponse> yehua = adapter.getData().get(selectedPosition);
            if (yehua.getData().getId().equals(statusMessage.message)) {
                yehua.getMeta().setResult(statusMessage.success);
                if(statusMessage.success){
                    yehua.getData().addLikeCount();
                }else{
                    yehua.getData().deleteLikeCount();
                }
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * Same matching as handleStatusMessage, but only the comment count of the selected row is
     * raised or lowered.
     */
    public void handleStatusText(StatusText statusText) {
        if (selectedPosition != -1) {
            MetaData<Yehua, OneResultResponse> yehua = adapter.getData().get(selectedPosition);
            if (yehua.getData().getId().equals(statusText.message)) {
                if(statusText.success){
                    yehua.getData().addCommentCount();
                }else{
                    yehua.getData().deleteCommentCount();
                }
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    @Override
    public void onRetry() {
        // Retry starts again from page 1, so the loaded rows are replaced rather than extended.
        page = 1;
        loadYehua();
    }

    @Override
    protected void onVisible() {
        afterInit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaChangeEvent(YehuaResult yehuaResult) {
        // Publish and removal events only change the list on the user's own profile.
        if (isSelf) {
            handleYehuaResult(yehuaResult);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaCommentEvent(StatusText statusText) {
        handleStatusText(statusText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaLikeEvent(StatusMessage statusMessage) {
        handleStatusMessage(statusMessage);
    }
}
