/*
 * Holds the three pages of the main screen, created once in the constructor: recommendations, a
 * video list and a ranking. It gives a title for each position, and refreshAll reloads all three.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.femalegod.fragment.GoddessRankingFragment;
import com.telvinia.yeba.module.femalegod.fragment.GoddessRecommendFragment;
import com.telvinia.yeba.module.femalegod.fragment.GoddessVideoListFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoddessMainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Typed as BaseFragment so the three different page classes fit in one list. refreshAll casts
     * them back by index.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public GoddessMainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(GoddessRecommendFragment.newInstance());
        // This video list is built with arguments 104 and 201, while the hot adapter's pages use
        // 202.
        fragments.add(GoddessVideoListFragment.newInstance(104, 201));
        fragments.add(GoddessRankingFragment.newInstance());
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
                return StringUtils.getString(R.string.home_page_recom);
            case 1:
                return StringUtils.getString(R.string.goddess_video_all);
            case 2:
                return StringUtils.getString(R.string.rank);
            default:
                return super.getPageTitle(position);
        }
    }

    /**
     * Each cast relies on the add order in the constructor. Reordering the pages without updating
     * these indexes throws ClassCastException.
     */
    public void refreshAll() {
        ((GoddessRecommendFragment) fragments.get(0)).refresh();
        ((GoddessVideoListFragment) fragments.get(1)).refresh();
        ((GoddessRankingFragment) fragments.get(2)).refresh();
    }
}
