/*
 * Prepares a camera capture Intent whose output is a new JPEG file, records that file's path, and
 * after capture passes the path to the media scanner so the photo shows in the gallery.
 * createCaptureIntent must run first, because onPhotoTaken and getCurrentPhotoPath only see the
 * path it set.
 */
package com.telvinia.yeba.newphotopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照: 创建保存照片的文件和拍照Intent, 拍完后加入图库
 */
public class CameraHelper {
    private final Context context;
    private String currentPhotoPath;

    public CameraHelper(Context context) {
        this.context = context;
    }

    private File createImageFile() throws IOException {
        // Names have one-second resolution, so two captures in the same second share a file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Uses the app's own Pictures directory only if DCIM is missing and can't be created; that
        // call can return null when external storage is unavailable, hence the null check below.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (storageDir == null) {
            throw new IOException("no storage for photos");
        }
        File image = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public Intent createCaptureIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("no camera app");
        }
        File photoFile = createImageFile();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * 拍照完成: 把照片加入图库
     */
    public void onPhotoTaken() {
        if (currentPhotoPath != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{currentPhotoPath}, null, null);
        }
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
