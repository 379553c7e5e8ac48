/*
 * Small file helpers and a save-to-gallery path. copyToAlbum makes a yeba folder under the public
 * Pictures directory, builds a file name from the image URL with fileNameOf, streams the bytes
 * across with copy, then broadcasts a media scan so the gallery picks up the file. isFileExists
 * and delete return false for an empty path.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    private static final String ALBUM_DIR = "yeba";

    private static final String DEFAULT_IMAGE_EXT = ".jpg";

    /**
     * 文件是否存在
     */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * 创建目录（含上级目录）
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the directory already exists or mkdirs creates it; a regular file at the path
        // gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 把（图片缓存中的）文件复制到相册目录，文件名取自图片地址，并通知媒体库扫描
     *
     * @return 相册中的文件
     */
    public static File copyToAlbum(Context context, File file, String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_DIR);
        createDir(dir.getAbsolutePath());
        File dest = new File(dir, fileNameOf(url));
        try {
            copy(file, dest);
        } catch (IOException e) {
            // An IOException is rethrown unchecked, so callers get a RuntimeException rather than
            // a null return.
            throw new RuntimeException(e);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return dest;
    }

    private static String fileNameOf(String url) {
        // The query string is cut before the last path segment is taken: "a/b.png?x=1" becomes
        // "b.png", while "a/" leaves nothing and falls back to the current millisecond timestamp.
        String name = url == null ? "" : url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // No dot, or a dot only at index 0, counts as no extension, so "photo" becomes "photo.jpg"
        // and ".png" becomes ".png.jpg".
        if (name.lastIndexOf('.') <= 0) {
            name = name + DEFAULT_IMAGE_EXT;
        }
        return name;
    }

    /**
     * The nested finally blocks close the output first and then the input, even when a read or
     * write throws.
     */
    private static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
