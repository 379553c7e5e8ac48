package com.telvinia.yeba.module.innear.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.fragment.MessageListFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the message screen into three MessageListFragment tabs, created eagerly with arguments 1,
 * 2 and 3 in that order. Their titles come from string resources by position: mentions, gifts and
 * other. Any position outside 0 to 2 falls back to the gift title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> pages = new ArrayList<>(3);

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        // The list order fixes which fragment argument each position gets: position 0 gets 1,
        // position 1 gets 2, and position 2 gets 3. getPageTitle's switch must stay aligned with
        // this order.
        pages.add(MessageListFragment.newInstance(1));
        pages.add(MessageListFragment.newInstance(2));
        pages.add(MessageListFragment.newInstance(3));
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageName;
        switch (position) {
            case 0:
                pageName = StringUtils.getString(R.string.atme);
                break;
            case 1:
                pageName = StringUtils.getString(R.string.gift);
                break;
            case 2:
                pageName = StringUtils.getString(R.string.other);
                break;
            default:
                pageName = StringUtils.getString(R.string.gift);
                break;
        }
        return pageName;
    }
}
