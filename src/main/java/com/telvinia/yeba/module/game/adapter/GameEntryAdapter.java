/*
 * Lists game entries, each with an image, name, description and an opened flag, which is shown
 * through the image's selected state. setOpened changes one entry's flag in place and refreshes
 * only that row.
 */
package com.telvinia.yeba.module.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;

/**
 * 酒吧内游戏入口：魔方、赛马，显示游戏是否已开启
 */
public class GameEntryAdapter extends BGARecyclerViewAdapter<GameEntryAdapter.GameEntry> {

    public GameEntryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_inner_game);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GameEntry item) {
        ImageView iv = helper.getImageView(R.id.iv_game);
        iv.setImageResource(item.imageRes);
        iv.setSelected(item.opened);
        helper.setText(R.id.tv_game_name, item.name);
        helper.setText(R.id.tv_game_desc, item.desc);
    }

    /**
     * 更新某个游戏的开启状态
     */
    public void setOpened(int index, boolean opened) {
        // index must be a valid position in the adapter's current data, or the get call throws.
        GameEntry entry = mDatas.get(index);
        entry.opened = opened;
        notifyItemChanged(index);
    }

    public static class GameEntry {
        public int imageRes;
        public String name;
        public String desc;
        /**
         * Starts false after construction; it changes only through setOpened or a direct write to
         * the field.
         */
        public boolean opened;

        public GameEntry(int imageRes, String name, String desc) {
            this.imageRes = imageRes;
            this.name = name;
            this.desc = desc;
        }
    }
}
