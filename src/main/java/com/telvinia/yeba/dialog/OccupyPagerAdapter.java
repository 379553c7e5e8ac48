/*
 * Feeds a ViewPager two fixed pages, the activity description followed by the prize page, with a
 * tab title for each.
 */
package com.telvinia.yeba.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OccupyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both pages are created once in the constructor and returned as they are by getItem.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public OccupyPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new OccupyDescFragment());
        fragments.add(new OccupyPrizeFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the list; a larger value would make getItem throw.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = "活动说明";
                break;
            case 1:
                title = "领取奖励";
                break;
            // Any other position falls back to the first page's title.
            default:
                title = "活动说明";
                break;
        }
        return title;
    }
}
