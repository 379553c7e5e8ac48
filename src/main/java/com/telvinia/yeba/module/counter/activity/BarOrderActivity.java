/*
 * Shows the user's bar orders as swipeable tabs. The toolbar step finds the tab strip and the
 * pager, and the view step attaches an OrderTabAdapter to the pager and links the tabs to it.
 */
package com.telvinia.yeba.module.counter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.counter.adapter.OrderTabAdapter;

/**
 * 夜吧订单
 */

public class BarOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderTabAdapter adapter;

    /**
     * Launches this screen with no extras; all of its content comes from the adapter's pages.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BarOrderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.dingtai);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bar_order;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        tabLayout = (TabLayout) getView2(R.id.tl_order);
        viewPager = (ViewPager) getView2(R.id.vp_order);
        // Keeps up to four pages on each side of the current one alive, so moving between tabs
        // does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void initViews() {
        // Relies on initToolbar having already found viewPager and tabLayout; the tabs take their
        // titles from the adapter's pages.
        adapter = new OrderTabAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
