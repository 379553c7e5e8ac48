/*
 * Queries MediaStore for videos whose duration is at least minDuration milliseconds, newest first.
 * Each row with a non-null path whose file exists on disk becomes a Video with its id, size and
 * duration. A null cursor gives an empty list.
 */
package com.telvinia.yeba.newphotopicker.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telvinia.yeba.newphotopicker.bean.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机里的视频(时长不短于给定值), 新的在前
 */
public class VideoLoader {

    public interface VideoLoadCallback {
        void onVideosLoaded(List<Video> videos);
    }

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION
    };

    private VideoLoader() {
    }

    /**
     * 在后台线程调用
     *
     * @param minDuration 最短时长(毫秒)
     */
    static List<Video> load(ContentResolver resolver, long minDuration) {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Video.Media.DURATION + ">=?", new String[]{String.valueOf(minDuration)},
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // The file check runs on the calling thread for every row.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                videos.add(new Video(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), path,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return videos;
    }
}
