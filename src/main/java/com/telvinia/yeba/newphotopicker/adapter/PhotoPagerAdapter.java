/*
 * Supplies a ViewPager with one PhotoViewFragment per photo, building them all up front in the
 * constructor from the given list. getItem returns the prebuilt fragment at that position and
 * getCount equals the number of photos passed in; because the fragments are built once, later
 * changes to the list are not seen.
 */
package com.telvinia.yeba.newphotopicker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvinia.yeba.newphotopicker.bean.Photo;
import com.telvinia.yeba.newphotopicker.fragment.PhotoViewFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private List<PhotoViewFragment> fragments;

    public PhotoPagerAdapter(FragmentManager fm, List<Photo> photos) {
        super(fm);
        fragments = new ArrayList<>();
        for (Photo photo : photos) {
            fragments.add(PhotoViewFragment.newInstance(photo));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
