/*
 * A BaseActivity with the dice layout, a menu inflated from menu_disc_number, and toolbar menu
 * clicks routed to onMenuItemClick, which matches no item id and returns true. start launches the
 * Dice activity rather than this class.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.game.olddice.Dice;

public class        GameDiscActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    public static void start(Activity context) {
        // The intent targets Dice, so calling this method never opens GameDiscActivity.
        Intent starter = new Intent(context, Dice.class);
        context.startActivity(starter);
    }


    @Override
    protected void initViews() {
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.dice);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_dice;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_disc_number, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        }
        // Returning true marks every menu click as handled, even though the switch has no cases.
        return true;
    }
}
