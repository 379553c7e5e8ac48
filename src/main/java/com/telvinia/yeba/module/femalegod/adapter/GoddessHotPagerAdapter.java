/*
 * Supplies two fixed video-list pages to a pager, built once in the constructor, with a title for
 * each and a method that asks both pages to refresh.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.femalegod.fragment.GoddessVideoListFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoddessHotPagerAdapter extends FragmentPagerAdapter {

    private List<GoddessVideoListFragment> fragments = new ArrayList<>();

    public GoddessHotPagerAdapter(FragmentManager fm) {
        super(fm);
        // The two pages differ only in their first argument, 103 versus 104. Their order here must
        // match the titles for positions 0 and 1 in getPageTitle.
        fragments.add(GoddessVideoListFragment.newInstance(103, 202));
        fragments.add(GoddessVideoListFragment.newInstance(104, 202));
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
        switch (position) {
            case 0:
                return StringUtils.getString(R.string.hot_recom);
            case 1:
                return StringUtils.getString(R.string.goddess_video_newest);
            default:
                // Positions beyond the two pages fall back to the superclass title.
                return super.getPageTitle(position);
        }
    }

    public void refreshAll() {
        for(GoddessVideoListFragment f : fragments) {
            f.refresh();
        }
    }
}
