/*
 * Feeds a pager two RedPacketListFragment pages, "in" at position 0 and "out" at position 1,
 * created once in the constructor and returned by getItem on each call.
 */
package com.telvinia.yeba.module.money.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.money.redpacket.RedPacketListFragment;

import java.util.ArrayList;
import java.util.List;

public class MoneyPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public MoneyPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();

        fragments.add(RedPacketListFragment.newInstance("in"));
        fragments.add(RedPacketListFragment.newInstance("out"));
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to 1, matching getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
