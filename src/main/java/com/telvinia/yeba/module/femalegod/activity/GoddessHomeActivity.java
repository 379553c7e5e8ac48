/*
 * Home screen of the goddess contest: a collapsing header over three tabbed pages, each with a
 * custom tab view. initData sets the collapse distance and registers on EventBus. initToolbar
 * wires the pager, tabs, listeners and the wobbling apply button. initViews fetches the contest
 * info once per process, storing its id, the user's applied flag and the rules URL for
 * GRulesActivity, then refreshing the pages. Header scrolling fades the toolbar in and the
 * back-button background out. onDestroy unregisters, stops the animation and removes the offset
 * listener.
 */
package com.telvinia.yeba.module.femalegod.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.femalegod.adapter.GoddessMainPagerAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.GoddessActivityInfo;
import com.obdanex.yebabase.bean.params.EmptyMarker;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoddessHomeActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    private ImageView backgroundImage;
    private ImageView applyButton;

    private GoddessMainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    /**
     * Pixel length of the fade range, equal to 150dp, for example 450 px at density 3.
     */
    private int collapseDistance;
    private ImageView backButton;
    private ImageView bgImage;
    private ImageView triangleRecom;
    private ImageView triangleAll;
    private ImageView triangleRank;

    /**
     * Latest AppBarLayout vertical offset: 0 when fully expanded, negative as the header
     * collapses.
     */
    public int scrollOffset;
    private ObjectAnimator applyAnimator;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoddessHomeActivity.class));
    }

    @Override
    protected void initData() {
        super.initData();
        // Must be set before any onOffsetChanged call, because that method divides by it.
        collapseDistance = DensityUtil.dp2px(this, 150.0F);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        applyButton = getView2(R.id.iv_apply);
        backButton = getView2(R.id.iv_back);
        bgImage = getView2(R.id.iv_bg);
        backgroundImage = getView2(R.id.iv_back_background);
        tabLayout = getView2(R.id.tabLayout);
        viewPager = getView2(R.id.vPager);
        appBarLayout = getView2(R.id.appBarLayout);

        pagerAdapter = new GoddessMainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 keeps both neighbours of the current page alive, so with three pages none
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        appBarLayout.addOnOffsetChangedListener(this);
        backButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // The order matters. setupSwipeListener needs the tabs that setupWithViewPager created,
        // and initSwipeBack's page listener uses the triangle views that setupSwipeListener finds.
        startApplyAnimation();
        setupSwipeListener();
        initSwipeBack();

        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout
                .LayoutParams) bgImage.getLayoutParams();
        // The header image height follows the screen width at a 1.37 ratio, for example 1080 /
        // 1.37 = 788.3, truncated to 788 px.
        params.height = (int) (AppGlobals.screenWidth / 1.37);
        bgImage.setLayoutParams(params);
    }

    private void initSwipeBack() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one triangle shows, under the selected tab. INVISIBLE rather than GONE
                // keeps each tab's layout from shifting.
                triangleRecom.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                triangleAll.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
                triangleRank.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupSwipeListener() {
        // Assumes the adapter provides at least three pages, since each tab is used without a null
        // check.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        TabLayout.Tab thirdTab = tabLayout.getTabAt(2);
        firstTab.setCustomView(R.layout.item_g_tab_recom);
        secondTab.setCustomView(R.layout.item_g_tab_all);
        thirdTab.setCustomView(R.layout.item_g_tab_rank);

        triangleRecom = (ImageView) firstTab.getCustomView().findViewById(R.id.iv_triangular);
        triangleAll = (ImageView) secondTab.getCustomView().findViewById(R.id.iv_triangular);
        triangleRank = (ImageView) thirdTab.getCustomView().findViewById(R.id.iv_triangular);
    }

    private void startApplyAnimation() {
        // The 11 values are spread evenly over 5000 ms, 500 ms apart. The button rests, tilts to
        // ±20°, then to ±10°, rests again and repeats until onDestroy cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(applyButton, "rotation", 0F, 0F, 20F, 0F, -20F, 0F, 10F, 0F, -10F, 0F, 0F);
        applyAnimator = animator;
        animator.setDuration(5000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void initViews() {
        loadActivityInfo();
    }

    private void refreshPages() {
        pagerAdapter.refreshAll();
    }

    private void loadActivityInfo() {
        // -1 means the info has not been fetched in this process; once an id is stored, later
        // visits skip the request.
        if (AppGlobals.goddessActivityId == -1) {
            ErrorSubscriber<GoddessActivityInfo> s = new ErrorSubscriber<GoddessActivityInfo>() {
                @Override
                public void onNext(GoddessActivityInfo info) {
                    onActivityInfo(info);
                }

                private void onActivityInfo(GoddessActivityInfo info) {
                    AppGlobals.goddessActivityId = info.getId();
                    // The user counts as applied when the response carries a goddess_user object,
                    // and as not applied when it is null.
                    AppGlobals.currentUser.setApplyGoddess(info.getGoddess_user() != null);
                    // Saved so GRulesActivity can load the rules page later.
                    AppPreferences.getInstance().setGoddessRuleUrl(info.getUrl());
                    refreshPages();
                }
            };
            ApiClient.getInstance().getGoddessActivity().subscribe(s);
            addSubscription(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_apply:
                GRulesActivity.start(this);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void regainData(EmptyMarker marker) {
        pagerAdapter.refreshAll();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.goddess_yeba_megagame);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_g_home;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        scrollOffset = verticalOffset;
        float scrollDistance = collapseDistance + verticalOffset;
        toolbar.setAlpha(1 - scrollDistance / collapseDistance);
        backgroundImage.setAlpha(scrollDistance / collapseDistance);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null checks cover teardown that happens before initToolbar has created these
        // objects.
        if (applyAnimator != null) {
            applyAnimator.cancel();
        }
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

}
