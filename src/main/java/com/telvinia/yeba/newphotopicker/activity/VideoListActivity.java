/*
 * Lists device videos in a three-column grid and sends the chosen one to QuPaiCropActivity,
 * relaying that activity's result back to its own caller. Videos are loaded through MediaLoader
 * with a minimum duration taken from the Intent and arrive in onVideosLoaded. The launch helpers
 * start it for a result, and each item click forwards this screen's own Intent, with all its
 * extras, to the crop screen.
 */
package com.telvinia.yeba.newphotopicker.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.qupaivideo.QuPaiCropActivity;
import com.telvinia.yeba.newphotopicker.adapter.VideoAdapter;
import com.telvinia.yeba.newphotopicker.bean.Video;
import com.telvinia.yeba.newphotopicker.loader.MediaLoader;
import com.telvinia.yeba.newphotopicker.loader.VideoLoader.VideoLoadCallback;

import java.util.List;

public class VideoListActivity extends BaseActivity implements BGAOnRVItemClickListener, VideoLoadCallback {
    public static final String EXTRA_IN_VIDEO = "inVideo";
    private RecyclerView rv;
    private VideoAdapter adapter;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The grid, its layout manager and the adapter are set up here, and this activity is
        // registered as the item click listener.
        rv = (RecyclerView) getView2(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VideoAdapter(rv);
        rv.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
    }

    @Override
    protected void initViews() {
        // min_duration falls back to 5000 when absent; launchWithOptions writes the same key.
        MediaLoader.loadVideos(this, this, getIntent().getLongExtra("min_duration", 5000));
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.choose_video);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199 is the request code used for the crop screen; on success its data Intent becomes
        // this screen's result and the screen closes, while a cancel leaves the list open.
        if (resultCode == RESULT_OK && requestCode == 199) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public static void launch(BaseActivity activity, int requestCode, String folderPath, String thumbnailPath, long duration, boolean recordMusic) {
    }

    /**
     * Points the caller's Intent at this activity, keeping its extras, and always launches with
     * request code 199.
     */
    public static void launchWithIntent(BaseActivity activity, Intent intent) {
        intent.setComponent(new ComponentName(activity, VideoListActivity.class));
        activity.startActivityForResult(intent, 199);
    }

    /**
     * Of these extras only min_duration is read here; the others travel on through getIntent() to
     * the crop screen when a video is clicked.
     */
    public static void launchWithOptions(BaseActivity activity, int requestCode, String folderPath, String thumbnailPath, long duration, long minDuration, int type) {
        Intent intent = new Intent(activity, VideoListActivity.class);

        intent.putExtra("outPath", folderPath);
        intent.putExtra("outPng", thumbnailPath);
        intent.putExtra("max_duration", duration);
        intent.putExtra("min_duration", minDuration);
        intent.putExtra("video_type", type);


        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View childView, int position) {
        // The adapter has no header cell, so the click position is the data index directly.
        Video video = adapter.getItem(position);
        QuPaiCropActivity.start(this, getIntent(), video, 199);
    }

    @Override
    public void onVideosLoaded(List<Video> videos) {
        // Replaces the adapter's list with the loaded videos.
        adapter.setDatas(videos);
    }
}
