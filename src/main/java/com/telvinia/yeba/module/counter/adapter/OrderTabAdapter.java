/*
 * Supplies five order-list pages to a pager: all orders first, then one page for each status code
 * from 1 to 4. Each page is a BarOrderFragment built once in the constructor and held for the
 * adapter's lifetime. Titles come from a string array and are matched by position.
 */
package com.telvinia.yeba.module.counter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.counter.order.BarOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订台订单tab列表：全部、待付款、待消费、已消费、已退订
 */
public class OrderTabAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;

    public OrderTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The array must have at least five entries in the same order as the fragments below, or
        // getPageTitle throws for the missing positions.
        titles = context.getResources().getStringArray(R.array.order_tabs);
        fragments.add(BarOrderFragment.newInstance(BarOrderFragment.TYPE_ALL));
        fragments.add(BarOrderFragment.newInstance(BarOrderFragment.TYPE_STATUS_1));
        fragments.add(BarOrderFragment.newInstance(BarOrderFragment.TYPE_STATUS_2));
        fragments.add(BarOrderFragment.newInstance(BarOrderFragment.TYPE_STATUS_3));
        fragments.add(BarOrderFragment.newInstance(BarOrderFragment.TYPE_STATUS_4));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the held instance, so each position always maps to the same fragment object.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
