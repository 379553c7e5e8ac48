/*
 * Fragment with layout id 0 and empty init hooks, so it sets nothing up.
 */
package com.telvinia.yeba.module.recruit.fragment;

import com.telvinia.yeba.base.BaseFragment;

public class PlaceholderFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }
}
