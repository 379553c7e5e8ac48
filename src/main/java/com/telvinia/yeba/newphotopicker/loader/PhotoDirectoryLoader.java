/*
 * Queries MediaStore for JPEG, PNG and WebP images, newest first, and groups them into albums by
 * bucket id. Albums come out in the order their first (newest) photo is met, after a synthetic
 * "all images" album with dirPath "ALL". Each photo object is added both to its bucket album and
 * to the all album. Each album's cover is its newest photo.
 */
package com.telvinia.yeba.newphotopicker.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telvinia.yeba.newphotopicker.bean.Album;
import com.telvinia.yeba.newphotopicker.bean.Photo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机里的图片并按文件夹分组, 第一个为"所有图片"
 */
public class PhotoDirectoryLoader {

    /**
     * Implemented by callers of MediaLoader.loadPhotoDirectories.
     */
    public interface DirectoryLoadCallback {
        void onDirectoriesLoaded(List<Album> albums);
    }

    /**
     * Columns read for every row; DATE_ADDED also drives the sort order.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    private PhotoDirectoryLoader() {
    }

    /**
     * 在后台线程调用
     */
    static List<Album> load(ContentResolver resolver, String allPhotosName) {
        Album allPhotos = new Album();
        allPhotos.setName(allPhotosName);
        allPhotos.setDirPath("ALL");
        // LinkedHashMap keeps insertion order, and rows arrive newest first, so the album with the
        // newest photo comes first.
        Map<String, Album> albums = new LinkedHashMap<>();
        // The three placeholders take the three MIME types in order; DATE_ADDED DESC puts the
        // newest rows first.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/webp"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the empty all album in the result.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                    // Rows without a file path are skipped before any album is touched.
                    if (path == null) {
                        continue;
                    }
                    Photo photo = new Photo(id, path);
                    // Photos are grouped by bucket id; LinkedHashMap also accepts a null id, so
                    // rows without one are grouped together.
                    Album album = albums.get(bucketId);
                    if (album == null) {
                        album = new Album();
                        album.setDirPath(bucketId);
                        album.setName(bucketName);
                        // The first row met for a bucket is its newest, so the cover and
                        // lastModified come from that photo.
                        album.setCoverPath(path);
                        album.setLastModified(dateAdded);
                        albums.put(bucketId, album);
                    }
                    album.addPhoto(photo);
                    allPhotos.addPhoto(photo);
                }
            } finally {
                // Closed in finally, so the cursor is released even when a column lookup throws.
                cursor.close();
            }
        }
        // With no photos the all album keeps no cover; otherwise the cover is its first, newest
        // photo.
        if (!allPhotos.getPhotos().isEmpty()) {
            allPhotos.setCoverPath(allPhotos.getPhotos().get(0).getPath());
        }
        List<Album> result = new ArrayList<>();
        // The all album is always first, so the result has at least one entry even on a device
        // with no images.
        result.add(allPhotos);
        result.addAll(albums.values());
        return result;
    }
}
