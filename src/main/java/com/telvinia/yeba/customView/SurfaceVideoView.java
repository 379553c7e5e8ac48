/*
 * A VideoView subclass that only adds the three standard constructors, so playback is handled
 * entirely by VideoView.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 在SurfaceView上播放视频的控件(DragCropLayout中可拖动裁剪的视频)
 */
public class SurfaceVideoView extends VideoView {

    public SurfaceVideoView(Context context) {
        super(context);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
