/*
 * A full-screen shake game played before a chatroom red packet opens. onStart turns on the camera
 * torch, sizes the window, works out a shake target from the packet amount and creates the
 * ShakeMonitor. Each shake calls dropGolds on the gold layout; once the count passes the target,
 * the dialog vibrates and hands the message to the hosting ChatroomEaseActivity to show the red
 * packet dialog. Pausing turns the torch off and dismisses, and onDestroy releases the torch and
 * the monitor. The host must be a ChatroomEaseActivity, and setMessage must be called before
 * start.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.GoldLayout;
import com.telvinia.yeba.module.game.c.ShakeMonitor;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.hyphenate.easeui.controller.EaseUI;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;

public class ShakeRedPacketDialog extends DialogFragment implements View.OnClickListener {
    private GoldLayout goldLayout;
    private ChatroomEaseActivity activity;
    private HXChatroomMessage message;
    private int hitCount, targetHits;
    private ShakeMonitor shakeMonitor;
    private Vibrator vibrator;
    private Camera camera;
    private CameraManager cameraManager;
    private String cameraId;

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside taps don't cancel the dialog; only a click on the fl view dismisses it.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_dialog_red_packet_shake, container, false);
        vibrator=(Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        goldLayout = (GoldLayout) view.findViewById(R.id.goldLayout);
        View fl = view.findViewById(R.id.fl);
        fl.setOnClickListener(this);
        activity = (ChatroomEaseActivity) getActivity();
        // On API 23 and later the torch runs through CameraManager with the first camera id; older
        // versions open the legacy Camera in turnOnTorch.
        if (isMarshmallowOrLater()) {
            cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            try {
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onStart() {
        super.onStart();
        turnOnTorch();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = AppGlobals.screenWidth;
        wl.height = AppGlobals.screenHeight;
        wl.windowAnimations = R.style.redpacket_dialog_animation;
        window.setAttributes(wl);
        // Amount 100 gives 100 / 5.0 = 20, plus 20, for a target of 40; amount 200 gives 60,
        // capped to 50 on the next line; amount 0 gives 20. The count must exceed the target, so a
        // target of 40 ends on the 41st shake.
        targetHits = (int) (message.getExt().getRedpacket().getAmount() / 5.0) + 20;
        targetHits = targetHits < 50 ? targetHits : 50;
        startGame();
    }

    private void finishWithResult() {
        activity.showRedPacketDialog(message);
        dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground switches the torch off and ends the game, so a game can't be
        // resumed partway through.
        turnOffTorch();
        dismiss();
    }

    private void startGame() {
        hitCount = 0;
        // The monitor is created only once; a later startGame just resets the count.
        if (shakeMonitor == null) {
            shakeMonitor = new ShakeMonitor(getContext());
            shakeMonitor.setListener(new ShakeMonitor.ShakeCallback() {
                @Override
                public void onShake() {
                    hitCount++;
                    goldLayout.dropGolds();
                    LogUtils.log(hitCount + "--");
                    if (hitCount > targetHits) {
                        vibrate();
                        finishWithResult();
                    }
                }
            });
        }
    }

    public void vibrate() {
        // Vibration follows the EaseUI message-vibrate setting. The pattern waits 0 ms, vibrates
        // 180 ms, pauses 80 ms and vibrates 120 ms, and the repeat index -1 plays it once.
        if (EaseUI.getInstance().getSettingsProvider().isMsgVibrateAllowed(null)){
            long[] pattern = new long[] { 0, 180,80,120 };
            vibrator.vibrate(pattern, -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        turnOffTorch();
        if (shakeMonitor != null) {
            // Unregistering stops shake callbacks after the dialog is gone, so they no longer
            // reach its views or the activity.
            shakeMonitor.unregister();
            shakeMonitor = null;
        }
    }

    public void setMessage(HXChatroomMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl:
                dismiss();
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Same guard as the red packet dialog: pending transactions are flushed so that isAdded
        // catches a repeat show, and an IllegalStateException from show is ignored.
        manager.executePendingTransactions();
        if (this.isAdded()) {
            LogUtils.log("has add");
        } else {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {

            }
        }
    }

    private void turnOnTorch() {
        try {
            if (isMarshmallowOrLater()) {
                cameraManager.setTorchMode(cameraId, true);
            } else {
                // The legacy path opens the default camera and keeps it in camera so turnOffTorch
                // can switch the flash off and release it; any failure, for example a camera
                // already in use, is only logged.
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            LogUtils.log(e.toString());
        }
    }

    private void turnOffTorch() {
        try {
            if (isMarshmallowOrLater()) {
                cameraManager.setTorchMode(cameraId, false);
            } else {
                // Only a camera opened by turnOnTorch is touched. The field is cleared after
                // release, so the second call, from onPause and then onDestroy, does nothing on
                // this path.
                if (camera != null) {
                    try {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        camera.release();
                        camera = null;
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
