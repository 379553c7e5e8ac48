/*
 * Three-page pager over conversations, nearby users and friends, with the fragments built once in
 * the constructor. getFirstFragment goes through getItem, while getSecondFragment reads the list
 * directly; both return the same instances the pager uses. Both casts depend on the order in which
 * the constructor adds the fragments.
 */
package com.telvinia.yeba.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.module.main.bar.ConversationListFragment;
import com.telvinia.yeba.module.main.bar.FriendsFragment;
import com.telvinia.yeba.module.main.bar.NearUsersFragment;

import java.util.ArrayList;

public class TriplePagerAdapter extends FragmentPagerAdapter {

    /**
     * Only the reference is final; the list is filled in the constructor and no shown code changes
     * it afterwards.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public TriplePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new ConversationListFragment());
        fragments.add(new NearUsersFragment());
        fragments.add(new FriendsFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public ConversationListFragment getFirstFragment() {
        return (ConversationListFragment) getItem(0);
    }

    public NearUsersFragment getSecondFragment() {
        NearUsersFragment nearUsersFragment = (NearUsersFragment)fragments.get(1);
        return nearUsersFragment;
    }
}
