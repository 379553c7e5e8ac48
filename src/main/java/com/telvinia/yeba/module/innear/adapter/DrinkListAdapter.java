/*
 * Lists the drinks of one category, each with a thumbnail, name, price and a checkbox that is
 * ticked when the drink's sale count is above zero. Tapping a row calls toggleSale, which flips
 * the count between 0 and 1 and tells the owning activity to add or remove the drink. The adapter
 * and the activity therefore share the drink objects, and the sale count on each item is the
 * selection state.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.activity.DrinkListActivity;
import com.obdanex.yebabase.bean.gsonbean.Drink;
import com.obdanex.yebabase.glide.ImageLoader;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class DrinkListAdapter extends BGARecyclerViewAdapter<Drink> {
    private DrinkListActivity activity;

    public DrinkListAdapter(RecyclerView recyclerView, DrinkListActivity activity) {
        super(recyclerView, R.layout.item_drinklist);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Drink item) {
        ImageView iv_drink = helper.getImageView(R.id.iv_drink);
        ImageLoader.load(activity, item.getThumb_pic(), iv_drink, R.drawable.nopic_round);
        helper.setText(R.id.tv_drinkname, item.getGoods_name());
        helper.setText(R.id.tv_price, activity.getString(R.string.price, item.getGoods_price()));
        // The checkbox is derived from the sale count on each bind, so a recycled row always shows
        // the item's current state.
        helper.setChecked(R.id.cb, item.getSaleNum() > 0);
    }

    /**
     * The layout must be the row view for the given position, since its checkbox is updated
     * directly without rebinding the row.
     */
    public void toggleSale(int position, View layout){
        Drink item = getItem(position);
        if (item.getSaleNum() > 0) {
            item.setSaleNum(0);
            // The sale count is cleared before the activity is told to remove the drink, so the
            // activity sees the item already deselected.
            activity.removeDrink(item);
        } else {
            item.setSaleNum(1);
            activity.addDrink(item);
        }
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb);
        checkBox.setChecked(item.getSaleNum() > 0);
    }
}
