/*
 * Binds each row of the result list. The row position selects two entries in the row's
 * SparseIntArray, and showResult compares them to pick the win, tie or loss label, its background
 * and the image level of both hands. fillData only looks up the four views and passes them on, so
 * all result logic sits in showResult.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;

class CaiquanResultAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<SparseIntArray> {

    public CaiquanResultAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_caiquan_result);
    }

    @Override
    protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper helper, int position, SparseIntArray result) {
        ImageView ivSelf = helper.getImageView(R.id.iv_self);
        ImageView ivOpposite = helper.getImageView(R.id.iv_opposite);
        TextView tvResult = helper.getTextView(R.id.tv_result);
        ImageView ivGame = helper.getImageView(R.id.iv_game);

        showResult(ivSelf, ivOpposite, tvResult, ivGame, position, result);
    }

    private void showResult(ImageView ivSelf, ImageView ivOpposite, TextView tvResult, ImageView ivGame, int position, SparseIntArray result) {
        ivGame.setImageLevel(position);
        // Self uses key position*10+position and the opposite side uses the next key, so row 2
        // reads keys 22 and 23. A missing key yields 0 from SparseIntArray.get.
        int selfResult = result.get(position * 10 + position);
        int oppositeResult = result.get(position * 10 + position + 1);

        // A difference of -1 or 2 is a win, 0 a tie and 1 or -2 a loss; for example self 2 against
        // 0 gives 2, a win. A hand that did not lose gets level 3 plus its value, and a losing
        // hand gets its plain value. Any other difference leaves the views as they were last
        // bound.
        switch (selfResult - oppositeResult) {
            case -1:
            case 2:
                tvResult.setText(R.string.win);
                tvResult.setBackgroundResource(R.drawable.ic_result_win);
                ivSelf.setImageLevel(3 + selfResult);
                ivOpposite.setImageLevel(oppositeResult);
                break;
            case 0:
                tvResult.setText(R.string.flat);
                tvResult.setBackgroundResource(R.drawable.ic_result_tie);
                ivSelf.setImageLevel(3 + selfResult);
                ivOpposite.setImageLevel(3 + oppositeResult);
                break;
            case -2:
            case 1:
                tvResult.setText(R.string.lost);
                tvResult.setBackgroundResource(R.drawable.ic_result_lost);
                ivSelf.setImageLevel(selfResult);
                ivOpposite.setImageLevel(3 + oppositeResult);
                break;
        }
    }
}
