/*
 * Binds bet options with an image, a name, gold per bet, a bet count and a delete button. Callers
 * supply the data, the per-option limit and the staked flag; the limit changes how the count is
 * written, and staked hides every delete button. updateItem lets a caller refresh one row's count
 * and delete button straight from its view without a full rebind.
 */
package com.telvinia.yeba.module.game.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.MagicCubeItem;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.List;

/**
 * 终点魔方押注选项：点击加注，点删除减注；下注后不能修改
 */
public class MagicCubeAdapter extends BGARecyclerViewAdapter<MagicCubeItem> {

    private Activity activity;
    /**
     * The default of 0 means no limit is shown.
     */
    private int maxBet;
    private boolean staked;

    public MagicCubeAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_magic_cube);
        this.activity = activity;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.iv_delete);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MagicCubeItem item) {
        ImageView iv = helper.getImageView(R.id.iv_item);
        ImageLoader.load(activity, item.getImgURL(), iv);
        helper.setText(R.id.tv_name, item.getItemName());
        helper.setText(R.id.tv_gold, String.valueOf(item.getBetGold()));
        updateItem(item, helper.getConvertView());
    }

    /**
     * 刷新单个选项的押注数量
     */
    public void updateItem(MagicCubeItem item, View itemView) {
        TextView tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        View ivDelete = itemView.findViewById(R.id.iv_delete);
        int betNum = item.getBetNum();
        tvNum.setVisibility(betNum > 0 ? View.VISIBLE : View.GONE);
        // With maxBet 5 and 2 bets the count reads "2/5"; with maxBet 0 it reads "2".
        tvNum.setText(maxBet > 0 ? betNum + "/" + maxBet : String.valueOf(betNum));
        // Delete appears only for options that have bets, and only before staking.
        ivDelete.setVisibility(betNum > 0 && !staked ? View.VISIBLE : View.GONE);
    }

    public void setItems(List<MagicCubeItem> items) {
        setDatas(items);
    }

    public List<MagicCubeItem> getItems() {
        return getDatas();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void setMaxBet(int maxBet) {
        // Does not refresh any rows; visible counts keep the old format until the next bind.
        this.maxBet = maxBet;
    }

    public void setStaked(boolean staked) {
        this.staked = staked;
        // Rebinds all rows so the delete buttons hide or reappear at once.
        notifyDataSetChanged();
    }
}
