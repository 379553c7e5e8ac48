package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.module.innear.adapter.AtMeFragmentAdapter;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.AppPreferences;

/**
 * Description：提到我的
 */
public class AtMeActivity extends BaseInnearActivity {


    /**
     * Clears the unread count both in memory and in preferences, so the stored count matches.
     */
    public static void start(Activity activity){
        AppState.atMeCount = 0;
        AppPreferences.getInstance().setAtMessageCount(0);
        activity.startActivity(new Intent(activity, AtMeActivity.class));
    }

    private View redCircleView;



    protected void refreshData() {
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = getView2(R.id.vPager);
        TabLayout tabLayout = getView2(R.id.tabLayout);

        redCircleView = getView2(R.id.redCircle);

        // The red dot marks unread items for the second tab.
        if (AppState.atMeTabCount > 0) {
            redCircleView.setVisibility(View.VISIBLE);
        }

        viewPager.setAdapter(new AtMeFragmentAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting the tab at index 1 clears its count and hides the red dot.
                if (position == 1) {
                    AppState.atMeTabCount = 0;
                    AppPreferences.getInstance().setSpecialAtMessageCount(0);
                    redCircleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.at_me);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me;
    }
}
