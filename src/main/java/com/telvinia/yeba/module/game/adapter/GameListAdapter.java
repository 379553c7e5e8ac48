package com.telvinia.yeba.module.game.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;

/**
 * 线下游戏列表：转盘、骰子、真心话大冒险
 */
public class GameListAdapter extends BGARecyclerViewAdapter<GameListAdapter.Entry> {

    private Activity activity;

    public GameListAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_public_game);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Entry item) {
        ImageLoader.load(activity, item.imageRes, helper.getImageView(R.id.iv_game));
        helper.setText(R.id.tv_game, item.name);
    }

    public static class Entry {
        public int imageRes;
        public String name;

        public Entry(int imageRes, String name) {
            this.imageRes = imageRes;
            this.name = name;
        }
    }
}
