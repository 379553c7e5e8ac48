/*
 * Screen with a fixed title and layout. Toolbar setup is left to the base class, initViews does
 * nothing, and start launches the screen from any BaseActivity.
 */
package com.telvinia.yeba.module.innear.activity;

import android.content.Intent;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;

public class RockRaceActivity extends BaseInnearActivity {

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, RockRaceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.yaoyao_race);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_rock_race;
    }
}
