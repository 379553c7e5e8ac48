/*
 * Supplies the bar detail tabs: info, activities for the given bar id, and photos. All fragments
 * are built in the constructor and kept in a list, so getItem returns the same instance for a
 * position each time, and getCount follows the list size.
 */
package com.telvinia.yeba.module.bar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.bar.detail.BarInfoFragment;
import com.telvinia.yeba.module.bar.detail.BarPhotosFragment;
import com.telvinia.yeba.module.main.bar.BarActivityFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar Pager
 *
 */

public class BarPagerAdapter extends FragmentPagerAdapter {

    /**
     * List index is also the tab index, so the order set in the constructor must match
     * getPageTitle and getActivityFragment.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public BarPagerAdapter(FragmentManager fm, String barId) {
        super(fm);
        fragments.add(new BarInfoFragment());
        fragments.add(BarActivityFragment.newInstance(barId, false));
        fragments.add(new BarPhotosFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case 0:
                title = StringUtils.getString(R.string.datum);
                break;
            case 1:
                title = StringUtils.getString(R.string.activity);
                break;
            case 2:
                title = StringUtils.getString(R.string.photography);
                break;
            case 3:
                title = StringUtils.getString(R.string.recruitment);
                break;
            default:
                // Positions without a case fall back to the PagerAdapter default, which returns
                // null.
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    public BarActivityFragment getActivityFragment() {
        // The cast depends on the activity fragment having been added second in the constructor.
        return (BarActivityFragment) fragments.get(1);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
