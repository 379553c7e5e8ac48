/*
 * Pages between two YehuaMessageFragment instances, each created with its own code string. Tab
 * titles come from the yehua_notify string array, and that array also sets the page count.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.yehua.fragment.YehuaMessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息tab列表
 */

public class YehuaNotifyPagerAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> fragments = new ArrayList<>();
	private String[] titles;
	
	public YehuaNotifyPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		titles = context.getResources().getStringArray(R.array.yehua_notify);
		fragments.add(YehuaMessageFragment.newInstance("10401"));
		// Both fragments are built up front and the list only grows here. The title array must
		// have no more entries than this list, because getItem indexes it with the same positions.
		fragments.add(YehuaMessageFragment.newInstance("10402"));
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int getCount() {
		// The count comes from the title array, not from the fragment list.
		return titles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
