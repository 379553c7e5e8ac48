/*
 * Splits the global gift list into pages of eight, with one GiftFragment per page. All pages are
 * created up front and kept in a list, so getItem returns the same instance each time.
 * updateSelection passes a selected index to every page, so each page can clear its own highlight.
 */
package com.telvinia.yeba.module.gift.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.telvinia.yeba.module.gift.fragment.GiftFragment;
import com.obdanex.yebabase.util.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GiftPagerAdapter extends FragmentPagerAdapter {
    private List<GiftFragment> fragments;

    public GiftPagerAdapter(FragmentManager fm, CircleIndicator indicator) {
        super(fm);
        fragments = new ArrayList<>();
        
        int giftCount = AppGlobals.giftList.size();
        // The page count rounds up and is at least one. For example, 17 gifts give 2 full pages
        // plus 1, making 3, while 16 give 2 and 0 give 1. The indicator is only ever made visible
        // here, never hidden.
        int pageCount = giftCount/8;
        if(giftCount==0 || giftCount%8>0){
            pageCount++;
        }
        if(pageCount>1){
            indicator.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < pageCount; i++) {
            fragments.add(GiftFragment.newInstance(i));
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

    public void updateSelection(int index) {
        for (GiftFragment fragment : fragments) {
            fragment.clearSelect(index);
        }
    }

    public View getFirstView() {
        // Page 0 always exists because pageCount is at least one, but its item view may not exist
        // until that fragment has been laid out.
        return fragments.get(0).getFirstItemView();
    }
}
