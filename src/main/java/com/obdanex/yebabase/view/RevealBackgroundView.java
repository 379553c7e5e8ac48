/*
 * Overlay that covers itself with a full-screen bitmap from AppGlobals.cachedBitmap, then cuts a
 * growing circular hole in it from a tapped point to uncover what lies beneath.
 * setBackgroundBitmap must run first to set the bitmap and its shader. startReveal then animates
 * the radius and moves through the states, and each transition is reported once to the listener.
 * Before the reveal the bitmap covers the whole view; after it finishes, onDraw draws nothing.
 */
package com.obdanex.yebabase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.obdanex.yebabase.util.AppGlobals;

/**
 * 描述：页面进入时的揭露动画。先铺满上一个页面的截图（AppGlobals.cachedBitmap），
 * 再从点击位置开始挖出一个不断变大的圆，露出下面的新页面；完成后回调 STATE_FINISHED。
 */
public class RevealBackgroundView extends View {

    /**
     * These three state values are the ones passed to OnStateChangeListener.
     */
    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_FILL_STARTED = 1;
    private static final int STATE_FINISHED = 2;
    /**
     * Length of the reveal animation in milliseconds.
     */
    private static final int REVEAL_DURATION = 400;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Reused buffer for getLocationOnScreen, filled both in startReveal and in every onDraw.
     */
    private final int[] location = new int[2];
    private Bitmap backgroundBitmap;
    private int state = STATE_NOT_STARTED;
    private int startX;
    private int startY;
    private float currentRadius;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context) {
        super(context);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 用上一个页面的截图作为背景
     */
    public void setBackgroundBitmap() {
        // If the cached bitmap is null, nothing is drawn until a non-null one is set.
        backgroundBitmap = AppGlobals.cachedBitmap;
        if (backgroundBitmap != null) {
            bitmapPaint.setShader(new BitmapShader(backgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        invalidate();
    }

    /**
     * @param tapLocationOnScreen 揭露圆心（屏幕坐标）
     */
    public void startReveal(int[] tapLocationOnScreen) {
        getLocationOnScreen(location);
        // Converts the tap from screen coordinates to view-local coordinates, which the circle
        // path uses.
        startX = tapLocationOnScreen[0] - location[0];
        startY = tapLocationOnScreen[1] - location[1];
        // The radius reaches the farthest corner, so the final circle uncovers the whole view.
        // Example: for a 1080x1920 view tapped at (200, 300), hypot(880, 1620) is about 1843.6.
        float maxRadius = (float) Math.hypot(Math.max(startX, getWidth() - startX), Math.max(startY, getHeight() - startY));
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(REVEAL_DURATION);
        // The accelerating interpolator makes the hole grow slowly at first and then fast.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        // Announces the fill state before the first frame, so the listener hears it ahead of any
        // drawn hole.
        changeState(STATE_FILL_STARTED);
        animator.start();
    }

    private void changeState(int state) {
        // A request for the current state is dropped, so each state reaches the listener once per
        // change.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED || backgroundBitmap == null) {
            return;
        }
        // 截图是整个屏幕的，按本view在屏幕上的位置对齐
        getLocationOnScreen(location);
        Matrix matrix = new Matrix();
        // Shifting the shader by the view's negative screen offset lines each bitmap pixel up with
        // the screen pixel under this view.
        matrix.setTranslate(-location[0], -location[1]);
        bitmapPaint.getShader().setLocalMatrix(matrix);
        path.reset();
        // With even-odd filling, the circle inside the rectangle becomes a hole, so the bitmap is
        // drawn everywhere except the revealed disc.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (state == STATE_FILL_STARTED) {
            path.addCircle(startX, startY, currentRadius, Path.Direction.CW);
        }
        canvas.drawPath(path, bitmapPaint);
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }
}
