/*
 * Shows a paged bill list for one of two ledgers, chosen by the type extra: money bills or YB
 * bills, each with its own adapter and API call. initToolbar reads the type, creates only the
 * matching adapter, and builds a three-entry filter popup that opens from the toolbar. initViews
 * sends one request for the current filter and page. Refresh, load-more, retry and filter
 * selection change page or selectedIndex and then call it again. Responses replace the list on
 * page 1 and append otherwise, and failures roll page back.
 */
package com.telvinia.yeba.module.money.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.OccupyPopup;
import com.telvinia.yeba.module.money.adapter.BillAdapter;
import com.telvinia.yeba.module.money.adapter.YBBillAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Bill;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.YBBill;
import com.obdanex.yebabase.view.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MoneyDetailActivity extends BaseActivity implements View.OnClickListener, OccupyPopup.OnItemSelectListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Values for the type extra; launch stores one of them under TYPE_KEY.
     */
    public static final String MONEY_TYPE = "money_type";
    public static final String YB_TYPE = "yb_type";
    private static final String TYPE_KEY = "type";
    /**
     * Index into filterItems of the active filter; 0 is the first entry added.
     */
    private int selectedIndex = 0;
    private OccupyPopup filterDialog;
    private List<Item> filterItems;
    /**
     * Read from the intent in initToolbar; it must be non-null there because equals is called on
     * it directly.
     */
    private String type;
    private int page = 1;
    private LinearLayout toolbarLayout;
    private BillAdapter moneyAdapter;
    private YBBillAdapter ybAdapter;

    @Override
    protected void initViews() {
        // Only the two known types send a request; any other value leaves the list untouched.
        if (type.equals(MONEY_TYPE)) {
            ErrorSubscriber<MetaData<List<NewResponse<Bill>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<NewResponse<Bill>>, Page>>(
                    refreshLayout, recyclerView) {
                @Override
                public void onNext(MetaData<List<NewResponse<Bill>>, Page> data) {
                    handleData(data);
                }

                @Override
                public void onError(Throwable e) {
                    if (page > 1) {
                        page--;
                    }
                    super.onError(e);
                }

                public void handleData(MetaData<List<NewResponse<Bill>>, Page> data) {
                    if (page == 1) {
                        moneyAdapter.setData(data.getData());
                    } else {
                        moneyAdapter.addAllLast(data.getData());
                    }
                    Page.PageEntity pageEntity = data.getMeta().getPagination();
                    MoneyDetailActivity.this.recyclerView.setPageEntity(pageEntity);
                }
            };
            // The selected filter's description is sent with the page number, so the filter choice
            // reaches the server.
            ApiClient.getInstance().getBillList(filterItems.get(selectedIndex).getDescription(), page).subscribe(subscriber);
            addSubscription(subscriber);
        } else if (type.equals(YB_TYPE)) {
            ErrorSubscriber<MetaData<List<NewResponse<YBBill>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<NewResponse<YBBill>>, Page>>(
                    refreshLayout, recyclerView) {
                @Override
                public void onNext(MetaData<List<NewResponse<YBBill>>, Page> data) {
                    handleData(data);
                }

                @Override
                public void onError(Throwable e) {
                    if (page > 1) {
                        page--;
                    }
                    super.onError(e);
                }

                public void handleData(MetaData<List<NewResponse<YBBill>>, Page> data) {
                    if (page == 1) {
                        ybAdapter.setData(data.getData());
                    } else {
                        ybAdapter.addAllLast(data.getData());
                    }
                    Page.PageEntity pageEntity = data.getMeta().getPagination();
                    MoneyDetailActivity.this.recyclerView.setPageEntity(pageEntity);
                }
            };
            // Same flow as the money branch, but against the YB ledger and ybAdapter.
            ApiClient.getInstance().getYbBillList(filterItems.get(selectedIndex).getDescription(), page).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbarLayout = (LinearLayout) getView2(R.id.ll_toolbar);
        // The type has to be read before the adapter choice below and before any initViews call.
        type = getIntent().getStringExtra(TYPE_KEY);
        initRecyclerView();
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_record), R.drawable.ic_noattention);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setOnLoadListener(this);
        DividerDecoration.Builder divider = new DividerDecoration.Builder(recyclerView);
        divider.setDrawable(R.drawable.diver_marginleft15_windowbg).build();
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                initViews();
            }
        });
        // Any type other than MONEY_TYPE gets the YB adapter, so exactly one of the two adapter
        // fields is non-null.
        if (type.equals(MONEY_TYPE)) {
            moneyAdapter = new BillAdapter(recyclerView);
            recyclerView.setAdapter(moneyAdapter);
        } else {
            ybAdapter = new YBBillAdapter(recyclerView);
            recyclerView.setAdapter(ybAdapter);
        }

        // The order matters: positions 0, 1 and 2 here are the indices that onItemSelected and
        // selectedIndex use.
        filterItems = new ArrayList<>(3);
        filterItems.add(new Item(0, getString(R.string.all)));
        filterItems.add(new Item(0, getString(R.string.income)));
        filterItems.add(new Item(0, getString(R.string.expend)));
        toolbarLayout.setOnClickListener(this);
        // The popup is anchored to the title view.
        filterDialog = new OccupyPopup(titleView);
        filterDialog.setItems(filterItems);
        filterDialog.setOnItemSelectListener(this);
        filterDialog.setSelectedIndex(0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.money_all);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money_detail;
    }

    public static void launch(BaseActivity activity, String type) {
        Intent intent = new Intent(activity, MoneyDetailActivity.class);
        intent.putExtra(TYPE_KEY, type);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_toolbar:
                // The popup is placed using the bottom edge of the tapped toolbar layout.
                filterDialog.showAtTop(v.getBottom());
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // while the filter popup is showing, a touch only dismisses it
        boolean result = false;
        // The null check covers touches that arrive before initToolbar has created the popup.
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        // Returning false for the dismissing touch means no view receives it, so a tap outside the
        // popup does not also trigger the control underneath.
        return result;
    }

    @Override
    public void onLoadMore() {
        // Example: at page 3, a failed request for page 4 brings page back to 3 in onError.
        page++;
        initViews();
    }

    @Override
    public void onRetry() {
        // Retries with the current page and filter unchanged.
        initViews();
    }

    @Override
    public void onItemSelected(int position) {
        // The title shows the chosen filter's description.
        titleView.setText(filterItems.get(position).getDescription());
        page = 1;
        // Must be set before the initViews call below, which reads it to pick the filter.
        selectedIndex = position;
        filterDialog.setSelectedIndex(position);
        // Only one adapter exists for a given type, and the null checks let the same code serve
        // both. Clearing empties the list before the first page of the new filter arrives.
        if (moneyAdapter != null) {
            moneyAdapter.clearData();
        }
        if (ybAdapter != null) {
            ybAdapter.clearData();
        }
        initViews();
    }
}
