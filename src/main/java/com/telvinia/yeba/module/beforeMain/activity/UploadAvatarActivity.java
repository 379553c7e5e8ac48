/*
 * Lets the user choose one photo, crop it to a square and upload it as an avatar. pickImage
 * creates an empty file in the cache directory and opens PhotoPickerActivity. The chosen path
 * comes back in onActivityResult and is handed to Crop, which writes the square result into that
 * same file. A successful crop shows the image and reveals the upload button, and uploadAvatar
 * sends the file path through ApiClient with an UploadCallback as subscriber.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseLoginActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.glide.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import me.iwf.photopicker.PhotoPickerActivity;

public class UploadAvatarActivity extends BaseLoginActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_PICK = 1;
    private ImageView avatarView;
    /**
     * Path of the crop target, renewed on every pick; the crop result is read back from this path.
     */
    private String tempPath;
    /**
     * Set only after a successful crop, and then holds a local file path rather than a remote
     * address.
     */
    private String avatarUrl;
    private Button uploadButton;

    public static void start(Activity context) {
        Intent starter = new Intent(context, UploadAvatarActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
    }

    /**
     * View lookups and click wiring are done here while initViews stays empty. uploadButton must
     * be assigned before onActivityResult uses it.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        avatarView = (ImageView) getView2(R.id.iv_avatar);
        getView2(R.id.bt_choose_avatar).setOnClickListener(this);
        uploadButton = (Button) getView2(R.id.bt_upload_avatar);
        uploadButton.setOnClickListener(this);
        ImageLoader.load(this, R.drawable.nopic_circle, avatarView);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.upload_avatar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_avatar;
    }


    protected boolean needsLogin() {
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_choose_avatar:
                pickImage();
                break;
            case R.id.bt_upload_avatar:
                uploadAvatar();
                break;
        }
    }

    private void uploadAvatar() {
        showLoadingDialog(getString(R.string.uploading));
        UploadCallback uploadCallback = new UploadCallback(this, this);
        ApiClient.getInstance().uploadAvatar(this, avatarUrl).subscribe(uploadCallback);
        // The same UploadCallback is both the subscriber and the subscription passed to the base
        // class.
        addSubscription(uploadCallback);
    }

    private void pickImage() {
        // Uses a random UUID file name, for example <cacheDir>/<uuid>.jpg, so each pick gets a
        // fresh crop target.
        tempPath = getCacheDir() + "/" + UUID.randomUUID().toString() + ".jpg";
        try {
            File file = new File(tempPath);
            // The boolean result of createNewFile is ignored. An IOException shows its message and
            // stops before the picker is launched.
            file.createNewFile();
        } catch (IOException e) {
            showToast(e.getMessage());
            return;
        }
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        // Asks the picker for at most one photo and offers the camera; the result comes back under
        // "SELECTED_PHOTOS".
        intent.putExtra("MAX_COUNT", 1);
        intent.putExtra("SHOW_CAMERA", true);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // A missing or empty list is ignored; only the first path is cropped.
                    if (paths != null && paths.size() != 0) {
                        cropImage(paths.get(0));
                    }
                }
                break;
            case Crop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // Crop wrote its output to tempPath, so that path now becomes the image to
                    // upload.
                    avatarUrl = tempPath;
                    ImageLoader.load(this, avatarUrl, avatarView);
                    uploadButton.setVisibility(View.VISIBLE);
                } else if (resultCode == Crop.RESULT_ERROR) {
                    // An error result carries its cause in data. A cancelled crop matches neither
                    // branch and does nothing.
                    showToast(Crop.getError(data).getMessage());
                }
                break;
        }
    }


    private void cropImage(String path) {
        // Builds the output URI from the same cache file, so the cropped image replaces the empty
        // file made in pickImage.
        String outPath = "file:///" + tempPath;
        Crop.of(Uri.fromFile(new File(path)), Uri.parse(outPath))
                .asSquare()
                .start(this);
    }

}
