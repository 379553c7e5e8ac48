/*
 * Binds the gifts offered for sending. Each cell shows the image, price and name, and its selected
 * state comes from the model's isSelect flag. A count badge such as "×3" is shown only on the
 * selected gift.
 */
package com.telvinia.yeba.module.gift.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.glide.ImageLoader;

public class SendGiftAdapter extends BGARecyclerViewAdapter<Gift> {

    public SendGiftAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_send_gift);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Gift model) {
        FrameLayout layout = (FrameLayout) viewHolderHelper.getView(R.id.fl_root);
        // The root's selected state drives whatever selector its layout defines, so the model's
        // flag must be updated before the row is rebound.
        layout.setSelected(model.isSelect());

        ImageView giftImg = viewHolderHelper.getImageView(R.id.iv_gift);
        ImageLoader.load(giftImg.getContext(), model.getImage(),giftImg);

        // The cast picks the CharSequence overload of setText, so the formatted string is used as
        // text and not as a resource id.
        viewHolderHelper.setText(R.id.tv_yb, (CharSequence) layout.getContext().getString(R.string.fill_Yb, model.getYb()));

        TextView numText = viewHolderHelper.getTextView(R.id.tv_num);
        TextView nameText = viewHolderHelper.getTextView(R.id.tv_name);
        numText.setVisibility(model.isSelect() ? View.VISIBLE : View.GONE);
        // The count text is set even when the badge is hidden, so a recycled view never shows a
        // stale count once it becomes visible again.
        numText.setText("×" + model.getCount());
        
        nameText.setText(model.getName());
    }
}
