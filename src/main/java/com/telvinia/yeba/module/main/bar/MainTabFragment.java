/*
 * Holds a view pager backed by PairPagerAdapter and passes visibility on to its second page.
 * initData sets up the pager and adapter; onVisible then calls the second fragment's onVisible
 * only while page index 1 is current.
 */
package com.telvinia.yeba.module.main.bar;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.customView.NoScrollViewPager;
import com.telvinia.yeba.module.main.adapter.PairPagerAdapter;

public class MainTabFragment extends BaseFragment {
    public PairPagerAdapter pagerAdapter;
    public NoScrollViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_bar;
    }

    @Override
    protected void initData() {
        viewPager = (NoScrollViewPager) findView(R.id.vPager);
        pagerAdapter = new PairPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // viewPager stays null until initData has run.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            pagerAdapter.getSecondFragment().onVisible();
        }
    }
}
