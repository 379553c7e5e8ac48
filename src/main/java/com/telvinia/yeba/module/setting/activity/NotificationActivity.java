/*
 * Shows four notification switches (combined vibrate-and-tone, tone, vibrate and speaker) and
 * keeps them in step with the settings model from YebaIMManager. Each switch is an ImageView whose
 * selected state is its on/off value. initViews copies the model's values into the switches, and a
 * click flips a switch and writes the new value straight back to the model.
 */
package com.telvinia.yeba.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.YebaHXModel;
import com.telvinia.yeba.ease.YebaIMManager;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Activity where) {
        where.startActivity(new Intent(where, NotificationActivity.class));
    }

    private ImageView newNotifySwitch;
    private ImageView soundSwitch;
    private ImageView shakeSwitch;
    private ImageView speakerSwitch;

    private YebaHXModel settings;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.notification);
    }

    @Override
    protected void initViews() {
        // Uses the switch fields already bound in initToolbar.
        settings = YebaIMManager.getInstance().getModel();
        newNotifySwitch.setSelected(settings.getVibrateAndPlayToneOn());
        soundSwitch.setSelected(settings.getPlayToneOn());
        shakeSwitch.setSelected(settings.getVibrateOn());
        speakerSwitch.setSelected(settings.getSpeakerOn());
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        newNotifySwitch = getView2(R.id.tbt_newnotify);
        soundSwitch = getView2(R.id.tbt_sound);
        shakeSwitch = getView2(R.id.tbt_shake);
        speakerSwitch = getView2(R.id.tbt_speaker);

        newNotifySwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        shakeSwitch.setOnClickListener(this);
        speakerSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Flips first, then stores, so a switch that was on becomes off in both the view and the
        // model. Each switch writes only its own setting: turning off the combined one leaves the
        // tone and vibrate switches as they are.
        boolean isOn = !v.isSelected();
        v.setSelected(isOn);
        switch (v.getId()) {
            case R.id.tbt_newnotify:
                settings.setVibrateAndPlayToneOn(isOn);
                break;
            case R.id.tbt_sound:
                settings.setPlayToneOn(isOn);
                break;
            case R.id.tbt_shake:
                settings.setVibrateOn(isOn);
                break;
            case R.id.tbt_speaker:
                settings.setSpeakerOn(isOn);
                break;
        }
    }
}
