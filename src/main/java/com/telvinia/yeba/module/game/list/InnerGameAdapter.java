/*
 * Binds local-game entries into item_inner_game rows. Each item supplies an image resource, a
 * name, a description and a selected flag, and the flag sets the image view's selected state.
 * setItemSelected changes one item's flag and asks for just that row to be rebound.
 */
package com.telvinia.yeba.module.game.list;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;

/**
 * 内部游戏适配器
 */
public class InnerGameAdapter extends BGARecyclerViewAdapter<InnerGameAdapter.InnerGameItem> {
    public InnerGameAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_inner_game);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, InnerGameItem item) {
        ImageView iv = helper.getImageView(R.id.iv_game);
        iv.setImageResource(item.imageRes);
        // The image's selected state follows the item's flag on every bind.
        iv.setSelected(item.selected);
        helper.setText(R.id.tv_game_name, item.name);
        helper.setText(R.id.tv_game_desc, item.desc);
    }

    public static class InnerGameItem {
        public int imageRes;
        public String name;
        public String desc;
        public boolean selected;

        /**
         * With this constructor, selected starts as false.
         */
        public InnerGameItem(int imageRes, String name, String desc) {
            this.imageRes = imageRes;
            this.name = name;
            this.desc = desc;
        }

        public InnerGameItem(int imageRes, String name, String desc, boolean selected) {
            this(imageRes, name, desc);
            this.selected = selected;
        }
    }

    public void setItemSelected(int index, boolean selected) {
        // index must be a valid position in the adapter's data; only that row is redrawn.
        InnerGameItem item = mDatas.get(index);
        item.selected = selected;
        notifyItemChanged(index);
    }
}
