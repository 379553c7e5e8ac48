/*
 * Hosts the goddess video lists as tabbed pages and can open on the second page. The page index is
 * read from the launch intent in setPortrait, and initToolbar uses it after wiring the ViewPager,
 * its GoddessHotPagerAdapter and the TabLayout. The activity stays registered on EventBus from
 * initData until onDestroy, so an EmptyMarker event refreshes every page.
 */
package com.telvinia.yeba.module.femalegod.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.femalegod.adapter.GoddessHotPagerAdapter;
import com.obdanex.yebabase.bean.params.EmptyMarker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GVideoListActivity extends BaseActivity {
    /**
     * Only SHOW_TYPE_TAB_ONE changes the starting page, to index 1. Any other value, including the
     * default of 0 when start(Activity) adds no extra, opens index 0.
     */
    public static final int SHOW_TYPE_TAB_ONE = 101;
    public static final int SHOW_TYPE_TAB_TWO = 102;
    private static final String EXTRA_SHOW_TYPE = "show_type";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GoddessHotPagerAdapter adapter;
    private int showType;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GVideoListActivity.class));
    }

    public static void start(Activity activity, int showType) {
        Intent intent = new Intent(activity, GVideoListActivity.class);
        intent.putExtra(EXTRA_SHOW_TYPE, showType);
        activity.startActivity(intent);
    }

    @Override
    protected void setPortrait() {
        super.setPortrait();
        // showType is read here so it is already set when initToolbar checks it. This relies on
        // the base class calling setPortrait before initToolbar.
        showType = getIntent().getIntExtra(EXTRA_SHOW_TYPE, 0);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration lasts until the matching unregister in onDestroy; regainData receives
        // events only in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tabLayout = getView2(R.id.tabLayout);
        viewPager = getView2(R.id.vPager);
        adapter = new GoddessHotPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs are built from the adapter's pages, so the adapter must be set on the ViewPager
        // first.
        tabLayout.setupWithViewPager(viewPager);
        if (showType == SHOW_TYPE_TAB_ONE) {
            viewPager.setCurrentItem(1);
        }
        toolbar.setNavigationIcon(R.drawable.iv_back_normal);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void regainData(EmptyMarker marker) {
        // Runs on the main thread because of ThreadMode.MAIN, so the adapter can touch its
        // fragments directly.
        adapter.refreshAll();
    }

    @Override
    protected String getTitleText() {
        // A null title leaves the toolbar title to the base class and layout.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_g_video_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
