/*
 * Screen with the dice layout and the zp title that sets up no views; its start() helper opens
 * GameLuckyWheel rather than this activity.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.game.oldzp.GameLuckyWheel;

public class GameZPActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GameLuckyWheel.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_dice;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.zp);
    }

    @Override
    protected void initViews() {

    }
}
