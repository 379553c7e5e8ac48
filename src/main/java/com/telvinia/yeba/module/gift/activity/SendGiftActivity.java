package com.telvinia.yeba.module.gift.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.dialog.ModeDialog;
import com.telvinia.yeba.module.innear.adapter.NearUserAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.event.GiftUserSelectedEvent;
import com.obdanex.yebabase.bean.gsonbean.YebaUser;
import com.obdanex.yebabase.rxview.RxViews;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendGiftActivity extends BaseInnearActivity implements View.OnClickListener, BGAOnRVItemClickListener, ModeDialog.ModeListener, EmptyView.OnErrorRetryListener {
    private EditText yebaIdInput;

    NearUserAdapter userAdapter;
    private ModeDialog genderDialog;


    @Override
    protected void initData() {
        GiftUserSubscriber myGiftSubscriber = new GiftUserSubscriber(this, refreshLayout, emptyView);
        ApiClient.getInstance().getBarUsers(AppGlobals.currentUser.getId()).subscribe(myGiftSubscriber);
        addSubscription(myGiftSubscriber);
    }

    @Override
    protected void initViews() {
        optionView.setVisibility(View.VISIBLE);
        optionView.setImageResource(R.drawable.ic_choose_sex);
        optionView.setImageLevel(2);
        optionView.setOnClickListener(this);

        yebaIdInput = (EditText) getView2(R.id.et_yebaid);
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);

        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);

        refreshLayout = (YebaPtrFrameLayout) getView2(R.id.ptr_frame);
        refreshLayout.setPtrHandler(new GiftPtrHandler(this));

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        userAdapter = new NearUserAdapter(recyclerView, R.layout.item_bar_near, this);
        userAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(userAdapter);

        //输入ID后按用户搜索
        RxViews.textChanges(yebaIdInput).debounce(600L, TimeUnit.MILLISECONDS).map(new SearchTextFunc(this)).observeOn(Schedulers.io())
                .map(new SearchUserFunc(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultAction(this));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_user);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_gift;
    }

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SendGiftActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option: { //打开性别过滤选择框
                if (genderDialog == null) {
                    List<String> titles = new ArrayList<>(2);
                    titles.add("只看男生");
                    titles.add("只看女生");
                    genderDialog = new ModeDialog(optionView, titles, false, true);
                    genderDialog.setListener(this);
                }
                genderDialog.show();
                break;
            }
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) { //选中某个用户

        YebaUser user = (YebaUser) userAdapter.getItem(position);
        EventBus.getDefault().post(new GiftUserSelectedEvent(user.getUserID(), user.getThumAvatar(), user.getUserName(), user.getGender()));
        finish();
    }

    @Override
    public void onModeSelected(int position) { //筛选性别
        switch (position) {
            case 0: //只看男生
                optionView.setImageLevel(1); //更换图标
                userAdapter.setGender(1);
                break;
            case 1: //只看女生
                optionView.setImageLevel(2); //更换图标
                userAdapter.setGender(2);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (genderDialog != null && genderDialog.isShowing()) { //弹框显示时,触摸先关闭弹框,不再继续分发事件
            genderDialog.dismiss();
        } else {
            ret = super.dispatchTouchEvent(event);
        }
        return ret;
    }
}
