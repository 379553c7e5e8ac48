/*
 * Hosts a tab strip over a swipeable pager whose pages and tab titles come from TabPagerAdapter;
 * views are found in initToolbar and the pager is wired up in initViews.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.recruit.adapter.TabPagerAdapter;

public class MyDeliverActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyDeliverActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tabLayout = (TabLayout) getView2(R.id.tabLayout);
        viewPager = (ViewPager) getView2(R.id.vPager);
        // Keeps pages up to two away from the current one alive, so swiping among them does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initViews() {
        // Relies on the views looked up in initToolbar; setupWithViewPager builds the tabs from
        // the pager's adapter, so the adapter is set first.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_deliver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_deliver;
    }

}
