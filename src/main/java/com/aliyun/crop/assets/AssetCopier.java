/*
 * Mirrors a folder of the app's bundled assets onto the root of external storage. copyDemoAssets
 * checks for the demo folder and only starts copyAssets when it is missing. copyAssets walks the
 * asset tree recursively: a path that lists children becomes a directory and each child is copied
 * in turn, and any other path is streamed out as a file. I/O errors are printed and swallowed per
 * path.
 */
package com.aliyun.crop.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 *     des  : assets拷贝
 * </pre>
 */

public class AssetCopier {

    public static final String DEMO_DIR = "AliyunDemo";
    /**
     * Computed once at class load, with a trailing slash so asset paths can be appended directly.
     */
    public static final String SD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    public static final String DEMO_PATH = SD_ROOT_PATH + DEMO_DIR + "/";

    private static void copyAssetFile(Context context, String sourceFile, String targetFile) throws IOException {
        OutputStream out = new FileOutputStream(targetFile);
        InputStream inputStream = context.getAssets().open(sourceFile);
        byte[] buffer = new byte[1024];
        int temp = inputStream.read(buffer);
        while (temp > 0) {
            out.write(buffer, 0, temp);
            temp = inputStream.read(buffer);
        }
        out.flush();
        inputStream.close();
        out.close();
    }

    /**
     * Example: for fromPath "d" holding only "d/x.png", list gives ["x.png"], so <root>/d is
     * created. The recursive call on "d/x.png" finds no children and copies it to <root>/d/x.png.
     * Each call catches its own IOException, so one failing file does not stop its siblings.
     */
    public static void copyAssets(Context context, String fromPath) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(fromPath);
            if (files.length > 0) {
                File file = new File(SD_ROOT_PATH + fromPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : files) {
                    copyAssets(context, fromPath + "/" + fileName);
                }
            } else {
                OutputStream out = new FileOutputStream(SD_ROOT_PATH + fromPath);
                InputStream inputStream = context.getAssets().open(fromPath);
                byte[] buffer = new byte[1024];
                int temp = inputStream.read(buffer);
                while (temp > 0) {
                    out.write(buffer, 0, temp);
                    temp = inputStream.read(buffer);
                }
                out.flush();
                inputStream.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyDemoAssets(Context context) {
        File file = new File(DEMO_PATH);
        if (!file.exists()) {
            copyAssets(context, DEMO_DIR);
            file.mkdirs();
        }
    }
}
