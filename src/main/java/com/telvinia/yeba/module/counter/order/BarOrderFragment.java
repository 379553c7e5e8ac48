/*
 * Shows one tab of table orders in a paged, pull-to-refresh list and lets the user act on each
 * order through dialogs. The first time the tab is visible, afterInit maps the tab type to a
 * status filter. loadData then fetches the user's marketers if the global list is still null and
 * stores them, before requestOrders pulls a page of orders. Whether that global list is empty
 * decides which order endpoint is used and what the confirm and contact buttons do. Consume and
 * unsubscribe update the affected row locally and post an IntPair on EventBus, and updateUI in the
 * other tabs reacts by clearing and reloading page 1.
 */
package com.telvinia.yeba.module.counter.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.dialog.MessageDialog;
import com.telvinia.yeba.dialog.TableMenuDialog;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.counter.adapter.BarOrderAdapter;
import com.telvinia.yeba.module.counter.activity.PayInformationActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarMarketer;
import com.obdanex.yebabase.bean.gsonbean.BarOrder;
import com.obdanex.yebabase.bean.gsonbean.Marketer;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.TableMenu;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.bean.params.IntPair;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BarOrderFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener,
        EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Tab kinds passed to newInstance. Each TYPE_STATUS_n becomes the status string "n" in
     * afterInit, while TYPE_ALL leaves status null.
     */
    public static final int TYPE_ALL = 100;
    public static final int TYPE_STATUS_1 = 101;
    public static final int TYPE_STATUS_2 = 102;
    public static final int TYPE_STATUS_3 = 103;
    public static final int TYPE_STATUS_4 = 104;

    /** 退订成功 */
    public static final int EVENT_UNSUBSCRIBED = 453;
    /**
     * Event codes travel as IntPair.first on the EventBus. IntPair.second carries the type of the
     * tab that posted, which updateUI compares with its own type.
     */
    public static final int EVENT_SUBSCRIBED = 454;
    /** 消耗成功 */
    public static final int EVENT_CONSUMED = 455;

    /**
     * Read from the arguments in afterInit. It decides the status filter and how updateUI and the
     * success handlers treat this tab.
     */
    private int type;
    /**
     * Stays null for TYPE_ALL, and that null is passed straight to the order requests.
     */
    private String status;

    private BarOrderAdapter orderAdapter;
    private TableMenuDialog tableMenuDialog;

    private ChooseDialog2 unsubscribeDialog;
    private ChooseDialog2 consumeDialog;
    private MessageDialog consumeSucceedDialog;
    private MessageDialog unsubscribeSucceedDialog;
    private ChooseDialog2 contactDialog;

    /**
     * 1-based page of the order list. Pull-to-refresh and refreshList reset it to 1, onLoadMore
     * increments it, and onOrdersLoaded reads it to choose between replacing and appending.
     */
    private int page = 1;

    /**
     * The type goes into the fragment arguments so afterInit can read it back, including after the
     * system recreates the fragment.
     */
    public static BarOrderFragment newInstance(int type) {
        BarOrderFragment f = new BarOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_refresh_load_view;
    }

    @Override
    protected void initData() {
        // 注册订阅
        EventBus.getDefault().register(this);

        initViews();
        
        emptyView = (EmptyView) findView(R.id.tv_empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);
        emptyView.setOnErrorRetryListener(this);

        recyclerView.setOnLoadListener(this);
        // Pull-to-refresh restarts paging at page 1, so onOrdersLoaded replaces the list instead
        // of appending to it.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestOrders();
            }
        });
    }
    
    @Override
    protected void afterInit() {
        // Loads only once the view exists and the tab is visible. onVisible re-enters here, so
        // shouldLoad is cleared first to stop a second load when the tab is shown again.
        if (created && userVisible && shouldLoad) {
            shouldLoad = false;
            
            // A missing argument falls back to TYPE_ALL, which matches no case below and keeps
            // status null.
            type = getArguments().getInt("type", TYPE_ALL);
            switch (type) {
                case TYPE_STATUS_1:
                    status = "1";
                    break;
                case TYPE_STATUS_2:
                    status = "2";
                    break;
                case TYPE_STATUS_3:
                    status = "3";
                    break;
                case TYPE_STATUS_4:
                    status = "4";
                    break;
            }
            loadData();
        }
    }

    /**
     * A non-null marketer list, even an empty one, counts as already loaded. Only null triggers
     * the marketer request, whose handler then sets up the adapter and requests orders itself.
     */
    private void loadData() {
        if (AppGlobals.currentUser.getBarMarketers() != null) {
            requestOrders();
            setupAdapter();
        } else {
            loadBarMarketers();
        }
    }

    private void setupAdapter() {
        orderAdapter = new BarOrderAdapter(recyclerView);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setEmptyView(emptyView);
        orderAdapter.setOnRVItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);
    }

    private void loadBarMarketers() {
        ErrorSubscriber<List<Marketer>> subscriber = new ErrorSubscriber<List<Marketer>>() {
            @Override
            public void onNext(List<Marketer> marketers) {
                onMarketersLoaded(marketers);
            }

            // Each Marketer becomes a BarMarketer pair of bar id and marketer id, stored on the
            // global current user so hasNoBarMarketers and requestOrders see it. An empty response
            // stores an empty list, which makes requestOrders use getOrderPage.
            public void onMarketersLoaded(List<Marketer> marketers) {
                // 保存酒吧ID与营销人员ID
                List<BarMarketer> barMarketers = new ArrayList<>();
                for (Marketer marketer : marketers) {
                    barMarketers.add(new BarMarketer(marketer.getBar_id(), marketer.getId()));
                }
                AppGlobals.currentUser.setBarMarketers(barMarketers);
                setupAdapter();
                requestOrders();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                emptyView.setState(0);
            }
        };
        ApiClient.getInstance().getMarketers(AppGlobals.currentUser.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void requestOrders() {
        ErrorSubscriber<MetaData<List<BarOrder>, Page>> subscriber = new ErrorSubscriber<
                MetaData<List<BarOrder>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<BarOrder>, Page> data) {
                onOrdersLoaded(data);
            }

            public void onOrdersLoaded(MetaData<List<BarOrder>, Page> data) {
                // Page 1 replaces the adapter data and any later page appends. The pagination from
                // meta is then handed to the list.
                if (page == 1) {
                    orderAdapter.setData(data.getData());
                } else {
                    orderAdapter.addAllLast(data.getData());
                }
                recyclerView.setPageEntity(data.getMeta().getPagination());
            }
        };

        ApiClient api = ApiClient.getInstance();
        // Without marketer entries, orders come from getOrderPage filtered by status. With them,
        // the orders of every listed marketer are fetched in one call.
        if (hasNoBarMarketers()) {
            api.getOrderPage(status, page).subscribe(subscriber);
        } else {
            // The marketer ids are joined with commas and the trailing comma is cut. For example,
            // ids 7 and 9 give "7,9," and then "7,9".
            String ids = "";
            for (BarMarketer barMarketer : AppGlobals.currentUser.getBarMarketers()) {
                ids += barMarketer.marketerID + ",";
            }
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);
            }
            api.getBarOrderByStatus(ids, status, page).subscribe(subscriber);
        }
        addSubscription(subscriber);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        BarOrder order = orderAdapter.getData().get(position);
        TableMenu menu = order.getTable_menu();
        if (menu == null) {
            showToast("数据出现错误");
        } else {
            // One TableMenuDialog is created lazily and reused, and only its menu is swapped
            // before each show.
            if (tableMenuDialog == null) {
                tableMenuDialog = new TableMenuDialog();
            }
            tableMenuDialog.setMenu(menu);
            tableMenuDialog.show(getChildFragmentManager(), "table_menu");
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.tv_confirm:
                // For a user with no marketer entries, the confirm button opens
                // PayInformationActivity for the order. Otherwise it asks whether to consume the
                // order.
                if (hasNoBarMarketers()) {
                    // 预约
                    openPayInformation(position);
                } else {
                    // 消耗
                    confirmConsume(position);
                }
                break;
            case R.id.tv_contact:
                // 联系
                contactBar(position);
                break;
            case R.id.tv_unsubscribe:
                // 退订
                confirmUnsubscribe(position);
                break;
            case R.id.tv_subscribe:
                // 预约特别问题
                openSubscribeProblem(position);
                break;
            case R.id.fl_bar:
                openBarDetail(position);
                break;
        }
    }

    /**打开商家详情*/
    private void openBarDetail(int position) {
        BarOrder order = orderAdapter.getData().get(position);
        // Copies the order's table_bar_list onto its Bar before passing the Bar to
        // BarDetailActivity. This changes the Bar object held in the adapter data.
        order.getBar().setTable_bar_list(order.getTable_bar_list());
        BarDetailActivity.start(getActivity(), order.getBar());
    }

    /**预约时的特别问题*/
    private void openSubscribeProblem(int position) {
        // When ConfigUtils.isVideoEnabled() is false, only the table_closed toast is shown.
        if (!ConfigUtils.isVideoEnabled()) {
            showToastRes(R.string.table_closed);
            return;
        }
        BarOrder order = orderAdapter.getData().get(position);
        // The address is table_bar_list followed directly by "barId=" and the bar id, with no
        // separator added, and the page opens without a toolbar.
        WebViewUrl url = new WebViewUrl(null, order.getTable_bar_list() + "barId=" + order.getBar_id());
        url.setShowToolbar(false);
        ProblemActivity.startFromActivity(getActivity(), url);
    }

    private void contactBar(int position) {
        BarOrder order = orderAdapter.getData().get(position);
        // 拨打电话
        String content;
        final String phoneNumber;
        // The user side dials the table marketer's mobile, or the bar's phone when the order has
        // no marketer. The marketer side dials the ordering user's mobile. phoneNumber is final
        // because the confirm listener captures it.
        if (hasNoBarMarketers()) {
            Marketer marketer = order.getTable_marketer();
            phoneNumber = marketer == null ? order.getBar().getPhone() : marketer.getMobile();
            content = getString(R.string.order_confirm_contact_bar);
        } else {
            phoneNumber = order.getUser_mobile();
            content = getString(R.string.order_confirm_contact_ta);
        }
        // A new dialog is built on every tap and replaces the previous reference.
        contactDialog = new ChooseDialog2();
        contactDialog.setTitle(getString(R.string.hint))
                .setDesc(content)
                .setDescColor(R.color.white)
                .setListener(new BaseRedPacketDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputValue) {
                        dialPhone(phoneNumber);
                    }
                });
        contactDialog.setTitle2(getString(R.string.confirm))
                .setButtonText(getString(R.string.cancel))
                .setShowTopBar(false);
        contactDialog.show(getChildFragmentManager(), "contact");
    }

    /**
     * position is captured when the dialog opens and used unchanged when the user confirms.
     */
    private void confirmConsume(final int position) {
        consumeDialog = new ChooseDialog2();
        consumeDialog.setTitle(getString(R.string.hint))
                .setDesc(getString(R.string.order_consume_confirm))
                .setDescColor(R.color.white)
                .setListener(new BaseRedPacketDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputValue) {
                        consumeOrder(position);
                    }
                });
        consumeDialog.setTitle2(getString(R.string.confirm))
                .setButtonText(getString(R.string.cancel))
                .setShowTopBar(false);
        consumeDialog.show(getChildFragmentManager(), "consume");
    }

    private void consumeOrder(final int position) {
        ErrorSubscriber<Object> consumeSubscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                // The all tab keeps the row and sets its status to 3 in place, the TYPE_STATUS_2
                // tab removes the row, and other tabs leave their rows as they are.
                if (type == TYPE_ALL) {
                    orderAdapter.getData().get(position).setStatus(3);
                    orderAdapter.notifyItemChanged(position);
                } else if (type == TYPE_STATUS_2) {
                    orderAdapter.removeAt(position);
                }
                // Posting this tab's own type lets updateUI in this same registered instance skip
                // the refresh.
                EventBus.getDefault().post(new IntPair(EVENT_CONSUMED, type));
            }
        };
        BarOrder order = orderAdapter.getData().get(position);
        ApiClient.getInstance()
                .consumeTableOrder(order.getId(), order.getBar_id())
                .subscribe(consumeSubscriber);
    }

    private void openPayInformation(int position) {
        BarOrder order = orderAdapter.getData().get(position);
        PayInformationActivity.start(getActivity(), order);
    }

    private void dialPhone(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in, and the user still starts the
        // call.
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    private void confirmUnsubscribe(final int position) {
        unsubscribeDialog = new ChooseDialog2();
        unsubscribeDialog.setTitle(getString(R.string.hint))
                .setDesc(getString(R.string.table_unsubscribe))
                .setDescColor(R.color.white)
                .setListener(new BaseRedPacketDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputValue) {
                        unsubscribeOrder(position);
                    }
                });
        unsubscribeDialog.setTitle2(getString(R.string.confirm))
                .setButtonText(getString(R.string.cancel));
        unsubscribeDialog.show(getChildFragmentManager(), "unsubscribe");
    }

    private void unsubscribeOrder(final int position) {
        ErrorSubscriber<Object> unsubscribeSubscribe = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                showUnsubscribeSucceed();
                // The all tab keeps the row and sets its status to 4, and every other tab removes
                // the row.
                if (type == TYPE_ALL) {
                    orderAdapter.getData().get(position).setStatus(4);
                    orderAdapter.notifyItemChanged(position);
                } else {
                    orderAdapter.removeAt(position);
                }
                EventBus.getDefault().post(new IntPair(EVENT_UNSUBSCRIBED, type));
            }
        };
        ApiClient.getInstance().refundTableOrder(orderAdapter.getData().get(position).getId())
                .subscribe(unsubscribeSubscribe);
        addSubscription(unsubscribeSubscribe);
    }

    // 订单状态变化时刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(IntPair event) {
        // Refresh rules: an unsubscribe reloads the all and status-2 tabs except the sender, a
        // subscribe reloads the all, status-1 and status-2 tabs with no sender check, and a
        // consume reloads the all, status-2 and status-3 tabs except the sender. For example,
        // consuming in the status-2 tab posts (455, 102), so the all and status-3 tabs reload and
        // the sender does not.
        if (event.first == EVENT_UNSUBSCRIBED
                && (type == TYPE_ALL || type == TYPE_STATUS_2)
                && event.second != type) {
            // 退订
            refreshList();
        } else if (event.first == EVENT_SUBSCRIBED
                && (type == TYPE_ALL
                || type == TYPE_STATUS_2
                || type == TYPE_STATUS_1)) {
            refreshList();
        } else if (event.first == EVENT_CONSUMED
                && (type == TYPE_ALL
                || type == TYPE_STATUS_3
                || type == TYPE_STATUS_2) && type != event.second) {
            // 消耗成功
            refreshList();
        }
    }

    private void refreshList() {
        // A tab whose adapter was never set up ignores the event.
        if (orderAdapter == null) {
            return;
        }
        // The list is cleared and paging restarts at 1, so the reply replaces the list rather than
        // appending.
        orderAdapter.clearData();
        page = 1;
        requestOrders();
    }

    private void showConsumeSucceed() {
        // The dialog is created once and reused, and its title is set only on creation.
        if (consumeSucceedDialog == null) {
            consumeSucceedDialog = new MessageDialog();
            consumeSucceedDialog.setTitle(getString(R.string.order_consume_succeed));
        }
        consumeSucceedDialog.show(getChildFragmentManager(),"consume_succeed");
        // The dialog dismisses itself 3000 ms after showing. The null check guards the delayed
        // callback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (consumeSucceedDialog != null) {
                    consumeSucceedDialog.dismiss();
                }
            }
        }, 3000);
    }

    private void showUnsubscribeSucceed() {
        // Same pattern as showConsumeSucceed: the dialog is built once, shown, and dismissed after
        // 3000 ms.
        if (unsubscribeSucceedDialog == null) {
            unsubscribeSucceedDialog = new MessageDialog();
            unsubscribeSucceedDialog.setTitle(getString(R.string.order_unscribe_succeed));
        }
        unsubscribeSucceedDialog.show(getChildFragmentManager(),"consume_succeed");
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unsubscribeSucceedDialog != null) {
                    unsubscribeSucceedDialog.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Null or empty both mean the user side. This choice steers requestOrders, the confirm button
     * and contactBar.
     */
    private boolean hasNoBarMarketers() {
        return AppGlobals.currentUser.getBarMarketers() == null
                || AppGlobals.currentUser.getBarMarketers().size() == 0;
    }

    @Override
    public void onRetry() {
        // Retry repeats the first-load path, so it creates the adapter again.
        loadData();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request so onOrdersLoaded appends the new rows.
        page ++;
        requestOrders();
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register in initData, so a destroyed fragment receives no
        // order events.
        super.onDestroy();

        // 解除订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        // Re-runs afterInit, whose flags make it do nothing after the first load.
        afterInit();
    }
}
