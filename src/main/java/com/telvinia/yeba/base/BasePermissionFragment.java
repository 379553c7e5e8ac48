/*
 * Adds runtime permission checks and requests for camera, storage and fine location on top of
 * BaseFragment. Each request shows a rationale string with next/cannot button labels. The system
 * result is forwarded to EasyPermissions, which reports back through the two callbacks below;
 * these are empty by default and subclasses override them to react.
 */
package com.telvinia.yeba.base;

import android.Manifest;
import android.support.annotation.NonNull;

import com.telvinia.yeba.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BasePermissionFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * No-op defaults, so subclasses only override the outcome they care about.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    protected boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(getActivity(), new String[]{Manifest.permission.CAMERA});
    }

    protected boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    protected boolean hasLocationPermission(){
        return EasyPermissions.hasPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * Request codes are 790 for camera, 789 for storage and 791 for location; they must stay
     * distinct so the callbacks can tell which request answered.
     */
    protected void requestCameraPermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.ask_camera_permission), R.string.next, R.string.cannot, 790, Manifest.permission.CAMERA);
    }

    protected void requestStoragePermission() {
        EasyPermissions.requestPermissions(this, getString(R.string.ask_write_permission), R.string.next, R.string.cannot, 789, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void requestLocationPermission(){
        EasyPermissions.requestPermissions(this, getString(R.string.ask_location_permission), R.string.next, R.string.cannot, 791, Manifest.permission.ACCESS_FINE_LOCATION);
    }

}
