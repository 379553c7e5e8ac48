/*
 * Runs a dice screen where shaking the phone rolls one to six dice drawn by a DiceFragment, with a
 * sound and a vibration on each roll. The dice count comes from AppPreferences, can be picked
 * again in a ModeDialog opened from the toolbar, and each change replaces the fragment. DiceShaker
 * reports shakes; it is started in onResume, stopped in onStop and onDestroy, and pauses itself
 * for 200 ms around each roll. Two one-time tip images follow a stored tip state: 0 shows the
 * shake tip, 1 means it was dismissed and lets a roll show the open/close tip, 2 means both are
 * done.
 */
package com.telvinia.yeba.module.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.ModeDialog;
import com.telvinia.yeba.module.game.dice.DiceFragment;
import com.telvinia.yeba.module.game.dice.DiceShaker;
import com.obdanex.yebabase.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class DiceActivity extends BaseActivity implements View.OnClickListener, ModeDialog.ModeListener {
    private AudioManager audioManager;
    private SoundPool soundPool;
    private int maxVolume;
    private int soundId;
    private DiceShaker shaker = null;
    private Vibrator vibrator;
    /**
     * Dice count from 1 to 6; faces is indexed with diceCount - 1, so a value outside that range
     * makes faces.get throw in initViews.
     */
    int diceCount = 6;
    boolean shakeEnabled = true;
    private DiceFragment diceFragment = null;
    private List<String> faces = new ArrayList<>();
    private ModeDialog diceDialog;
    private ImageView shakeTipView;
    private ImageView openCloseTipView;

    @Override
    protected void initViews() {
        diceCount = AppPreferences.getInstance().getDice();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // One stream at a time, played on STREAM_SYSTEM, while the volume used in shakeDice is
        // read from STREAM_MUSIC.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.shake_dice, 1);

        // Tip state 0 means the shake tip has never been dismissed.
        if (AppPreferences.getInstance().getDiceTip() == 0) {
            shakeTipView.setVisibility(View.VISIBLE);
        }
        // Labels for counts 1 to 6; list index i stands for i + 1 dice, which is how the dialog
        // selection and onModeSelected map back to a count.
        faces.add("1颗");
        faces.add("2颗");
        faces.add("3颗");
        faces.add("4颗");
        faces.add("5颗");
        faces.add("6颗");
        diceDialog = new ModeDialog(optionView, faces);
        diceDialog.setListener(this);
        // Example: a stored count of 3 selects index 2 and shows the label 3颗.
        diceDialog.setSelected(diceCount - 1);
        rightView.setText(faces.get(diceCount - 1));
        showFragment(diceCount);
        setupShaker();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DiceActivity.class));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        optionView.setOnClickListener(this);
        optionView.setVisibility(View.VISIBLE);
        optionView.setImageResource(R.drawable.iv_option);

        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);

        // The tip views are bound here, so initToolbar must run before initViews, which reads
        // shakeTipView.
        shakeTipView = getView2(R.id.iv_tip_shake);
        openCloseTipView = getView2(R.id.iv_tip_open_close);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.dice);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_dice;
    }

    /**
     * Any touch hides a visible tip and records how far the tips have got. While the count dialog
     * is open, a touch only closes it and returns false without calling super, so the event does
     * not also reach the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shakeTipView.getVisibility() == View.VISIBLE) {
            shakeTipView.setVisibility(View.GONE);
            AppPreferences.getInstance().setDiceTip(1);
        }

        if (openCloseTipView.getVisibility() == View.VISIBLE) {
            openCloseTipView.setVisibility(View.GONE);
            AppPreferences.getInstance().setDiceTip(2);
        }

        if (diceDialog != null && diceDialog.isShowing()) {
            diceDialog.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setupShaker() {
        shaker = new DiceShaker(this);
        shaker.setListener(new DiceShaker.ShakeListener() {
            @Override
            public void onShake() {
                if (shakeTipView.getVisibility() == View.VISIBLE) {
                    shakeTipView.setVisibility(View.GONE);
                    AppPreferences.getInstance().setDiceTip(1);
                }
                // Stopping the shaker during the 200 ms delay keeps one physical shake from firing
                // several rolls; it is started again right after the roll.
                shaker.stop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shakeDice();
                        shaker.start();
                    }
                }, 200);
            }
        });
    }


    public void vibrate() {//振动
        long[] pattern = {500, 200, 500, 200};   // 停止 开启 停止 开启
        // Repeat index -1 plays the pattern once, about 1400 ms in all; the cancel posted in
        // shakeDice after 2000 ms stops it in any case.
        vibrator.vibrate(pattern, -1);
    }

    private void showFragment(int faceCount) {
        diceFragment = DiceFragment.newInstance(faceCount);
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.game_dice_content, diceFragment);
        fragmentManager.commit();
    }

    public void shakeDice() {
        if (shakeEnabled) {
            diceFragment.roll();

            // Scales playback by the music stream's current level, e.g. level 9 of a maximum of 15
            // gives 0.6 for both channels.
            float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
            soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
            vibrate();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vibrator.cancel();
                }
            }, 2000);
            // The first roll after the shake tip is dismissed shows the open/close tip; touching
            // it moves the state to 2, so it does not appear again.
            if (AppPreferences.getInstance().getDiceTip() == 1) {
                openCloseTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops shake detection once the screen is no longer visible; onResume starts it again.
     */
    @Override
    protected void onStop() {
        shaker.stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        shaker.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (shaker != null) {
            shaker.stop();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * diceChosen is a list index, so picking index 4 stores 5 dice and rebuilds the fragment with
     * five.
     */
    @Override
    public void onModeSelected(int diceChosen) {
        rightView.setText(faces.get(diceChosen));
        diceCount = diceChosen + 1;
        AppPreferences.getInstance().setDice(diceCount);
        showFragment(diceCount);
    }

    @Override
    public void onClick(View v) {
        // The count label and the option icon open the same dialog.
        switch (v.getId()) {
            case R.id.toobar_right:
            case R.id.iv_option:
                diceDialog.show();
                break;
        }
    }
}
