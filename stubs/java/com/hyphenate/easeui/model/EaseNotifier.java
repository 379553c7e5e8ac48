// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

/**
 * Tells the user about new messages by vibrating and playing the notification tone, as the settings
 * provider allows, at most once a second and not in silent mode.
 */
public class EaseNotifier {
    private static final long[] VIBRATE_PATTERN = new long[]{0, 180, 80, 120};

    private long lastNotifyTime;
    private Ringtone ringtone;

    public synchronized void onNewMsg(EMMessage message) {
        viberateAndPlayTone(message);
    }

    public synchronized void viberateAndPlayTone(EMMessage message) {
        Context context = EaseUI.getInstance().getContext();
        if (context == null || System.currentTimeMillis() - lastNotifyTime < 1000) {
            return;
        }
        lastNotifyTime = System.currentTimeMillis();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        EaseUI.EaseSettingsProvider settingsProvider = EaseUI.getInstance().getSettingsProvider();
        if (settingsProvider.isMsgVibrateAllowed(message)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        }
        if (settingsProvider.isMsgSoundAllowed(message)) {
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        }
    }
}
