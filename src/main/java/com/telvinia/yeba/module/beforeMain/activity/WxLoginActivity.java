/*
 * Shows the entry screen with two choices after an intro animation: a login or registration
 * button, and a button that calls startWechatLogin. Setup starts the location service and asks for
 * location and storage permissions. Every button tap first requires storage permission and does
 * nothing else while it is missing. The animation starts from a one-shot pre-draw listener, and
 * its end triggers a version check that opens an update dialog only for forced updates, reusing an
 * already downloaded package when the local store holds a matching one.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseLoginActivity;
import com.telvinia.yeba.customView.SplashView;
import com.telvinia.yeba.dialog.UpdateDialog;
import com.telvinia.yeba.service.LocationService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.bean.gsonbean.VersionSql;
import com.obdanex.yebabase.db.LocalStore;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.ShapeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录页
 */
public class WxLoginActivity extends BaseLoginActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ConstraintLayout wxLoginLayout;
    private ConstraintLayout loginRegisterLayout;

    private SplashView splashView;

    /**
     * Separate request codes for the storage request made on a tap (2) and the startup request
     * (3); the permission callbacks do not branch on them.
     */
    private final int storagePermRequestCode =2;
    private final int locationPermRequestCode =3;

    public static void start2(Activity activity) {
        activity.startActivity(new Intent(activity, WxLoginActivity.class));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxlogin;
    }

    @Override
    protected void initData() {
        super.initData();
        // Permissions are requested as soon as data setup runs, before any tap.
        requestLocationPermission();
    }

    @Override
    protected void initToolbar() {
        //启动定位服务
        LocationService.startTrackingWithType(this,"getLocation");
        splashView = (SplashView) getView2(R.id.splashView);
        wxLoginLayout = (ConstraintLayout) getView2(R.id.cl_wxlogin);
        wxLoginLayout.setOnTouchListener(getTouchListenerType2());
        wxLoginLayout.setBackground(ShapeUtils.createRoundDrawable(this, R.color.alpha_light_green, 4));
        loginRegisterLayout = (ConstraintLayout) getView2(R.id.cl_login_and_register);
        loginRegisterLayout.setOnTouchListener(getTouchListenerType2());
        loginRegisterLayout.setBackground(ShapeUtils.createRoundDrawable(this, R.color.alpha_white, 4));
        loginRegisterLayout.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        final RelativeLayout rootLayout = (RelativeLayout) getView2(R.id.root_layout);
        // Returning false cancels this first draw, so the offset views are never shown in their
        // final place before the slide-up starts; removing the listener first keeps this to a
        // single run.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                startEntryAnimation();
                return false;
            }
        });
    }

    private void startEntryAnimation() {
        MobclickAgent.onEvent(this, "UMengAnalytics_Login_Enter_Login");
        splashView.setAlpha(0f);
        // Both layouts start 400 pixels below their place and slide up over 1500 ms. The second
        // starts 200 ms later, so its end, and with it the update check, comes about 1.7 s after
        // the first draw; the splash view fades in over 800 ms.
        wxLoginLayout.setTranslationY(400f);
        loginRegisterLayout.setTranslationY(400f);
        wxLoginLayout.animate().translationY(0f).setDuration(1500).start();
        splashView.animate().alpha(1f).setDuration(800).start();
        loginRegisterLayout.animate().translationY(0f).setDuration(1500).setStartDelay(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        checkUpdate();
                    }
                })
                .start();
    }

    @Override
    protected void initViews() {
    }

    private void checkUpdate() {
        ErrorSubscriber<Version> subscriber = new ErrorSubscriber<Version>() {
            @Override
            public void onNext(Version version) {
                onVersionLoaded(version);
            }

            private void onVersionLoaded(Version version) {
                // Versions that are not forced are ignored, and no dialog is shown for them.
                if (version.needForced()) {
                    VersionSql versionSql = LocalStore.getInstance().getLatestVersion();
                    // A stored package is reused only when its version code equals the server's
                    // and its file still exists; otherwise the dialog starts from the version
                    // alone.
                    if (versionSql != null && versionSql.getVersionCode() == version.getVersion_code()
                            && FileUtils2.isFileExists(versionSql.getPath())) {
                        UpdateDialog.startDownloaded(WxLoginActivity.this, version, versionSql.getPath());
                    } else {
                        UpdateDialog.start(WxLoginActivity.this, version);
                    }
                }
            }
        };
        ApiClient.getInstance()
                .getVersion()
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // A tap without storage permission only triggers the request and the button's action is
        // not run, so the user has to tap again after granting it.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            EasyPermissions.requestPermissions(this, "我们需要获取必要权限以提供服务", R.string.next, R.string.cannot, storagePermRequestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            switch (view.getId()) {
                case R.id.cl_login_and_register:
                    MobclickAgent.onEvent(this, "UMengAnalytics_Login_Click_AccountLogin");
                    PhoneLoginActivity.launch(this);
                    break;
                case R.id.cl_wxlogin:
                    startWechatLogin();
                    break;
            }
        }
    }

    @Override
    protected boolean isGestureEnabled() {
        // Opts this screen out of the base class's gesture flag.
        return false;
    }

    /**
     * 请求定位和存储权限
     */
    @Override
    protected void requestLocationPermission() {
        // Overrides the base request to ask for location and storage together, in one request with
        // code 3.
        EasyPermissions.requestPermissions(this, "我们需要获取必要权限以提供服务",
                R.string.next, R.string.cannot, locationPermRequestCode,
                Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        for (String s : perms) {
            if (s.equals(Manifest.permission.ACCESS_FINE_LOCATION)){

            }else if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            }
        }
        //永久拒绝（“禁止并不再询问”）权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this,perms)){
            // somePermissionPermanentlyDenied is true if any permission in the list was
            // permanently denied, so a permanently denied location permission together with a
            // plain storage denial still opens the storage settings dialog.
            for (String s : perms) {
                if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    showStorageSettingsDialog();
                }
            }
        }
    }

    private void showStorageSettingsDialog() {
        // Offers to open the app's settings page, the only place a permanently denied permission
        // can still be granted.
        new AppSettingsDialog.Builder(this)
                .setTitle("权限要求")
                .setRationale("乐途需要存储权限，否则无法正常工作，是否打开设置？")
                .setPositiveButton("好")
                .setNegativeButton("算了")
                .build()
                .show();
    }
}
