/*
 * Binds gifts into the "my gifts" grid, showing received gifts in colour and gifts not yet
 * received in grayscale. The two text colours are resolved once, in the constructor, from the
 * recycler view's context.
 */
package com.telvinia.yeba.module.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.GiftSum;
import com.obdanex.yebabase.glide.ImageLoader;

public class MyGiftAdapter extends BGARecyclerViewAdapter<Gift> {
    private Context context;
    private int descColor;
    private int whiteColor;

    public MyGiftAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_my_gift);
        this.context = recyclerView.getContext();
        whiteColor = context.getResources().getColor(R.color.white);
        descColor = context.getResources().getColor(R.color.text_desc);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Gift model) {
        // A null received sum means this user has none of this gift. Both branches set the images,
        // badge text, badge background and both text colours, because rows are recycled and any
        // attribute left unset would keep the previous gift's look.
        GiftSum giftSum = model.getReceived_sum();
        
        TextView numView = viewHolderHelper.getTextView(R.id.tv_number);
        TextView ybView = viewHolderHelper.getTextView(R.id.tv_gift_praice);
        TextView desView = viewHolderHelper.getTextView(R.id.tv_gift_name);
        desView.setText(model.getName());
        ImageView imgView = viewHolderHelper.getImageView(R.id.iv_gift);
        ImageView ybImg = viewHolderHelper.getImageView(R.id.iv_gift_gold);
        if (giftSum == null) {
            ImageLoader.loadGrayImage(imgView.getContext(),model.getImage(),imgView);
            ImageLoader.loadGrayImage(imgView.getContext(), R.drawable.gold, ybImg);
            numView.setText(R.string.not_get);
            numView.setBackgroundResource(R.drawable.ic_mygift_lefttop_gray);
            ybView.setTextColor(descColor);
            desView.setTextColor(descColor);
        }else {
            // Concatenating with an empty string passes a String to setText. Passing a bare int
            // would be treated as a string resource id.
            numView.setText(giftSum.getQuantity() + "");
            ImageLoader.load(imgView.getContext(),model.getImage(),imgView);
            ImageLoader.load(imgView.getContext(), R.drawable.gold, ybImg);
            numView.setBackgroundResource(R.drawable.ic_mygift_lefttop);
            ybView.setTextColor(whiteColor);
            desView.setTextColor(whiteColor);
        }
        // The price is set outside the branch because it is shown whether or not the gift was
        // received.
        ybView.setText(model.getYb()+"");
    }
}
