package com.telvinia.yeba.module.yehua.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.yehua.adapter.YehuaNotifyPagerAdapter;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.view.BackTouchListener;

/**
 * 野话消息界面
 */
public class YehuaMessageActivity extends BaseActivity
        implements View.OnClickListener {

    private View redDot;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, YehuaMessageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        viewPager = getView2(R.id.vp_main);
        tabLayout = getView2(R.id.tabLayout);
        backBu = getView2(R.id.iv_toolbar_back);
        backBu.setVisibility(View.VISIBLE);
        backBu.setOnTouchListener(new BackTouchListener(this));
        backBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        YehuaNotifyPagerAdapter adapter = new YehuaNotifyPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(R.layout.item_tab_msg);
        redDot = tab.getCustomView()
                .findViewById(R.id.redCircle);
        TextView sendComment = (TextView) tab.getCustomView()
                .findViewById(R.id.tv_name);
        sendComment.setText(R.string.like_yehua);

        if (AppGlobals.yehuaLikeCount > 0) {
            redDot.setVisibility(View.VISIBLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    AppGlobals.yehuaLikeCount = 0;
                    AppPreferences.getInstance().setYehuaLikeCount(0);
                    redDot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yehua_message;
    }
}
