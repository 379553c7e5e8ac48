/*
 * Pages one OccupyShareFragment per ShareInfo, all built in the constructor, and lets the caller
 * push one label to every page as a QR code through setLabel.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvinia.yeba.module.innear.fragment.OccupyShareFragment;
import com.obdanex.yebabase.bean.gsonbean.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class SharePagerAdapter extends FragmentPagerAdapter {
    private List<ShareInfo> shareInfos;
    private List<OccupyShareFragment> fragments = new ArrayList<>();


    public SharePagerAdapter(FragmentManager fm, List<ShareInfo> shareInfos) {
        super(fm);

        this.shareInfos = shareInfos;
        // One fragment per entry keeps fragments and shareInfos the same length, which getCount
        // relies on.
        for (ShareInfo shareInfo : shareInfos) {

            fragments.add(OccupyShareFragment.newInstance(shareInfo));
        }

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setLabel(String label) {
        for (OccupyShareFragment fragment : fragments) {
            // Works on the prebuilt list, so the label reaches every page whether it is shown or
            // not.
            fragment.showQrCode(label);
        }
    }

    @Override
    public int getCount() {
        return shareInfos.size();
    }
}
