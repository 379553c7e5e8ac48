/*
 * Binds shared-game entries into item_public_game rows, each showing a name and an image resource
 * loaded through ImageLoader.
 */
package com.telvinia.yeba.module.game.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;

/**
 * 公共游戏适配器
 */
public class PublicGameAdapter extends BGARecyclerViewAdapter<PublicGameAdapter.PublicGameItem> {

    /**
     * Passed to ImageLoader as the context for each image load.
     */
    private Activity activity;

    public PublicGameAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_public_game);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PublicGameItem item) {
        // The image is given as a resource id, so each item carries a drawable reference rather
        // than an address.
        ImageLoader.load(activity, item.imageRes, helper.getImageView(R.id.iv_game));
        helper.setText(R.id.tv_game, item.name);
    }

    public static class PublicGameItem {
        public int imageRes;
        public String name;

        public PublicGameItem(int imageRes, String name) {
            this.imageRes = imageRes;
            this.name = name;
        }
    }
}
