/*
 * Builds the user page's tabs. The base info fragment is always first, the photos fragment follows
 * when forcePhoto or showPhoto is set, and the resume fragment comes last when showResume is set,
 * so there are one to three pages. Both optional fragments are created up front, and the accessors
 * return them only when they were added at the expected position.
 */
package com.telvinia.yeba.module.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.user.info.UserBaseFragment;
import com.telvinia.yeba.module.user.info.UserPhotosFragment;
import com.telvinia.yeba.module.user.info.UserResumeFragment;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserPagerAdapter extends FragmentPagerAdapter {
    private boolean showPhoto;
    private boolean showResume;
    private boolean forcePhoto;
    private List<BaseFragment> fragments = new ArrayList<>();
    UserPhotosFragment photoFragment = new UserPhotosFragment();
    UserResumeFragment resumeFragment = new UserResumeFragment();

    public UserPagerAdapter(FragmentManager fm, boolean showPhoto, boolean showResume, boolean forcePhoto) {
        super(fm);
        this.showPhoto = showPhoto;
        this.forcePhoto = forcePhoto;
        this.showResume = showResume;
        fragments.add(new UserBaseFragment());
        // forcePhoto and showPhoto both just add the photos tab, so either one is enough.
        if (forcePhoto) {
            fragments.add(photoFragment);
        } else if (showPhoto) {
            fragments.add(photoFragment);
        }
        if (showResume) {
            fragments.add(resumeFragment);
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

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return StringUtils.getString(R.string.datum);
            case 1:
                // Position 1 is the photos tab when either photo flag is set, otherwise it is the
                // resume tab; with showPhoto false and showResume true the titles are datum and
                // resume.
                if (showPhoto || forcePhoto) {
                    return StringUtils.getString(R.string.photo);
                }
                return StringUtils.getString(R.string.resume);
            case 2:
                return StringUtils.getString(R.string.resume);
        }
        return super.getPageTitle(position);
    }

    public UserBaseFragment getInfoFragment() {
        return (UserBaseFragment) fragments.get(0);
    }

    /**
     * Returns the resume fragment only if it is the last page; with only the base page the tail is
     * UserBaseFragment and the result is null.
     */
    public UserResumeFragment getTailFragment() {
        Fragment tail = fragments.get(fragments.size() - 1);
        if (tail instanceof UserResumeFragment) return resumeFragment;
        return null;
    }

    /**
     * Returns the photos fragment only if it sits at index 1; with pages [base, resume] the result
     * is null.
     */
    public UserPhotosFragment getMiddleFragment() {
        Fragment middle = fragments.size() > 1 ? fragments.get(1) : null;
        if (middle instanceof UserPhotosFragment) return photoFragment;
        return null;
    }

    public View getInfoView() {
        // The view comes from the first page's fragment through getUnboundView.
        return getInfoFragment().getUnboundView();
    }
}
