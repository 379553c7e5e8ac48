/*
 * Two-page pager over a HomeFragment at index 0 and a BarInnerFragment at index 1, both built once
 * in the constructor. getItem goes through getFragmentAt, so the pager and the named getters share
 * the same instances. The getters' casts rely on that order.
 */
package com.telvinia.yeba.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.main.bar.BarInnerFragment;
import com.telvinia.yeba.module.main.bar.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class PairPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    public PairPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new HomeFragment());
        fragments.add(new BarInnerFragment());
    }

    /**
     * Throws IndexOutOfBoundsException for any position other than 0 or 1.
     */
    public BaseFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public BarInnerFragment getSecondFragment() {
        return (BarInnerFragment) fragments.get(1);
    }

    public HomeFragment getFirstFragment() {
        return (HomeFragment) fragments.get(0);
    }

}
