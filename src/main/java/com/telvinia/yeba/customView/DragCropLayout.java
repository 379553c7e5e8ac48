/*
 * A square frame whose children, except the one with id iv_play, can be dragged with
 * ViewDragHelper. Each drag is clamped so a child smaller than the frame stays inside it and a
 * larger child keeps covering it. The last clamped position is kept in offsetX and offsetY.
 * toVideoX and toVideoY scale those offsets by the first child's size to give an offset in other
 * units.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvinia.yeba.R;

/**
 * 可以拖拽的视频
 */
public class DragCropLayout extends FrameLayout {

    private ViewDragHelper      dragHelper;

    private SurfaceVideoView    videoView;

    private int                 offsetX = 0;

    private int                 offsetY = 0;

    public DragCropLayout(Context context) {
        super( context );
        initDragHelper();
    }

    public DragCropLayout(Context context, AttributeSet attrs) {
        super( context, attrs );
        initDragHelper();
    }

    public DragCropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        initDragHelper();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension( getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Reuses the width spec for the height as well, so the frame is measured as a square of
        // its available width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void initDragHelper() {

        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // The view with id iv_play can never be captured for dragging; every other child
                // can.
                if(child.getId() != R.id.iv_play){
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // When the child is narrower (maxLeft > 0), left is kept in [0, maxLeft]. When it
                // is wider, left is kept in [maxLeft, 0]. For a frame of 400 and a child of 600,
                // maxLeft is -200, so left 50 becomes 0 and left -300 becomes -200.
                int maxLeft = getWidth() - child.getWidth();
                if(maxLeft > 0){
                    DragCropLayout.this.offsetX = Math.min( left < 0 ? 0 : left, maxLeft );
                }else{
                    DragCropLayout.this.offsetX = Math.max( left <= 0 ? left : 0, maxLeft );
                }

                return DragCropLayout.this.offsetX;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamping as the horizontal case, applied to top and height.
                int maxTop = getHeight() - child.getHeight();
                if(maxTop > 0){
                    DragCropLayout.this.offsetY = Math.min( top < 0 ? 0 : top, maxTop );
                }else{
                    DragCropLayout.this.offsetY = Math.max( top <= 0 ? top : 0, maxTop );
                }

                return DragCropLayout.this.offsetY;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag helper alone decides whether to steal the gesture from the children.
        boolean shouldInter = dragHelper.shouldInterceptTouchEvent(ev);
        return shouldInter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true so this layout keeps receiving the rest of the gesture once it has started
        // dragging.
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Lazily caches child 0, which must be a SurfaceVideoView with a non-zero width. It multiplies
     * before dividing to keep integer precision: offset 200, x 1080 and width 600 give 360. The
     * absolute value is taken because a larger child sits at negative offsets.
     */
    public int toVideoX(int x){
        if ( videoView == null ){
            videoView = (SurfaceVideoView) getChildAt(0);
        }

        return Math.abs(offsetX) * x / videoView.getWidth();
    }

    public int toVideoY(int y){
        if ( videoView == null ){
            videoView = (SurfaceVideoView) getChildAt(0);
        }

        // Same scaling as toVideoX, using offsetY and the child's height.
        return Math.abs(offsetY) * y / videoView.getHeight();
    }
}
