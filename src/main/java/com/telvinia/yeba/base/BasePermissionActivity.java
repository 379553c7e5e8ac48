/*
 * Adds checks and requests for three permissions (camera, external storage writes and fine
 * location) on top of BaseActivity, using EasyPermissions. Results from the system are passed to
 * EasyPermissions, which reports them to the granted and denied callbacks. Both callbacks are
 * empty here, so a subclass overrides them to react.
 */
package com.telvinia.yeba.base;

import android.Manifest;
import android.support.annotation.NonNull;

import com.telvinia.yeba.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 需要获取权限的基类
 */
public abstract class BasePermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions would never call the two callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Each check tests a single permission and returns true only if it is already granted.
     */
    protected boolean checkCameraPermission() {
        return EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA});
    }

    protected boolean checkStoragePermission() {
        return EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    protected boolean checkLocationPermission() {
        return EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    protected void requestCameraPermission() {
        // Each request has its own request code, which the callbacks receive so they can tell the
        // permissions apart. The two string resources label the buttons of the rationale dialog.
        EasyPermissions.requestPermissions(this, getString(R.string.ask_camera_permission), R.string.next, R.string.cannot, 790, Manifest.permission.CAMERA);
    }

    protected void requestStoragePermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.ask_write_permission), R.string.next, R.string.cannot, 789, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void requestLocationPermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.ask_location_permission), R.string.next, R.string.cannot, 791, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
