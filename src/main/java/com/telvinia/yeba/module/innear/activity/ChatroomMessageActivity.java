/*
 * Shows a back button and a tab strip over a pager whose pages come from TabPagerAdapter, under
 * the "at me" title. initToolbar only finds the views and wires the back button. initViews needs
 * the pager found there before it attaches the adapter and links the tabs.
 */
package com.telvinia.yeba.module.innear.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.module.innear.adapter.TabPagerAdapter;

public class ChatroomMessageActivity extends BaseInnearActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void initToolbar() {
        // super.initToolbar() is not called here, so the back button is found and wired by hand
        // below.
        tabLayout = (TabLayout) getView2(R.id.tabLayout);
        viewPager = (ViewPager) getView2(R.id.vPager);
        getView2(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip takes its tabs and titles from the pager's adapter, so the tabs follow the
        // adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.at_me);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatroom_message;
    }

    public static void start(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, ChatroomMessageActivity.class));
    }
}
