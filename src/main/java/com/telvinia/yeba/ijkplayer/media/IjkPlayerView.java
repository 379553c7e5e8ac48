/*
 * Video view that stacks a TextureView, a cover image, a centered play button and an optional
 * bottom control bar, and plays one path with Android's MediaPlayer. setVideoPath, init and reset
 * return it to the cover. The first start() creates the player and prepares it asynchronously, and
 * onPrepared then starts playback if a start was requested. The TextureView's surface is attached
 * whenever both player and surface exist. A main-thread handler refreshes the seek bar every 500
 * ms while playing, and the host forwards onPause, onResume, onDestroy and configuration changes.
 */
package com.telvinia.yeba.ijkplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdanex.yebabase.util.LogUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * 视频播放控件: 封面图 + 播放按钮, 点击播放后用系统MediaPlayer在TextureView上播放.
 * setupControls()后显示控制条(播放/暂停, 进度, 全屏).
 */
public class IjkPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Milliseconds between progress refreshes while playing.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /**
     * 第一次开始播放(每个视频地址一次)
     */
    public interface OnFirstStartListener {
        void onFirstStart();
    }

    /**
     * 播放选项
     */
    public static class PlayerOption {
        private boolean looping;

        public PlayerOption setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public boolean isLooping() {
            return looping;
        }
    }

    // 视频封面
    public ImageView thumbView;

    private TextureView textureView;
    private ImageView playButton;
    private LinearLayout controlBar;
    private ImageView playToggle;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView fullscreenButton;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private PlayerOption playerOption = new PlayerOption();
    private OnFirstStartListener onFirstStartListener;

    private boolean controlsEnabled;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean firstStarted;
    // onPause时是否正在播放, onResume时据此继续
    private boolean playingBeforePause;
    /**
     * MIN_VALUE marks that no height is saved, because real layout heights include negative
     * constants such as MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    private int originalHeight = Integer.MIN_VALUE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself only while playing, so the loop ends on its next run once playback stops;
     * pause and release also remove it directly.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public IjkPlayerView(Context context) {
        super(context);
        initViews(context);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化播放器: 停止之前的播放, 显示封面和播放按钮
     */
    public IjkPlayerView init() {
        // Unlike setVideoPath, this keeps the current path, so a later start() prepares the same
        // video again.
        releasePlayer();
        firstStarted = false;
        playingBeforePause = false;
        showCover();
        return this;
    }

    /**
     * 创建播放画面, 封面, 播放按钮和控制条
     */
    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);

        // Child order sets the stacking: the texture is at the bottom, the cover above it, then
        // the play button and control bar on top.
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        // 0x66000000 is black at about 40% opacity, drawn behind the controls.
        controlBar.setBackgroundColor(0x66000000);
        playToggle = new ImageView(context);
        playToggle.setImageResource(android.R.drawable.ic_media_play);
        playToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        controlBar.addView(playToggle);
        currentTimeText = new TextView(context);
        currentTimeText.setTextColor(Color.WHITE);
        currentTimeText.setText(formatTime(0));
        controlBar.addView(currentTimeText);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from updateProgress arrive with fromUser
                // false and are ignored here, so the player never seeks to the position just read.
                if (fromUser && prepared) {
                    mediaPlayer.seekTo(progress);
                    currentTimeText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Weight 1 with zero width lets the seek bar take all the space left by the buttons and
        // time labels.
        controlBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        totalTimeText = new TextView(context);
        totalTimeText.setTextColor(Color.WHITE);
        totalTimeText.setText(formatTime(0));
        controlBar.addView(totalTimeText);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        controlBar.addView(fullscreenButton);
        controlBar.setVisibility(GONE);
        addView(controlBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        textureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsEnabled) {
                    controlBar.setVisibility(controlBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
                } else if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    /**
     * 默认设置: 不循环, 不显示控制条
     */
    public IjkPlayerView applyDefaults() {
        playerOption = new PlayerOption();
        controlsEnabled = false;
        controlBar.setVisibility(GONE);
        return this;
    }

    /**
     * 显示控制条: 播放/暂停, 进度, 全屏
     */
    public IjkPlayerView setupControls() {
        controlsEnabled = true;
        controlBar.setVisibility(VISIBLE);
        return this;
    }

    public IjkPlayerView setPlayerOption(PlayerOption option) {
        // A null option resets to the defaults, with no looping; an existing player picks up the
        // new looping flag immediately.
        playerOption = option != null ? option : new PlayerOption();
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(playerOption.isLooping());
        }
        return this;
    }

    /**
     * 设置视频地址, 显示封面, 点击播放按钮后开始播放
     */
    public IjkPlayerView setVideoPath(String path) {
        // Any old player is released first, so the next start() builds a fresh MediaPlayer for the
        // new path; nothing loads until then.
        releasePlayer();
        videoPath = path;
        firstStarted = false;
        showCover();
        return this;
    }

    public void setOnFirstStartListener(OnFirstStartListener listener) {
        onFirstStartListener = listener;
    }

    public boolean isPlaying() {
        // prepared is checked first because mediaPlayer is null before preparation and after
        // release, and prepared is true only while a player exists.
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * 开始播放, 未准备好时先准备
     */
    public void start() {
        // Starting has three stages. With no player it records the request and begins preparing;
        // while preparing it only records the request; once prepared it plays and updates the UI.
        // onPrepared calls back into this method, so one tap both loads and plays.
        if (videoPath == null) {
            return;
        }
        if (mediaPlayer == null) {
            startWhenPrepared = true;
            preparePlayer();
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        thumbView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        playToggle.setImageResource(android.R.drawable.ic_media_pause);
        // Removing before posting keeps a single updater queued when start() runs while already
        // playing.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        // The first-start callback fires once per path, because setVideoPath, init and reset clear
        // firstStarted.
        if (!firstStarted) {
            firstStarted = true;
            if (onFirstStartListener != null) {
                onFirstStartListener.onFirstStart();
            }
        }
    }

    public void pause() {
        // Clearing the pending request keeps a player that is still preparing from starting when
        // onPrepared arrives.
        startWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setVisibility(VISIBLE);
        playToggle.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * 继续播放已开始过的视频
     */
    public void resume() {
        // Only continues a video that was prepared and has started before; before the first start
        // it does nothing.
        if (prepared && firstStarted && !mediaPlayer.isPlaying()) {
            start();
        }
    }

    /**
     * 停止播放, 回到封面
     */
    public void reset() {
        releasePlayer();
        firstStarted = false;
        showCover();
    }

    /**
     * A player created after this gets no surface until onSurfaceTextureAvailable runs again.
     */
    public void release() {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void onResume() {
        if (playingBeforePause) {
            playingBeforePause = false;
            start();
        }
    }

    public void onPause() {
        // Records the state before pause() changes it, so onResume restarts only a video that was
        // actually playing.
        playingBeforePause = isPlaying();
        pause();
    }

    public void onDestroy() {
        release();
        // Clears every pending callback on the handler, not just the progress updater.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 横屏时铺满屏幕, 竖屏时恢复原来的高度
     */
    public void configurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The portrait height is saved only on the first switch to landscape, so repeated
            // landscape changes don't overwrite it with MATCH_PARENT.
            if (originalHeight == Integer.MIN_VALUE) {
                originalHeight = params.height;
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (activity != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            // If the view never went landscape, its height is left as it is.
            if (originalHeight != Integer.MIN_VALUE) {
                params.height = originalHeight;
            }
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // Setting the params again is what triggers a relayout with the new height.
        setLayoutParams(params);
    }

    /**
     * Only requests the rotation; the resize happens when the host passes the resulting
     * configuration to configurationChanged.
     */
    private void toggleFullScreen() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void preparePlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(playerOption.isLooping());
        // Attaches the surface now if the texture is ready; otherwise onSurfaceTextureAvailable
        // attaches it later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        // A bad path or player state fails right here, while failures during async preparation
        // arrive through onError; both paths release the player and return to the cover.
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LogUtils.log("视频加载失败: " + e.getMessage());
            releasePlayer();
            showCover();
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressUpdater);
        // Flags are cleared before the release, so isPlaying() and start() see a consistent
        // no-player state.
        prepared = false;
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showCover() {
        thumbView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        playToggle.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        currentTimeText.setText(formatTime(0));
    }

    private void updateProgress() {
        if (!prepared) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        seekBar.setProgress(position);
        currentTimeText.setText(formatTime(position));
    }

    /**
     * Truncates to whole seconds and shows minutes:seconds: 125999 ms gives 02:05, and minutes are
     * not folded into hours, so 3725000 ms shows 62:05.
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The seek bar's range is the duration in milliseconds, the same unit that updateProgress
        // and seekTo use.
        seekBar.setMax(mp.getDuration());
        totalTimeText.setText(formatTime(mp.getDuration()));
        // Cleared before calling start(), so the pending request is used only once.
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A looping player wraps around by itself, so only a non-looping finish restores the play
        // button and stops progress updates.
        if (!playerOption.isLooping()) {
            handler.removeCallbacks(progressUpdater);
            playButton.setVisibility(VISIBLE);
            playToggle.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.log("视频播放出错: " + what + "," + extra);
        releasePlayer();
        showCover();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells the TextureView it may release the SurfaceTexture now, because the
        // surface wrapping it was just freed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the progress loop is stopped here; the player is left as it is.
        handler.removeCallbacks(progressUpdater);
    }
}
