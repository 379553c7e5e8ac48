/*
 * Holds a single page chosen by type: type 1 or 2 gives an OccupyScreenFragment and type 3 an
 * OccupyVideoFragment. Each is given the type and the purchase flag through
 * OccupyScreenBaseFragment.withArgs.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.fragment.OccupyScreenBaseFragment;
import com.telvinia.yeba.module.innear.fragment.OccupyScreenFragment;
import com.telvinia.yeba.module.innear.fragment.OccupyVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class TypePagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>(2);

    public TypePagerAdapter(Context context, FragmentManager fm, int type, boolean buySuccess) {
        super(fm);
            // Any other type adds no fragment, so getCount returns 0 and the pager shows nothing.
            if (type == 1) {
                fragments.add(OccupyScreenBaseFragment.withArgs(new OccupyScreenFragment(), type, buySuccess));
            } else if (type == 2) {
                fragments.add(OccupyScreenBaseFragment.withArgs(new OccupyScreenFragment(), type, buySuccess));
            } else if (type == 3) {
                fragments.add(OccupyScreenBaseFragment.withArgs(new OccupyVideoFragment(), type, buySuccess));
            }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Either 0 or 1, depending on whether the type matched.
        return fragments.size();
    }
}
