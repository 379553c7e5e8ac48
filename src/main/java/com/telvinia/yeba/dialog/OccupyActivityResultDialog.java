/*
 * A dialog-style activity that announces a prize win. start() packs the winner as a parcelable
 * extra. initToolbar reads the winner back, binds the views and makes the confirm button close the
 * screen. initViews then loads the gift image and fills the gift and congratulation texts, so it
 * depends on the winner and views that initToolbar has already set.
 */
package com.telvinia.yeba.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivityWinner;
import com.obdanex.yebabase.glide.ImageLoader;

public class OccupyActivityResultDialog extends BaseActivity{

    /**
     * The "winner" key must match the one read back in initToolbar.
     */
    public static final void start(Activity activity, OccupyActivityWinner winner){
        Intent intent = new Intent(activity,OccupyActivityResultDialog.class);
        intent.putExtra("winner",winner);
        activity.startActivity(intent);
    }

    private AppCompatImageView confirmButton;

    private ImageView prizeImage;

    private TextView prizeText;

    private TextView resultText;

    private OccupyActivityWinner winner;

    @Override
    protected void initToolbar() {
        winner = getIntent().getParcelableExtra("winner");
        prizeImage = (ImageView)getView2(R.id.iv_prize);
        prizeText = (TextView)getView2(R.id.tv_prize);
        confirmButton = (AppCompatImageView)getView2(R.id.bt_confirm);
        resultText = (TextView)getView2(R.id.textView18);

        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        ImageLoader.load(this, winner.getGift_images(), prizeImage);
        // The gift name is wrapped in corner brackets on the second line of the message.
        prizeText.setText("获得由 夜吧 送出的礼品\n「" + winner.getGift_name() + "」一份");
        // A win subtotal above 1 (e.g. 2) selects the wording for a repeat win; 1 or less selects
        // the first-win wording.
        resultText.setText(winner.getWin_subtotal() > 1 ? "恭喜您又中奖了" : "恭喜您中奖了");
    }

    @Override
    protected String getTitleText() {
        // Returns no title text.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_occupyscreen_result_activity;
    }
}
