/*
 * Builds every page fragment up front, from either a photo-only list or a mixed list of photos and
 * videos. The useMediaList flag chooses which list backs getItem, getCount and removeItem.
 * Removing an item makes the pager rebuild all its pages, so the following items shift down by
 * one.
 */
package com.telvinia.yeba.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdanex.yebabase.bean.gsonbean.MediaInfo;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    private List<PhotoFragment> photoFragments;

    private List<VideoFragment> videoItems;

    private List<BaseFragment> mediaFragments;

    private boolean useMediaList = false;

    /**
     * Photo-only mode: mediaFragments stays null and useMediaList stays false.
     */
    public PhotoPagerAdapter(FragmentManager fm, List<NewPhoto> data) {
        super(fm);
        photoFragments = new ArrayList<>();
        for (NewPhoto photo : data) {
            PhotoFragment fragment = PhotoFragment.newInstance(photo);
            photoFragments.add(fragment);
        }
    }

    public PhotoPagerAdapter(FragmentManager fm, List<MediaInfo> data, boolean useMediaList) {
        super(fm);
        this.useMediaList = useMediaList;
        mediaFragments = new ArrayList<>();
        for (MediaInfo mediaInfo : data) {
            // Each MediaInfo becomes a PhotoFragment or a VideoFragment, chosen by isPhoto(), in
            // the same order as the input.
            if (mediaInfo.isPhoto()) {
                mediaFragments.add(PhotoFragment.newInstance(mediaInfo.getNewPhoto()));
            } else {
                mediaFragments.add(VideoFragment.newInstance(mediaInfo.getUserVideo()));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        if(useMediaList){
            return mediaFragments.get(position);
        }else{
            return photoFragments.get(position);
        }
    }

    @Override
    public int getCount() {
        return useMediaList?mediaFragments.size():photoFragments.size();
    }

    /**
     * The index must be valid in the active list. notifyDataSetChanged() then asks getItemPosition
     * about every page.
     */
    public void removeItem(int index){
        if(useMediaList){
            mediaFragments.remove(index);
        }else{
            photoFragments.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Both branches return -2, which is the value of POSITION_NONE. The pager therefore treats
     * every existing page as gone and re-fetches it through getItem, so a removed page disappears
     * and the later pages move into its slot.
     */
    @Override
    public int getItemPosition(Object object) {
        if(useMediaList){
            return POSITION_NONE;
        }else{
            return -2;
        }
    }
}
