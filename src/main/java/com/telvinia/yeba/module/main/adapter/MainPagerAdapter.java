/*
 * Two-page pager with the bar list at index 0 and the activity list at index 1; the activity
 * fragment is created with newInstance(true). Page titles come from string resources, and the two
 * getters cast by the same fixed indexes.
 */
package com.telvinia.yeba.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.main.bar.BarActivityFragment;
import com.telvinia.yeba.module.main.bar.BarListFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new BarListFragment());
        fragments.add(BarActivityFragment.newInstance(true));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 gets an empty title.
        String title = "";
        switch (position) {
            case 0:
                title = StringUtils.getString(R.string.bar);
                break;
            case 1:
                title = StringUtils.getString(R.string.activity);
                break;
        }
        return title;
    }

    /**
     * Index 0 must stay the BarListFragment for this cast to hold.
     */
    public BarListFragment getBarFragment() {
        return (BarListFragment) fragments.get(0);
    }
    public BarActivityFragment getActivityFragment() {
        return (BarActivityFragment) fragments.get(1);
    }
}
