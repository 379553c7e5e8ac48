/*
 * Three-page pager for the "my applications" screen. The constructor creates one DeliverFragment
 * each for TYPE_1, TYPE_2 and TYPE_3, and getItem returns those same instances. Page titles come
 * from the deliver_tabs string array by the same index, so the array needs at least three entries.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.recruit.fragment.DeliverFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投递: 全部 / 被查看 / 邀面试 三个分页
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<DeliverFragment> pages = new ArrayList<>(3);
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        pages.add(DeliverFragment.newInstance(DeliverFragment.TYPE_1));
        pages.add(DeliverFragment.newInstance(DeliverFragment.TYPE_2));
        pages.add(DeliverFragment.newInstance(DeliverFragment.TYPE_3));
        titles = context.getResources().getStringArray(R.array.deliver_tabs);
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
        return titles[position];
    }
}
