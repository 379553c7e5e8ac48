/*
 * Pages between a user-photos fragment and an emoji fragment. instantiateItem overwrites each list
 * slot with the fragment the pager actually attaches. After state restore that can be a restored
 * instance rather than the one built in the constructor. This keeps getFirstFragment pointing at
 * the fragment currently shown.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.yehua.fragment.EmojiFragment;
import com.telvinia.yeba.module.yehua.fragment.UserPhotosFragment;

import java.util.ArrayList;
import java.util.List;

public class YehuaTabPagerAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> fragments = new ArrayList<>(2);
	
	public YehuaTabPagerAdapter(FragmentManager fm) {
		super(fm);
		// Order matters: getFirstFragment assumes slot 0 holds the user photos fragment.
		fragments.add(new UserPhotosFragment());
		fragments.add(new EmojiFragment());
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// FragmentPagerAdapter reuses a fragment already held by the FragmentManager and calls
		// getItem only when none exists. Storing its result keeps the list in sync with the live
		// fragment.
		fragments.set(position, (BaseFragment) item);
		return item;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}
	
	public UserPhotosFragment getFirstFragment() {
		// The cast holds only while slot 0 contains a UserPhotosFragment.
		return (UserPhotosFragment) fragments.get(0);
	}
	
}
