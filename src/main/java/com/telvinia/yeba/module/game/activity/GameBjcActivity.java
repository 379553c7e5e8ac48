/*
 * Shows a screen with the activity_bjc layout and the game_bjc title; initViews adds nothing, and
 * start launches it from any activity.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;

public class GameBjcActivity extends BaseInnearActivity {
    @Override
    protected void initViews() {
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_bjc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bjc;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GameBjcActivity.class));
    }
}
