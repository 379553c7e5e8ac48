/*
 * Holds the five main tab fragments, built once in the constructor in a fixed order: Yehua,
 * message, main tab, find, more. Each typed getter casts the entry at a hard-coded index, so
 * reordering initFragments makes those casts throw ClassCastException. The two view getters return
 * fields read straight from the Yehua fragment and the fragment at index 4.
 */
package com.telvinia.yeba.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.main.bar.FindFragment;
import com.telvinia.yeba.module.main.bar.MainTabFragment;
import com.telvinia.yeba.module.main.bar.MessageFragment;
import com.telvinia.yeba.module.main.bar.MoreFragment;
import com.telvinia.yeba.module.yehua.fragment.YehuaTabFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        initFragments();
    }

    private void initFragments() {
        fragments.add(new YehuaTabFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MainTabFragment());
        fragments.add(new FindFragment());
        fragments.add(new MoreFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than creating one, so the pager and the typed
        // getters share the same fragment objects.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public MessageFragment getFragmentAt1() {
        return (MessageFragment) fragments.get(1);
    }

    public MainTabFragment getFragmentAt2() {
        return (MainTabFragment) fragments.get(2);
    }

    public YehuaTabFragment getYehuaFragment() {
        return (YehuaTabFragment) fragments.get(0);
    }
    public MoreFragment getFragmentAt4() {
        return (MoreFragment) fragments.get(4);
    }

    public FindFragment getFragmentAt3() {
        return (FindFragment) fragments.get(3);
    }

    /**
     * Returns the publicButton field of the Yehua fragment as it stands at the time of the call.
     */
    public View getYehuaView() {
        return getYehuaFragment().publicButton;
    }

    /**
     * The last tab here means index 4, the MoreFragment.
     */
    public View getLastTabView() {
        return getFragmentAt4().userInfoLayout;
    }

}
