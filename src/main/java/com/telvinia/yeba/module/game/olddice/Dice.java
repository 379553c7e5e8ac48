/*
 * A dice-shaking screen. A ShakeSensor, whose listener holds this activity, starts in onResume and
 * stops in onStop and onDestroy. Each shake() plays a sound, vibrates and tells the current
 * DiceFragment to shake. The dice count from 1 to 6 is picked in a ModeDialog anchored on the
 * config view, and each pick replaces the fragment with a new one for that count, wired to the
 * same DiceResultListener. A tip preference steps from 0 to 1 to 2 as touches dismiss the shake
 * tip and then the open/close tip.
 */
package com.telvinia.yeba.module.game.olddice;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.ModeDialog;
import com.obdanex.yebabase.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class Dice extends BaseActivity implements View.OnClickListener, ModeDialog.ModeListener {
    private ImageView configView = null;
    /**
     * Created in initShake. onResume and onStop use it without a null check, so initShake must
     * have run first.
     */
    ShakeSensor shakeSensor = null;
    /**
     * Used only for the first fragment; onModeSelected passes its count directly and leaves this
     * field unchanged.
     */
    int diceCount = 6;
    /**
     * shake() does nothing while this is false. The field is package-visible, so the ShakeRunnable
     * that shake posts can reach it through this activity.
     */
    boolean canShake = true;

    private DiceFragment diceFragment = null;
    private DiceFragment.Callback fragmentListener = null;

    private TextView numText;
    private ModeDialog diceDialog;
    /**
     * Index i holds the label for i + 1 dice. For example, position 2 shows "3颗" and builds a
     * 3-dice fragment.
     */
    private List<String> faces = new ArrayList<>();

    // 振动
    Vibrator vibrator;

    // 声音 ︰
    private SoundPool soundPool; // 音频池
    private int soundId;    // 采用声音资源
    private int maxVolume;
    private float volume;
    private AudioManager audioManager;

    ImageView shakeTip;
    private ImageView openCloseTip;


    @Override
    protected void initViews() {
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With one stream allowed, a new play stops any sound still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // SoundPool.load is asynchronous, so a shake before loading finishes plays no sound.
        soundId = soundPool.load(this, R.raw.shake_dice, 1); // 把声音资源加载到soundPool

        configView = (ImageView) findViewById(R.id.game_dice_config);
        numText = (TextView) findViewById(R.id.tv_num);
        shakeTip = (ImageView) getView2(R.id.iv_tip_shake);
        openCloseTip = (ImageView) getView2(R.id.iv_tip_open_close);
        // Preference value 0 means no tip has been dismissed yet, so the shake tip is shown.
        if (AppPreferences.getInstance().getDiceTip() == 0) {
            shakeTip.setVisibility(View.VISIBLE);
        }

        faces.add("1颗");
        faces.add("2颗");
        faces.add("3颗");
        faces.add("4颗");
        faces.add("5颗");
        faces.add("6颗");
        diceDialog = new ModeDialog(configView, faces);
        diceDialog.setListener(this);


        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

        numText.setOnClickListener(this);
        configView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        showFragment(this.diceCount);
        initShake();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_dice;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch advances the preference. Dismissing the shake tip stores 1, and dismissing the
        // open/close tip, which only appears after a shake at value 1, stores 2.
        if (shakeTip.getVisibility() == View.VISIBLE) {
            shakeTip.setVisibility(View.GONE);
            AppPreferences.getInstance().setDiceTip(1);
        }
        if (openCloseTip.getVisibility() == View.VISIBLE) {
            openCloseTip.setVisibility(View.GONE);
            AppPreferences.getInstance().setDiceTip(2);
        }
        // While the dialog is open, a touch only closes it. Returning false keeps the touch from
        // reaching the views below.
        if (diceDialog != null&&diceDialog.isShowing()){
            diceDialog.dismiss();
            return false;
        }else
        return super.dispatchTouchEvent(ev);
    }

    // 初始化  触發 shake方法
    public void initShake() {
        shakeSensor = new ShakeSensor(getApplicationContext());
        shakeSensor.setShakeListener(new ShakeListener(this));
    }

    // 设备振動 触发
    public void vibrateDevice() {
        // The pattern waits 500 ms, vibrates 200 ms, pauses 500 ms and vibrates 200 ms. A repeat
        // index of -1 plays it once.
        long[] pattern = {500, 200, 500, 200};
        vibrator.vibrate(pattern, -1);
    }

    // 显示 骰子  fragment
    private void showFragment(int diceCount) {
        if (fragmentListener == null) {
            fragmentListener = new DiceResultListener(this);
        }
        // Each call builds a new fragment and replace drops the old one, so diceFragment always
        // refers to the newest fragment.
        diceFragment = DiceFragment.newInstance(diceCount, fragmentListener);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.game_dice_content, diceFragment);
        ft.commit();
    }

    // 摇色子
    public void shake() {
        if (canShake) {
            diceFragment.shakeDice();
            // Scales playback to the current music volume. For example, 9 out of a maximum of 15
            // gives 0.6 on both channels.
            volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume;
            soundPool.play(soundId, volume, volume, 1, 0, 1);
            vibrateDevice();

            // ShakeRunnable runs with this activity 2000 ms after each shake.
            new Handler().postDelayed(new ShakeRunnable(this), 2000);
            // The open/close tip appears only once the shake tip has been dismissed, when the
            // preference is 1.
            if (AppPreferences.getInstance().getDiceTip() == 1) {
                openCloseTip.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onStop() {
        shakeSensor.stop();
        super.onStop();

    }

    @Override
    protected void onResume() {
        shakeSensor.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (shakeSensor != null) {
            shakeSensor.stop();
        }
        // The pool is released here, after the sensor stops, when the activity is destroyed.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public void onModeSelected(int position) {
        numText.setText(faces.get(position));
        // The dialog position is 0-based, so the dice count is position + 1.
        showFragment(position + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.game_dice_config:
            case R.id.tv_num:
                diceDialog.show();
                break;
        }
    }

}
