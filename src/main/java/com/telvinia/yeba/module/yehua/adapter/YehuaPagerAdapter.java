/*
 * Supplies two YehuaListFragment pages to a ViewPager. Both are created once in the constructor
 * and returned by index, each with a matching title.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.yehua.fragment.YehuaListFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class YehuaPagerAdapter extends FragmentPagerAdapter {

    private List<YehuaListFragment> fragments = new ArrayList<>();

    public YehuaPagerAdapter(FragmentManager fm) {
        super(fm);
        // The order here must match the titles in getPageTitle: index 0 is "Around" and index 1 is
        // "MyFriends".
        fragments.add(YehuaListFragment.newInstance("Around"));
        fragments.add(YehuaListFragment.newInstance("MyFriends"));
    }

    @Override
    public Fragment getItem(int position) {
        // The same instances are returned each time; FragmentPagerAdapter only asks for an item
        // when its fragment is not already in the manager.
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
                return StringUtils.getString(R.string.all_yehua);
            case 1:
                return StringUtils.getString(R.string.friend_yehua);
        }
        // Positions other than 0 and 1 fall back to the default title.
        return super.getPageTitle(position);
    }
}
