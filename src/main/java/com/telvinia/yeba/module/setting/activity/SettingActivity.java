/*
 * Routes taps on a list of rows to other screens or small actions: feedback, password,
 * notifications, blacklist, about, phone change, version check and logout. initToolbar wires every
 * row to one click handler and shows the installed version name, while initViews does nothing. The
 * version check asks the server for the latest version and, when it is newer than the running
 * build, reuses a previously downloaded package recorded in the local store if its file still
 * exists, and otherwise opens the update dialog to download.
 */
package com.telvinia.yeba.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.UpdateDialog;
import com.telvinia.yeba.ease.YebaIMManager;
import com.telvinia.yeba.module.beforeMain.activity.PhoneCodeVerityActivity;
import com.telvinia.yeba.module.main.activity.BlackListActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.bean.gsonbean.VersionSql;
import com.obdanex.yebabase.db.LocalStore;
import com.obdanex.yebabase.util.ApkUtils;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.FileUtils2;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView changePwdText;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        changePwdText = (TextView) findViewById(R.id.tv_changepwd);
        getView2(R.id.tv_logout).setOnClickListener(this);
        getView2(R.id.tv_aboutme).setOnClickListener(this);
        getView2(R.id.tv_checkversion).setOnClickListener(this);
        getView2(R.id.tv_blacklist).setOnClickListener(this);
        changePwdText.setOnClickListener(this);
        getView2(R.id.tv_notification).setOnClickListener(this);
        getView2(R.id.tv_reward).setOnClickListener(this);
        getView2(R.id.tv_changephone).setOnClickListener(this);

        TextView versionText = getView2(R.id.tv_version);
        versionText.setText(getString(R.string.version, ApkUtils.getVersionName(getApplicationContext
                ())));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Starts RewardActivity with no extras, which makes it send feedback rather than a
            // report.
            case R.id.tv_reward:
                RewardActivity.start(this);
                break;
            case R.id.tv_changepwd:
                ChangePwdActivity.start(this);
                break;
            case R.id.tv_changephone:
                changePhone();
                break;
            case R.id.tv_notification:
                NotificationActivity.start(this);
                break;
            case R.id.tv_blacklist:
                BlackListActivity.start(this);
                break;
            case R.id.tv_checkversion:
                checkVersion();
                break;
            case R.id.tv_aboutme:
                AboutMeActivity.start(this);
                break;
            // Broadcasts the local "destroyActivity" action first, then hands logout to the IM
            // manager.
            case R.id.tv_logout:
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("destroyActivity"));
                YebaIMManager.getInstance().logout2(this, true);
                break;
        }
    }

    /**
     * Starts verification only when the current user has a mobile number; otherwise a toast says
     * none is bound.
     */
    private void changePhone() {
        if (!TextUtils.isEmpty(AppGlobals.currentUser.getMobile())) {
            PhoneCodeVerityActivity.launch(this, 4);
        } else {
            showToastRes(R.string.phone_not_bind);
        }
    }

    /**
     * While a download is already running in the background no request is made; otherwise a toast
     * announces the check and the response goes to handleVersion.
     */
    private void checkVersion() {
        if (AppGlobals.downloadingApk) {
            showToastRes(R.string.version_downloading_background);
        } else {
            showToastRes(R.string.version_checking);
            ErrorSubscriber<Version> subscriber = new ErrorSubscriber<Version>() {
                @Override
                public void onNext(final Version version) {
                    handleVersion(version);
                }

                public void handleVersion(Version version) {
                    // Offers an update only when the server's version code is strictly higher; an
                    // equal code counts as up to date.
                    if (AppGlobals.versionCode < version.getVersion_code()) {
                        VersionSql versionSql = LocalStore.getInstance().getLatestVersion();
                        // A stored download is used only if it is for exactly this version code
                        // and its file is still on disk, e.g. a stored code 41 against a server
                        // code 42 falls through to a new download.
                        if (versionSql != null && versionSql.getVersionCode() == version
                                .getVersion_code() && FileUtils2.isFileExists(versionSql.getPath
                                ())) {
                            UpdateDialog.startDownloadedWithType(SettingActivity.this, version,
                                    versionSql.getPath(), false);
                        } else {
                            UpdateDialog.startWithTypeAndBar(SettingActivity.this, version, false,
                                    true);
                        }
                    } else {
                        showToastRes(R.string.newest_version);
                    }
                }
            };
            ApiClient.getInstance().getVersion().subscribe(subscriber);
            addSubscription(subscriber);
        }
    }
}
