/*
 * Plays one video path or URL in a VideoView with standard controls, resuming at a given
 * millisecond position. The static start overloads choose the extras: a userId enables reporting,
 * while isSelf enables deletion, which only returns the list position to the caller. Playback
 * position is saved in onPause and restored in onResume. When the viewer is not the owner, finish
 * always returns the current position so the caller can resume later.
 */
package com.telvinia.yeba.module.qupaivideo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

import java.io.File;

/**
 * 全屏播放一个视频(本地文件或网络地址), 用系统的 VideoView。
 * 别人的视频(传了 userId)可以举报; 自己简历里的视频可以删除, 删除由调用方做:
 * 返回 RESULT_OK 和被删视频的 "position"。
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_PLAY_POSITION = "playPosition";
    private static final String EXTRA_SELF = "isSelf";
    private static final String EXTRA_DELETABLE = "deletable";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_NICKNAME = "nickname";
    /**
     * 举报视频与举报图片同一类型(见 PhotoFragment)
     */
    private static final int REPORT_TYPE_MEDIA = 6;

    private VideoView videoView;
    private ProgressBar loadingView;

    private String url;
    private String userId;
    private boolean isSelf;
    private boolean deletable;
    private int position;
    /**
     * Millisecond position to resume from. It comes from the intent and is overwritten whenever
     * the activity pauses during playback.
     */
    private int playPosition;

    public static void start(Activity activity, String url) {
        start(activity, url, (String) null);
    }

    /**
     * @param userId 视频作者, 不为空时可举报
     */
    public static void start(Activity activity, String url, String userId) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    /**
     * 播放聊天中的视频消息: 本地文件还在就播放本地的
     */
    public static void start(Activity activity, EMMessage message, String userId) {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        String localUrl = body.getLocalUrl();
        // A message whose local file was removed falls back to the remote URL.
        boolean hasLocal = !TextUtils.isEmpty(localUrl) && new File(localUrl).exists();
        start(activity, hasLocal ? localUrl : body.getRemoteUrl(), userId);
    }

    /**
     * 从上次停下的位置继续播放, 关闭时以 "playPosition" 返回播放到的位置
     */
    public static void start(Activity activity, String url, boolean resume, int playPosition, int requestCode, String userId) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_USER_ID, userId);
        // Without resume, playback starts at 0 even when a position is passed.
        intent.putExtra(EXTRA_PLAY_POSITION, resume ? playPosition : 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 简历里的视频: 本人可删除(deletable 为 false 时有视频正在上传, 暂不能删除)
     */
    public static void start(Fragment fragment, String url, boolean deletable, boolean isSelf, int position, String nickname, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DELETABLE, deletable);
        intent.putExtra(EXTRA_SELF, isSelf);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        userId = intent.getStringExtra(EXTRA_USER_ID);
        isSelf = intent.getBooleanExtra(EXTRA_SELF, false);
        deletable = intent.getBooleanExtra(EXTRA_DELETABLE, false);
        // -1 marks that no list position was given.
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        playPosition = intent.getIntExtra(EXTRA_PLAY_POSITION, 0);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        videoView = getView2(R.id.video_view);
        loadingView = getView2(R.id.pb_loading);

        // Owners always get the delete button. Other viewers get report only when a userId was
        // passed; otherwise the right button stays as the base class set it.
        if (isSelf) {
            rightView.setText(R.string.delete);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(this);
        } else if (!TextUtils.isEmpty(userId)) {
            rightView.setText(R.string.report);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(this);
        }
    }

    @Override
    protected void initViews() {
        // Nothing can be played without a path, so the screen closes right after the toast.
        if (TextUtils.isEmpty(url)) {
            showToastRes(R.string.video_play_failed);
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoPath(url);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        // A saved position is applied only once the player is prepared, because seeking before
        // that point has no loaded media to act on.
        if (playPosition > 0) {
            videoView.seekTo(playPosition);
        }
        videoView.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadingView.setVisibility(View.GONE);
        showToastRes(R.string.video_play_failed);
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call a completion listener.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            // The position is saved only while playing, so pausing an already paused player keeps
            // the earlier value.
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback when a position was saved; a video still at 0 waits for onPrepared
        // instead.
        if (videoView != null && playPosition > 0 && !videoView.isPlaying()) {
            videoView.seekTo(playPosition);
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toobar_right) {
            if (isSelf) {
                deleteVideo();
            } else {
                // The report uses the video URL as the file and the author's id, under the shared
                // media report type.
                RewardActivity.startWithFile(this, userId, url, REPORT_TYPE_MEDIA);
            }
        }
    }

    private void deleteVideo() {
        // Deletion is refused while an upload is running, and the screen stays open.
        if (!deletable) {
            showToastRes(R.string.video_has_uploading);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_POSITION, position);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        // For non-owners, every close returns RESULT_OK with the current position. For owners, any
        // result set earlier, such as the one from deleteVideo, is left unchanged.
        if (videoView != null && !isSelf) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PLAY_POSITION, videoView.getCurrentPosition());
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected String getTitleText() {
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        // A missing nickname gives an empty title instead of null.
        return nickname == null ? "" : nickname;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }
}
