/*
 * Binds a rock-paper-scissors row. Taps on the game layout, the starting player's name or the
 * result name are dispatched by view id to one item listener, together with the row's adapter
 * position.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.adapter.ItemClickListener;

public class RockPaperScissorsViewHolder extends UserInfoViewHolder implements View.OnClickListener {
    public TextView startView;
    public TextView resultNameView;
    public TextView goldView;
    public LinearLayout caiquanLayout;
    public TextView resultView;
    private ItemClickListener listener;
    private TextView challengeView;

    public RockPaperScissorsViewHolder(View itemView, final ItemClickListener itemClickListener) {
        super(itemView);
        this.listener = itemClickListener;
        startView = itemView.findViewById(R.id.tv_name_start);
        resultNameView = itemView.findViewById(R.id.tv_name_result);
        goldView = itemView.findViewById(R.id.tv_gold);
        caiquanLayout = itemView.findViewById(R.id.ll_caiquan);
        resultView = itemView.findViewById(R.id.tv_reslt);

        caiquanLayout.setOnClickListener(this);
        challengeView = itemView.findViewById(R.id.tv_challenge);
        // The challenge label exists only in some layouts. When present, its paint flags are
        // replaced with underline plus anti-aliasing, which drops any flags set before.
        if (challengeView != null) {
            TextPaint textPaint = challengeView.getPaint();
            textPaint.setFlags( TextPaint.UNDERLINE_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
        }

        // The result name is optional as well, so it is wired only when found.
        if (resultNameView != null) {
            resultNameView.setOnClickListener(this);
        }
        startView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = -1;
        // Each case passes the holder's own field, which is the clicked view, since listeners were
        // set only on those fields. Any other id makes no call.
        switch (view.getId()) {
            case R.id.ll_caiquan:
                position = getAdapterPosition();
                listener.onItemClick(caiquanLayout, position);
                break;
            case R.id.tv_name_result:
                listener.onItemClick(resultNameView, getAdapterPosition());
                break;
            case R.id.tv_name_start:
                listener.onItemClick(startView, getAdapterPosition());
                break;
        }
    }
}
