// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * EaseUI's controller: the visible chat screens (pushed/popped by them), the new-message notifier and
 * the settings provider that says whether a message may vibrate or ring (always, by default).
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private final List<Activity> activityList = new ArrayList<>();
    private final EaseNotifier notifier = new EaseNotifier();
    private EaseSettingsProvider settingsProvider = new DefaultSettingsProvider();
    private Context appContext;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /** The application context, known once a screen has been pushed. */
    public synchronized Context getContext() {
        return appContext;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /** Replaces the default provider (which allows everything), e.g. with the user's settings. */
    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public synchronized void pushActivity(Activity activity) {
        // EaseUI sets this context in init(); this stub has no init and keeps the first pushed
        // screen's application context.
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public interface EaseSettingsProvider {
        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);
    }

    private static class DefaultSettingsProvider implements EaseSettingsProvider {

        @Override
        public boolean isMsgSoundAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgVibrateAllowed(EMMessage message) {
            return true;
        }
    }
}
