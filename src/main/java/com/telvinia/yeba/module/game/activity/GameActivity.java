/*
 * Lists three public games and opens GameZPActivity, DiceActivity or GameTruthActivity for the
 * tapped row. The list order built in initViews fixes the positions that onRVItemClick switches
 * on, so both must change together.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.game.list.PublicGameAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends BaseActivity implements BGAOnRVItemClickListener {

    @Override
    protected void initViews() {
        List<PublicGameAdapter.PublicGameItem> list = new ArrayList<>();
        list.add(new PublicGameAdapter.PublicGameItem(R.drawable.ic_zp, getString(R.string.zp)));
        list.add(new PublicGameAdapter.PublicGameItem(R.drawable.ic_disc, getString(R.string.dice)));
        list.add(new PublicGameAdapter.PublicGameItem(R.drawable.ic_truthbarve, getString(R.string.truth_brave)));

        // recyclerView is assigned in initToolbar, which therefore has to run before this method.
        adapter = new PublicGameAdapter(recyclerView, this);
        adapter.setDatas(list);
        recyclerView.setAdapter(adapter);

        adapter.setOnRVItemClickListener(this);
    }

    private PublicGameAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GameActivity.class));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Assigns the recyclerView field used by initViews; no such field is declared in this
        // class.
        recyclerView = getView2(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game;
    }

    /**
     * Positions 0, 1 and 2 match the list order above; any other position falls through the switch
     * and does nothing.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        switch (position) {
            case 0:
                GameZPActivity.start(this);
                break;
            case 1:
                DiceActivity.start(this);
                break;
            case 2:
                GameTruthActivity.start(this);
                break;
        }
    }
}
