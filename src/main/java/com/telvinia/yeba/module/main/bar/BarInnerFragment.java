/*
 * Drives the in-bar home screen, whose buttons open the chatroom, nearby people, drinks, messages,
 * rank, game, pay and wine-storage screens. Every click except wine storage is logged to
 * MobclickAgent. Each time the fragment becomes visible, the buttons are pushed below the screen
 * and slid back with staggered elastic animators, while afterInit sets two borders rotating in
 * opposite directions. The game, pay and wine pages read their URLs and the bar name from
 * AppGlobals.barInfo. Chatroom time is measured from the click that stores enterTime to the result
 * for request code 112.
 */
package com.telvinia.yeba.module.main.bar;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.activity.BarNearPersonActivity;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.module.innear.activity.ChatroomMessageActivity;
import com.telvinia.yeba.module.innear.activity.DrinkListActivity;
import com.telvinia.yeba.module.innear.activity.RankActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.interpolator.EasingTimeInterpolator;
import com.obdanex.yebabase.interpolator.InterploatorEnum;
import com.obdanex.yebabase.util.AppGlobals;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BarInnerFragment extends BaseFragment implements View.OnClickListener {

    private ImageView innerBorder;
    private ImageView outerBorder;
    private FrameLayout messageLayout;
    private TextView nearText;
    /**
     * A single interpolator instance is shared by every entrance animator.
     */
    private EasingTimeInterpolator elasticInterpolator = new EasingTimeInterpolator(InterploatorEnum.ELASTIC_OUT);
    private TextView drinkText;
    private TextView messageText;
    private TextView gameText;
    private TextView rankText;
    private TextView payText;
    private TextView descText;
    private ObjectAnimator drinkAnimator;
    private ObjectAnimator messageAnimator;
    private ObjectAnimator nearAnimator;
    private ObjectAnimator gameAnimator;
    private ObjectAnimator rankAnimator;
    private ObjectAnimator payAnimator;
    private View bottomView;
    /**
     * Set when the chatroom opens; onActivityResult subtracts it to log the time spent there.
     */
    private long enterTime;
    private ObjectAnimator wineAnimator;
    private TextView wineText;

    @Override
    protected void afterInit() {
        // The outer border turns from 0 to 359 degrees about the point at 0.5, 0.5 every 2000 ms,
        // repeating forever (-1) at constant speed. The inner border below runs the same loop in
        // the opposite direction.
        Animation rotateAnimation = new RotateAnimation(0, 359, Animation.RESTART, .5f, Animation.RESTART, .5f);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        outerBorder.startAnimation(rotateAnimation);
        Animation rotateAnimation2 = new RotateAnimation(0, -359, Animation.RESTART, .5f, Animation.RESTART, .5f);
        rotateAnimation2.setRepeatCount(-1);
        rotateAnimation2.setDuration(2000);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        innerBorder.startAnimation(rotateAnimation2);
    }

    @Override
    protected void initData() {
        FrameLayout chatroomLayout = (FrameLayout) findView(R.id.fl_chatroom);
        descText = (TextView) findView(R.id.tv_desc);
        bottomView = findView(R.id.view_unread_message);
        drinkText = (TextView) findView(R.id.tv_drink);
        messageText = (TextView) findView(R.id.tv_message);
        nearText = (TextView) findView(R.id.tv_near);
        gameText = (TextView) findView(R.id.tv_game);
        rankText = (TextView) findView(R.id.tv_rank);
        payText = (TextView) findView(R.id.tv_pay);
        wineText = (TextView) findView(R.id.tv_storewine);
        messageLayout = (FrameLayout) findView(R.id.fl_message);
        drinkText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        nearText.setOnClickListener(this);
        gameText.setOnClickListener(this);
        rankText.setOnClickListener(this);
        payText.setOnClickListener(this);
        wineText.setOnClickListener(this);
        chatroomLayout.setOnClickListener(this);
        drinkText.setOnTouchListener(getTopBar());
        messageText.setOnTouchListener(getTopBar());
        nearText.setOnTouchListener(getTopBar());
        gameText.setOnTouchListener(getTopBar());
        rankText.setOnTouchListener(getTopBar());
        payText.setOnTouchListener(getTopBar());
        wineText.setOnTouchListener(getTopBar());
        innerBorder = (ImageView) findView(R.id.iv_chatroom_inner_border);
        outerBorder = (ImageView) findView(R.id.iv_chatroom_outer_border);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bar_inner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_chatroom:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_ChatRoom");
                enterTime = System.currentTimeMillis();
                // Request code 112 is the value onActivityResult checks before logging chatroom
                // time.
                ChatroomEaseActivity.startFromActivity(getActivity(), 112);
                break;
            case R.id.tv_near:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_Around");
                BarNearPersonActivity.start(getActivity());
                break;
            case R.id.tv_drink:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_Store");
                DrinkListActivity.start(getActivity());
                break;
            case R.id.tv_message:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_Information");
                ChatroomMessageActivity.start(getActivity());
                break;
            case R.id.tv_rank:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_Rank");
                RankActivity.start(getActivity());
                break;
            case R.id.tv_game:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_Game");
                WebViewUrl problem = new WebViewUrl(null, AppGlobals.barInfo.getGame_list_url());
                problem.setShowToolbar(false);
                ProblemActivity.startFromActivity(getActivity(), problem);
                break;
            case R.id.tv_pay:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Bar_Enter_Pay");
                // The pay page is tagged as coming from "yeba_pay", hides the toolbar and takes
                // the bar name as its title.
                WebViewUrl webViewUrl = new WebViewUrl(null, AppGlobals.barInfo.getYeba_pay_url());
                webViewUrl.setFrom("yeba_pay");
                webViewUrl.setShowToolbar(false);
                webViewUrl.setTitle(AppGlobals.barInfo.getName());
                ProblemActivity.startFromActivity(getActivity(), webViewUrl);
                break;
            case R.id.tv_storewine:
                // The wine-storage page title is the bar name with a fixed suffix, shown in a
                // toolbar; unlike the other buttons, this click is not logged.
                WebViewUrl url = new WebViewUrl(AppGlobals.barInfo.getName() + "·存取酒", AppGlobals.barInfo.getDrink_home_page_url());
                url.setShowToolbar(true);
                ProblemActivity.startFromActivity(getActivity(), url);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisible() {
        // Called on each onVisible, so the entrance animation replays every time the fragment is
        // shown.
        super.onVisible();
        startEntranceAnimations();
    }

    private void startEntranceAnimations() {
        // The description is updated only when a bar is set; barInfo is checked again below for
        // the wine button.
        if (AppGlobals.barInfo != null) {
            descText.setText(getString(R.string.chatroom_enter_interaction, AppGlobals.barInfo.getName()));
        }
        // Offset that pushes the buttons below the bottom of the screen. With screenHeight 1920
        // and a drinkText top of 1200, dy is 720, so each button starts 720 px lower and animates
        // back to 0.
        int dy = AppGlobals.screenHeight - drinkText.getTop();
        drinkText.setTranslationY(dy);
        messageLayout.setTranslationY(dy);
        nearText.setTranslationY(dy);
        gameText.setTranslationY(dy);
        rankText.setTranslationY(dy);
        wineText.setTranslationY(dy);
        // The pay button is hidden, yet its animator is still created and started below.
        payText.setVisibility(View.GONE);
        // The wine button shows only when barInfo exists and getIs_alcohol_show() returns 2.
        if (AppGlobals.barInfo == null || AppGlobals.barInfo.getIs_alcohol_show() != 2) {
            wineText.setVisibility(View.GONE);
        } else {
            wineText.setVisibility(View.VISIBLE);
        }
        // Animators are built once, on the first call, and then reused. Their start value is the
        // dy of that first call; later calls only reset translationY and restart them.
        if (drinkAnimator == null) {
            drinkAnimator = ObjectAnimator.ofFloat(drinkText, "translationY", dy, 0).setDuration(2300);
            drinkAnimator.setInterpolator(elasticInterpolator);
        }
        // Start delays stagger the slide-in: drink 0, message 50, near 100, pay and wine 150, game
        // 200 and rank 250 ms, each running 2300 ms.
        if (messageAnimator == null) {
            // The whole message frame moves, not just messageText.
            messageAnimator = ObjectAnimator.ofFloat(messageLayout, "translationY", dy, 0).setDuration(2300);
            messageAnimator.setStartDelay(50);
            messageAnimator.setInterpolator(elasticInterpolator);
        }
        if (nearAnimator == null) {
            nearAnimator = ObjectAnimator.ofFloat(nearText, "translationY", dy, 0).setDuration(2300);
            nearAnimator.setStartDelay(100);
            nearAnimator.setInterpolator(elasticInterpolator);
        }
        if (payAnimator == null) {
            payAnimator = ObjectAnimator.ofFloat(payText, "translationY", dy, 0).setDuration(2300);
            payAnimator.setStartDelay(150);
            payAnimator.setInterpolator(elasticInterpolator);
        }
        if (gameAnimator == null) {
            gameAnimator = ObjectAnimator.ofFloat(gameText, "translationY", dy, 0).setDuration(2300);
            gameAnimator.setStartDelay(200);
            gameAnimator.setInterpolator(elasticInterpolator);
        }
        if (rankAnimator == null) {
            rankAnimator = ObjectAnimator.ofFloat(rankText, "translationY", dy, 0).setDuration(2300);
            rankAnimator.setStartDelay(250);
            rankAnimator.setInterpolator(elasticInterpolator);
        }
        if (wineAnimator == null) {
            wineAnimator = ObjectAnimator.ofFloat(wineText, "translationY", dy, 0).setDuration(2300);
            wineAnimator.setStartDelay(150);
            wineAnimator.setInterpolator(elasticInterpolator);
        }
        drinkAnimator.start();
        messageAnimator.start();
        nearAnimator.start();
        gameAnimator.start();
        rankAnimator.start();
        payAnimator.start();
        wineAnimator.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chatroom launch uses 112, and the time is logged whatever the result code.
        // Seconds are truncated, so 125400 ms between click and result logs 125.
        if (requestCode == 112) {
            long leave = System.currentTimeMillis();
            int second = (int) ((leave - enterTime) / 1000);
            MobclickAgent.onEventValue(getActivity(), "UMengAnalytics_ChatRoom_Time_ChatRoom", new HashMap(), second);
        }
    }

}
