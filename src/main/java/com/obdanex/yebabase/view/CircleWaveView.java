package com.obdanex.yebabase.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obdanex.yebabase.R;

/**
 * Draws a bitmap resource with a moving wave in the paint colour, clipped to the bitmap's opaque
 * pixels. init loads the bitmap, sizes the view and a same-size mask bitmap from it, and sets up a
 * repeating animator. Each animator update stores the horizontal offset and invalidates the view.
 * onDraw then rebuilds the wave path at that offset, paints it into the mask, and composites the
 * mask with the source under DST_IN inside a layer. start and stop drive the animator.
 */
public class CircleWaveView extends View {
    private Paint paint;
    private Path path;
    private PorterDuffXfermode xfermode;
    private int waveWidth = 600;
    private int offsetX;
    private int bitmapWidth;
    private int bitmapHeight;
    private Canvas maskCanvas;
    private Bitmap waveBitmap;
    private Bitmap sourceBitmap;
    private ValueAnimator animator;

    public CircleWaveView(Context context) {
        super(context);
        init(context);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        path = new Path();

        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.red));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.refresh_yeba, null);

        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        // One wavelength is three bitmap widths. This must be set before the animator below, whose
        // range is one wavelength, so that each loop from offset 0 to waveWidth restarts with an
        // identical wave.
        waveWidth = 3 * bitmapWidth;

        waveBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(waveBitmap);

        animator = ValueAnimator.ofInt(0, waveWidth);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetX = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view always takes the bitmap's size, whatever measure specs the parent passes.
        setMeasuredDimension(bitmapWidth, bitmapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updatePath();

        // Clearing first stops earlier wave positions from piling up in the reused mask.
        maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        maskCanvas.drawPath(path, paint);

        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        // The layer keeps DST_IN from erasing the plain bitmap drawn just above, so only the mask
        // inside the layer is cut to the source's alpha.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(waveBitmap, 0, 0, paint);

        paint.setXfermode(xfermode);

        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        // Resetting the mode matters because the same paint draws the mask and the first bitmap on
        // the next frame.
        paint.setXfermode(null);

        canvas.restoreToCount(layerId);
    }

    private void updatePath() {
        path.reset();

        // The baseline is at mid-height. A quadratic curve peaks halfway to its control point, so
        // a control offset of bitmapHeight puts crests at the top edge and troughs at the bottom
        // edge.
        int w = sourceBitmap.getHeight() / 2;
        int halfWaveWidth = waveWidth / 2;

        path.moveTo(-waveWidth + offsetX, w);

        // Each pass appends one full wavelength, a crest and then a trough. For example, a 40 px
        // bitmap gives waveWidth 120, made of two 60 px halves with control points 30 px in.
        for (int i = -waveWidth; i <= getWidth() + waveWidth; i += waveWidth) {
            path.rQuadTo(halfWaveWidth / 2, -bitmapHeight, halfWaveWidth, 0);
            path.rQuadTo(halfWaveWidth / 2, bitmapHeight, halfWaveWidth, 0);
        }

        // Joining down to the bottom corners closes the shape, so the whole area below the wave is
        // filled.
        path.lineTo(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        path.lineTo(0, sourceBitmap.getHeight());
        path.close();
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        // Cancelling leaves offsetX at its last value, so later draws show the wave where it
        // stopped.
        animator.cancel();
    }
}
