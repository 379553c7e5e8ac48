/*
 * Shows the shake game screen and supplies only its title and layout, adding nothing to the base
 * view or toolbar setup; start opens it with no extras.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;

public class GameShakeActivity extends BaseInnearActivity {
    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.shake);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shake;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GameShakeActivity.class);
        activity.startActivity(intent);
    }



}
