/*
 * Shows a grid of the gifts a user has received, with a total amount that is visible only when
 * that user is the logged-in one. launchForUser passes a user id and bar id so the list is fetched
 * through ApiClient.getGiftStatistic. launchWithGifts passes a ready-made gift list and amount,
 * which initViews shows without a request. getTitleText reads userId and userName, initToolbar
 * reads the gifts and amount and wires up the views, and initViews either binds the passed data or
 * starts a fetch. Pull-to-refresh and the empty view's retry both call initSwipeBack again.
 */
package com.telvinia.yeba.module.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.gift.adapter.MyGiftAdapter;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity implements
        View.OnClickListener,EmptyView.OnErrorRetryListener {
    public static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_USER_NAME = "userName";
    private static final String EXTRA_BAR_ID = "barId";
    private static final String EXTRA_GIFTS = "gifts";
    private static final String EXTRA_MONEY = "money";
    private MyGiftAdapter giftAdapter;
    private TextView moneyView;
    private List<Gift> gifts;
    private double money;
    private String userId,userName,barId;

    @Override
    protected void initViews() {
        if (gifts!=null){
            giftAdapter.setDatas(gifts);
            moneyView.setText(getString(R.string.fill_total, money));
        }else {
            initSwipeBack();
        }
    }

    private void initSwipeBack(){
        // The subscriber is given the refresh layout and recycler view. The response is cast
        // unchecked to MetaData of a gift list and a DoubleResult, so a different payload would
        // fail with ClassCastException.
        ErrorSubscriber giftSubscriber = new ErrorSubscriber(refreshLayout,recyclerView) {
            @Override
            public void onNext(Object o) {
                showGifts((MetaData<List<Gift>, DoubleResult>) o);
            }
        };

        ApiClient.getInstance().getGiftStatistic(userId,barId).subscribe(giftSubscriber);
        // Registering the subscription with the base activity ties the request to the activity.
        addSubscription(giftSubscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // These extras are set only by launchWithGifts. In the launchForUser path gifts is null
        // and money is 0, so initViews fetches the list instead.
        gifts = getIntent().getParcelableArrayListExtra(EXTRA_GIFTS);
        money = getIntent().getDoubleExtra(EXTRA_MONEY,0);
        optionView.setImageResource(R.drawable.ic_problem);
        optionView.setVisibility(View.VISIBLE);
        optionView.setOnClickListener(this);
        moneyView = (TextView) getView2(R.id.tv_money);
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        recyclerView.setEmptyView(emptyView);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(null);

        refreshLayout = (YebaPtrFrameLayout) getView2(R.id.ptr_frame);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initSwipeBack();
            }
        });

        emptyView = (EmptyView) getView2(R.id.tv_empty);
        recyclerView.setEmptyView(emptyView);

        giftAdapter = new MyGiftAdapter(recyclerView);
        recyclerView.setAdapter((giftAdapter));
        // userId was read in getTitleText, so that method must run before this one or this line
        // throws NullPointerException.
        moneyView.setVisibility(userId.equals(AppGlobals.currentUser.getId())?View.VISIBLE:View.GONE);
    }

    @Override
    protected String getTitleText() {
        // All three ids are read here, not in initToolbar, and are later used by initToolbar and
        // initSwipeBack. barId is null when the screen was opened with launchWithGifts.
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        barId = getIntent().getStringExtra(EXTRA_BAR_ID);
        
        return userId.equals(AppGlobals.currentUser.getId()) ? "我的礼物" : getString(R.string.fill_who_gift, userName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift;
    }

    public static void launchForUser(Activity activity, String userId,String barId) {
        Intent intent = new Intent(activity, GiftActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_BAR_ID, barId);
        activity.startActivity(intent);
    }

    public static void launchWithGifts(Activity activity, String userId,String userName, ArrayList<Gift> gifts, double money) {
        Intent intent = new Intent(activity, GiftActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putParcelableArrayListExtra(EXTRA_GIFTS,gifts);
        intent.putExtra(EXTRA_MONEY,money);
        activity.startActivity(intent);
    }

    private void showGifts(MetaData<List<Gift>, DoubleResult> metaData) {
        giftAdapter.setDatas(metaData.getData());
        // The total shown comes from the meta part's getDistance value, formatted by fill_total.
        moneyView.setText(getString(R.string.fill_total, metaData.getMeta().getDistance()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_option://礼物说明 页面
                ProblemActivity.startFromActivity(GiftActivity.this,new WebViewUrl(getString(R.string.about_gift),"http://m.giftinfo.example/lw.html"));
                break;
            default: break;
        }
    }

    @Override
    public void onRetry() {
        initSwipeBack();
    }
}
