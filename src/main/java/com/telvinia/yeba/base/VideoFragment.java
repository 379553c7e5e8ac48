/*
 * Plays one UserVideo inside PhotoViewActivity's pages using IjkPlayerView. initData finds the
 * player, and afterInit reads the video from the arguments and configures the player with a
 * preview frame, the activity's player options and the video path. Visibility changes resume or
 * pause playback, onDestroy releases the player, and configuration changes are forwarded only
 * while this page is visible.
 */
package com.telvinia.yeba.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.ijkplayer.media.IjkPlayerView;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.glide.ImageLoader;

public class VideoFragment extends BaseFragment {

    private IjkPlayerView player;
    private UserVideo video;

    private PhotoViewActivity photoViewActivity;

    public static VideoFragment newInstance(UserVideo video) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in afterInit.
        bundle.putParcelable("VIDEO", video);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    protected void initData() {
        photoViewActivity = (PhotoViewActivity) getActivity();
        player = (IjkPlayerView) findView(R.id.ijk_player);
    }

    @Override
    protected void afterInit() {
        // The video is read here rather than in initData, so initPlayer must not run before
        // afterInit.
        video = getArguments().getParcelable("VIDEO");
        initPlayer();
    }

    private void initPlayer() {
        // The preview image URL is the video URL with a query string appended, loaded into the
        // player's own thumbnail view.
        ImageLoader.load(this, video.getVideo() + "?vframe/jpg/offset/0.1", player.thumbView);
        player
                .init()
                .applyDefaults()
                .setPlayerOption(photoViewActivity.getPlayerOption()).setVideoPath(video.getVideo().replace("https", "http"));
        player.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoViewActivity != null) {
                    photoViewActivity.toggleControls();
                }
            }
        });
        player.setOnFirstStartListener(new IjkPlayerView.OnFirstStartListener() {
            @Override
            public void onFirstStart() {
                if (photoViewActivity != null) {
                    // Tells the activity that playback has begun, the first time only, as the
                    // listener's name indicates.
                    photoViewActivity.setVideoStarted(true);
                }
            }
        });
    }

    /**
     * Mirrors the last visibility hint so onConfigurationChanged forwards rotations only to the
     * page on screen.
     */
    private boolean visible;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected boolean isForceLoad() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible=true;
            // The hint can arrive before initData has found the player, so a null player just
            // skips the resume or pause.
            if (player != null) {
                player.resume();
            }
        } else {
            visible=false;
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (visible){
            player.configurationChanged(newConfig);
        }
    }
}
