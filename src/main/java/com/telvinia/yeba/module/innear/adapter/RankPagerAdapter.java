/*
 * Supplies four ranking pages to a ViewPager, each a RankFragment created once in the constructor
 * with a type key, and gives each tab its title by position. refreshPages lets the caller reload
 * every page at once.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.fragment.RankFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends FragmentPagerAdapter {

    private List<RankFragment> pages = new ArrayList<>(3);

    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
        // The order here must match the title switch in getPageTitle, positions 0 to 3.
        pages.add(RankFragment.newInstance("红包"));
        pages.add(RankFragment.newInstance("土豪"));
        pages.add(RankFragment.newInstance("人气"));
        pages.add(RankFragment.newInstance("霸屏"));
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when the manager holds none for that
        // position, so the same prebuilt fragment is returned each time.
        return getFragment(position);
    }

    public RankFragment getFragment(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence result;
        switch (position) {
            case 0:
                result = StringUtils.getString(R.string.red_packet);
                break;
            case 1:
                result = StringUtils.getString(R.string.tuhao);
                break;
            case 2:
                result = StringUtils.getString(R.string.popularity);
                break;
            case 3:
                result = StringUtils.getString(R.string.occupy);
                break;
            default:
                // Positions outside 0 to 3 fall back to the default PagerAdapter title, which is
                // null.
                result = super.getPageTitle(position);
        }
        return result;
    }

    public void refreshPages() {
        for (RankFragment fragment : pages) {
            fragment.refresh();
        }
    }

}
