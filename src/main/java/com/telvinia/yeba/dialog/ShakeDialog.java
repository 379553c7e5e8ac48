/*
 * Full-screen transparent dialog that counts device shakes toward opening a red packet. onStart
 * sizes the window, derives the shake target from the packet amount and resets the count. Each
 * shake reported by ShakeMonitor drops gold and, once the count passes the target, asks the
 * hosting ChatroomActivity to show the packet dialog, then closes itself. Pausing or tapping the
 * backdrop closes it, and onDestroy unregisters the monitor. setMessage must run before the dialog
 * starts, since onStart reads the amount from the message.
 */
package com.telvinia.yeba.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telvinia.yeba.module.innear.activity.ChatroomActivity;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;

/**
 * Description: 旧版聊天室的摇一摇红包：摇够次数后打开红包
 */
public class ShakeDialog extends DialogFragment implements View.OnClickListener {

    private GoldLayout goldLayout;
    private ChatroomMessage message;
    private ShakeMonitor shakeMonitor;
    private int hitCount, targetHits;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_dialog_red_packet_shake, container, false);
        goldLayout = (GoldLayout) view.findViewById(R.id.goldLayout);
        view.findViewById(R.id.fl).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = AppGlobals.screenWidth;
        wl.height = AppGlobals.screenHeight;
        wl.windowAnimations = R.style.redpacket_dialog_animation;
        window.setAttributes(wl);
        // The target is amount/5 + 20, capped at 50. An amount of 100 gives 40, so the packet
        // opens on the 41st shake; any amount of 150 or more hits the cap.
        targetHits = (int) (message.getRedPacket().getAmount() / 5.0) + 20;
        targetHits = targetHits < 50 ? targetHits : 50;
        hitCount = 0;
        // The monitor is created once per instance, so a later onStart reuses it and only resets
        // the count.
        if (shakeMonitor == null) {
            shakeMonitor = new ShakeMonitor(getContext());
            shakeMonitor.setListener(new ShakeMonitor.ShakeCallback() {
                @Override
                public void onShake() {
                    hitCount++;
                    goldLayout.dropGolds();
                    LogUtils.log(hitCount + "--");
                    if (hitCount > targetHits) {
                        ((ChatroomActivity) getActivity()).showRedPacketDialog(message);
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the dialog, so shakes are not counted while the screen is in the
        // background.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shakeMonitor != null) {
            shakeMonitor.unregister();
            shakeMonitor = null;
        }
    }

    public void setMessage(ChatroomMessage message) {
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
        // Pending transactions run first so that isAdded() reflects an earlier show still queued.
        manager.executePendingTransactions();
        if (isAdded()) {
            LogUtils.log("has add");
        } else {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
            }
        }
    }
}
