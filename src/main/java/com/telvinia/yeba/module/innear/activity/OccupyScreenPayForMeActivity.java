/*
 * Shows the pay-on-behalf QR code for the OccupyScreen passed in the intent. The option icon
 * shares a link to it through ShareDialog, and the chatroom button opens the chatroom. The share
 * button asks the server for a share QR code, then starts a 15-minute cooldown. During the
 * cooldown the button stays disabled and shows the time left. lastShareTime is static, so a
 * cooldown still applies when the screen is closed and reopened.
 */
package com.telvinia.yeba.module.innear.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.ShareDialog;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Description:支付代付二维码
 */

public class OccupyScreenPayForMeActivity extends BaseInnearActivity implements View.OnClickListener {
    private ImageView qrCodeView;
    private Button shareButton;
    /**
     * Time of the last successful share request in milliseconds. It is 0 until one succeeds, so
     * the first open starts with no cooldown.
     */
    public static long lastShareTime = 0;
    private int countdownSeconds;
    private ShareDialog shareDialog;
    private List<String> shareTexts;
    private String shareImage = null;
    private OccupyScreen occupyScreen;
    private Button chatroomButton;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        qrCodeView = (ImageView) getView2(R.id.iv_code);
        shareButton = (Button) getView2(R.id.bt_share);
        shareButton.setOnClickListener(this);
        optionView.setImageResource(R.drawable.ic_share);
        optionView.setVisibility(View.VISIBLE);
        optionView.setOnClickListener(this);
        chatroomButton = (Button) getView2(R.id.bt_chatroom);
        chatroomButton.setOnClickListener(this);
        shareTexts = Arrays.asList(getResources().getStringArray(R.array.pay_share));
    }

    @Override
    protected void initViews() {
        // The "occupyscreen" extra comes from start and must be present, because the QR code and
        // every later request read from it.
        occupyScreen = getIntent().getParcelableExtra("occupyscreen");
        ImageLoader.load(this, occupyScreen.getDistribution_pay_code(), qrCodeView, R.drawable.nopic_round);
        // For example, a share 5 minutes ago leaves 600000 ms, which gives 600 seconds. After more
        // than 15 minutes the countdown starts at 0, so the button is re-enabled on the first
        // tick.
        if (System.currentTimeMillis() - lastShareTime > 15 * 60 * 1000) {
            countdownSeconds = 0;
        } else {
            countdownSeconds = (int) ((15 * 60 * 1000 - System.currentTimeMillis() + lastShareTime) / 1000);
        }
        startCountdown();
    }


    @Override
    protected String getTitleText() {
        return "找人代付";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_occupyscreen_payforme;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The option icon opens the share dialog. The share button calls the server instead.
            case R.id.iv_option:
                initSwipeBack();
                break;
            case R.id.bt_share:
                setupSwipeListener();
                break;
            case R.id.bt_chatroom:
                ChatroomEaseActivity.startFromBaseActivity(this, 112);
                break;
        }
    }

    private void initSwipeBack() {
        // The dialog and its image are chosen once: the first picture if there is one, else the
        // cover, else no image.
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
            if (occupyScreen.getImages() != null && occupyScreen.getImages().size() > 0) {
                shareImage = occupyScreen.getImages().get(0);
            } else if (occupyScreen.getCover() != null) {
                shareImage = occupyScreen.getCover();
            }
        }
        String shareContent = "我想在【" + AppGlobals.barName + "】霸屏，最！最！最好有人代付";
        // floor(size * random) gives an index from 0 to size - 1, so a random caption from the
        // pay_share array is used.
        shareDialog.shareLink(this, shareTexts.get((int) Math.floor(shareTexts.size() * Math.random())), shareContent, occupyScreen.getDistribution_pay_url(), shareImage);
        shareDialog.show(getSupportFragmentManager(), "occupypay");
    }

    /**
     * Requests the share QR code for this takeover's id. Only on success is the time recorded and
     * a full 900-second countdown restarted.
     */
    private void setupSwipeListener() {
        showLoadingDialog();
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object value) {
                dismissLoadingDialog();
                lastShareTime = System.currentTimeMillis();
                countdownSeconds = 15 * 60;
                startCountdown();
            }
        };
        ApiClient.getInstance().getOccupyShareQrcode(occupyScreen.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void startCountdown() {
        // The button stays disabled until the countdown emits 0.
        shareButton.setEnabled(false);
        ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer value) {
                updateCountdown(value);
            }

            private void updateCountdown(Integer time) {
                String remains = DateUtils2.formatSeconds(time);
                shareButton.setText(remains + "后可以再次分享");
                if (time == 0) {
                    shareButton.setEnabled(true);
                    shareButton.setText("分享到聊天室找人代付");
                }
            }
        };
        // interval emits 0, 1, 2 and so on, one per second, and map turns them into the seconds
        // left. take(countdownSeconds + 1) ends the stream at 0. For example, a value of 3 emits
        // 3, 2, 1, 0. Results are delivered on the main thread for the button updates.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long time) {
                        return countdownSeconds - time.intValue();
                    }
                })
                .take(countdownSeconds + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Passes the takeover under the "occupyscreen" key that initViews reads.
     */
    public static void start(BaseActivity activity, OccupyScreen occupyScreen){
        Intent intent = new Intent(activity, OccupyScreenPayForMeActivity.class);
        intent.putExtra("occupyscreen", occupyScreen);
        activity.startActivity(intent);
    }
}
