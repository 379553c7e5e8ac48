/*
 * Hosts a photo picker screen: it reads options from the launching Intent, checks storage
 * permission, places a PhotoPickerFragment in the container, and returns the selected file paths
 * as its result when the toolbar's complete button is pressed. onSelect is consulted before each
 * selection change to enforce maxCount and to update the button's label and enabled state. A
 * PhotoPagerFragment can be laid over the list with showDirectory, hidden by the back key and
 * removed by clearDirectoryFragment. The static start helpers write the Intent extras that
 * initData reads.
 */
package com.telvinia.yeba.newphotopicker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BasePermissionActivity;
import com.telvinia.yeba.newphotopicker.bean.Photo;
import com.telvinia.yeba.newphotopicker.fragment.PhotoPagerFragment;
import com.telvinia.yeba.newphotopicker.fragment.PhotoPickerFragment;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PhotoPickerActivity extends BasePermissionActivity implements View.OnClickListener {
    /**
     * Defaults used whenever the launching Intent lacks the matching extra.
     */
    public static final int DEFAULT_MAX_COUNT = 9;
    public static final int DEFAULT_COLUMN = 3;
    /**
     * Keys shared by the start helpers and initData; EXTRA_SELECTED_PHOTOS also keys the path list
     * in the result Intent.
     */
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_COLUMN = "column";
    /**
     * Public so other code can reach its adapter; onClick, onSelect, initSwipeBack and
     * setupSwipeListener all read through it, so they need initViews to have run first.
     */
    public PhotoPickerFragment photoListFragment;
    /**
     * Created on the first showDirectory call and set back to null by clearDirectoryFragment.
     */
    private PhotoPagerFragment directoryFragment;
    private boolean showCamera = true;
    private int maxCount = DEFAULT_MAX_COUNT;
    private int column = DEFAULT_COLUMN;
    public static final String EXTRA_CHOOSE_ONE = "CHOOSE_ONE";
    public static final String EXTRA_ONE_PHOTO_PATH = "ONE_PHOTO_PATH";
    private boolean chooseOne;

    @Override
    protected void initData() {
        super.initData();
        // Each option falls back to its default when the extra is missing, so a plain Intent gives
        // camera on, 9 photos, 3 columns and multi-choice.
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        column = getIntent().getIntExtra(EXTRA_COLUMN, DEFAULT_COLUMN);
        chooseOne = getIntent().getBooleanExtra(EXTRA_CHOOSE_ONE, false);
        // Without storage permission a request is made, and a refusal ends up in
        // onPermissionsDenied.
        if (!checkStoragePermission()) {
            requestStoragePermission();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Single-choice mode hides the complete button; in multi-choice it starts disabled until
        // onSelect sees a positive count.
        rightView.setVisibility(chooseOne ? View.GONE : View.VISIBLE);
        rightView.setText(R.string.complete);
        rightView.setOnClickListener(this);
        rightView.setEnabled(false);
    }

    @Override

    protected void initViews() {
        photoListFragment = PhotoPickerFragment.newInstance();
        // executePendingTransactions runs the replace at once, so photoListFragment is attached
        // before this method returns rather than later.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, photoListFragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_pic);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photopicker;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toobar_right:
                Intent intent = new Intent();
                // The result holds one path per selected photo, in the order of the adapter's
                // selection list.
                List<Photo> photos = photoListFragment.getPhotoAdapter().getSelectedPhotos();
                ArrayList<String> paths = new ArrayList<>(photos.size());
                for (Photo photo : photos) {
                    paths.add(photo.getPath());
                }
                intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, paths);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * count is the number selected before this change and isSelected is whether the tapped photo
     * is already selected, so c is the count after it: with count 3, tapping an unselected photo
     * gives 4 and tapping a selected one gives 2. Returning false vetoes the toggle in the
     * adapter.
     */
    public boolean onSelect(int pos, Photo photo, boolean isSelected, int count) {
        boolean result = true;
        int c = count + (isSelected ? -1 : 1);

        // The complete button is enabled whenever the count after the change is positive.
        rightView.setEnabled(c > 0);
        // With maxCount 0 or 1, picking a new photo first empties the selection so the adapter's
        // following toggle leaves only that photo; tapping the already selected photo leaves the
        // list for the toggle to remove it. This branch always returns true.
        if (maxCount <= 1) {
            List<Photo> photos = photoListFragment.getPhotoAdapter().getSelectedPhotos();
            if (!photos.contains(photo)) {
                photos.clear();
                photoListFragment.getPhotoAdapter().notifyDataSetChanged();
            }

            return result;

        } else if (c > maxCount) {
            ToastUtils.showShortToast(getString(R.string.picker_fill_max, maxCount));
            result = false;
        } else {
            // The label reports the new count against the limit, for example 4 and 9 through the
            // format resource.
            rightView.setText(getString(R.string.picker_fill_done_count, c, maxCount));
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        // Back first hides a visible pager and only leaves the screen when no pager is showing.
        if (directoryFragment != null && directoryFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(directoryFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first call creates the pager and adds it to ll_container; later calls show the same
     * instance. Because commit is asynchronous, setCurrentPosition is called on the fragment
     * object, which may not be attached yet.
     */
    public void showDirectory(int currentPosition) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (directoryFragment == null) {
            directoryFragment = new PhotoPagerFragment();
            transaction.add(R.id.ll_container, directoryFragment).commit();
        } else {
            transaction.show(directoryFragment).commit();
        }
        directoryFragment.setCurrentPosition(currentPosition);
    }

    /**
     * Delegates with chooseOne false and a null path.
     */
    public static void start(FragmentActivity activity, int maxCount, boolean showCamera, int requestCode) {
        startWithChoice(activity, maxCount, showCamera, requestCode, false, null);
    }

    /**
     * Launches from an activity, so the result arrives in that activity's onActivityResult under
     * requestCode.
     */
    public static void startWithChoice(FragmentActivity activity, int maxCount, boolean showCamera, int requestCode, boolean chooseOne, String filePath) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_CHOOSE_ONE, chooseOne);
        intent.putExtra(EXTRA_ONE_PHOTO_PATH, filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches from a fragment, so the result is delivered to that fragment; unlike
     * startWithChoice it sets no photo path extra.
     */
    public static void startFromFragmentWithChoice(Fragment fragment, int maxCount, boolean showCamera, int requestCode, boolean chooseOne) {
        Intent intent = new Intent(fragment.getActivity(), PhotoPickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_CHOOSE_ONE, chooseOne);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int maxCount, boolean showCamera, int requestCode) {
        startFromFragmentWithChoice(fragment, maxCount, showCamera, requestCode, false);
    }

    /**
     * Returns the adapter's own selection list rather than a copy, so changes made through it
     * change the selection.
     */
    public List<Photo> initSwipeBack() {
        return photoListFragment.getPhotoAdapter().getSelectedPhotos();
    }

    /**
     * Returns the adapter's data list for the directory currently shown.
     */
    public List<Photo> setupSwipeListener() {
        return photoListFragment.getPhotoAdapter().getData();
    }

    /**
     * Removing and nulling the pager makes the next showDirectory build a fresh one.
     */
    public void clearDirectoryFragment() {
        if (directoryFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(directoryFragment).commit();
            directoryFragment = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial offers the app settings dialog, whose negative button closes the
        // screen; for a plain denial only request code 789 shows a toast and closes, other codes
        // leave the screen open.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("读取图片需要存储权限，是否打开设置？")
                    .setPositiveButton("好").setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
                    .build().show();
        } else if (requestCode == 789) {
            showToast("已拒绝读取存储，无法读取图片");
            finish();
        }
    }
}
