package com.telvinia.yeba.module.main.fragment;

import android.os.Bundle;

import com.telvinia.yeba.module.main.bar.BarActivityFragment;

/**
 * 某个酒吧的活动列表
 */
public class ActivityListFragment extends BarActivityFragment {

    public static ActivityListFragment newInstance(String sid, boolean canRefresh) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("canfresh", canRefresh);
        bundle.putString("StoreID", sid);
        fragment.setArguments(bundle);
        // shown on its own, not as a page of a pager: visible from the start, so it loads once created
        fragment.setUserVisibleHint(true);
        return fragment;
    }
}
