/*
 * Red packet summary screen: a header with the user's avatar and nickname, the totals received and
 * sent, and a two-page pager with an indicator view under the selected half. initViews fetches the
 * totals once, and initToolbar binds the views and listeners. Tapping the received or sent header
 * switches the pager, and each page change animates the indicator to the matching quarter of the
 * screen width. The app bar's vertical offset is recorded as it changes, and the listener is
 * removed in onDestroy.
 */
package com.telvinia.yeba.module.money.activity;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.customView.TrigonView;
import com.telvinia.yeba.module.money.adapter.MoneyPagerAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.RedPacketStatistic;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;

public class MyRedPacketActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, View.OnClickListener {


    /**
     * The last vertical offset reported by the app bar.
     */
    public int scrollOffset;
    private AppBarLayout appBarLayout;
    private ImageView avatarView;
    private TextView nameView;
    private ViewPager viewPager;
    private TextView receiverAmountView;
    private TextView sendAmountView;
    private RelativeLayout receiverLayout;
    private RelativeLayout sendLayout;
    private TrigonView trigonView;

    @Override
    protected void initViews() {
        // Both totals come from a single statistics response and are formatted with the same
        // string resource.
        ErrorSubscriber<RedPacketStatistic> subscriber = new ErrorSubscriber<RedPacketStatistic>() {
            @Override
            public void onNext(RedPacketStatistic statistic) {
                handleStatistic(statistic);
            }

            public void handleStatistic(RedPacketStatistic statistic) {
                receiverAmountView.setText(getString(R.string.fill_2f, statistic.getRed_packet_in_amount()));
                sendAmountView.setText(getString(R.string.fill_2f, statistic.getRed_packet_out_amount()));
            }
        };
        ApiClient.getInstance().getRedPacketStatistic().subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The option icon opens the help page, and its clicks go to this activity's onClick.
        optionView.setVisibility(View.VISIBLE);
        optionView.setImageResource(R.drawable.ic_problem);
        optionView.setOnClickListener(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.packet_red));
        avatarView = (ImageView) getView2(R.id.iv_avatar);
        nameView = (TextView) getView2(R.id.tv_name);
        trigonView = (TrigonView) getView2(R.id.trigonView);
        viewPager = (ViewPager) getView2(R.id.vPager);
        receiverAmountView = (TextView) getView2(R.id.tv_receiver);
        sendAmountView = (TextView) getView2(R.id.tv_send);
        receiverLayout = (RelativeLayout) getView2(R.id.rl_receiver);
        sendLayout = (RelativeLayout) getView2(R.id.rl_send);
        appBarLayout = (AppBarLayout) getView2(R.id.appBarLayout);
        receiverLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        // Reads the logged-in user from AppGlobals, so currentUser must be set before this screen
        // opens.
        ImageLoader.loadCircle(this, AppGlobals.currentUser.getThumAvatar(), avatarView);
        nameView.setText(AppGlobals.currentUser.getNickname());
        // Starts the indicator at the first page's position, matching the pager's initial page 0.
        trigonView.setTranslationX(AppGlobals.screenWidth / 4);
        receiverLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        // Pager positions 0 and 1 are the pages that the received and sent headers select in
        // onClick.
        viewPager.setAdapter(new MoneyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_red_packet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_redpacket;
    }

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, MyRedPacketActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                ProblemActivity.startFromActivity(this, new WebViewUrl(getString(R.string.problem), "http://m.app.example/hb_sm.html"));
                break;
            case R.id.rl_receiver:
                // The received header selects page 0 and the sent header page 1; onPageSelected
                // then moves the indicator.
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_send:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // slide the indicator under the selected page
        switch (position) {
            case 0:
                // The targets are a quarter and three quarters of the screen width, the centres of
                // the left and right halves. With a width of 1080, that is 270 and 810, each
                // reached over 500 ms.
                trigonView.animate().translationX(AppGlobals.screenWidth / 4).setDuration(500).start();
                break;
            case 1:
                trigonView.animate().translationX(AppGlobals.screenWidth / 4 * 3).setDuration(500).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Zero when the app bar is fully expanded, growing more negative as it collapses.
        scrollOffset = verticalOffset;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initToolbar assigned the app bar; otherwise this
        // removes the listener added there.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }
}
