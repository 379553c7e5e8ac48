/*
 * Opens a screen that hosts ActivityListFragment in R.id.container, built for the current bar's
 * id, with a titled toolbar supplied through BaseActivity's template methods.
 */
package com.telvinia.yeba.module.bar.activity;

import android.app.Activity;
import android.content.Intent;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.main.fragment.ActivityListFragment;
import com.obdanex.yebabase.util.AppGlobals;

public class BarLatestActivitysActivity extends BaseActivity {

    public static void start(Activity context) {
        Intent starter = new Intent(context, BarLatestActivitysActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        // AppGlobals.barInfo must be set before this runs, or getId() throws a
        // NullPointerException. The fragment is added rather than replaced into the container.
        getSupportFragmentManager().beginTransaction().add(R.id.container, ActivityListFragment.newInstance(AppGlobals.barInfo.getId(), true)).commit();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.latest_activitys);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activitys;
    }

}
