/*
 * Draws a lucky wheel on a transparent SurfaceView and spins it from touch input. A fling, or a
 * tap on the pointer, sets angularVelocity and rotateState, and startSpin then wakes DrawThread.
 * Each frame, that thread advances rotate, lowers the speed by DECELERATION and redraws the wheel,
 * the WheelConfig labels and the pointer. Below DECELERATION it sets Stop and posts to uiHandler,
 * which marks the thread idle and calls finishSpin to suspend it and fire the stop callback.
 * rotate, angularVelocity and rotateState are shared between threads, and surfaceCreated must run
 * before startSpin because it creates the thread.
 */
package com.telvinia.yeba.module.game.oldzp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.DensityUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

// 转转盘的主视图
public class MainView extends SurfaceView implements SurfaceHolder.Callback {
    // 最大甩动速度
    private static final float MAX_FLING_SPEED = 5000;
    // 每帧旋转减速量
    private static final float DECELERATION = 30f;
    private DrawThread drawThread;
    private Context context;
    // Wheel 的中心点
    private Point2 wheelCenter = new Point2();
    // Wheel 起始绘制的位置偏移
    private Point2 wheelOffset = new Point2();
    // 手势监听器
    private GestureListener gestureListener = new GestureListener();
    // 手势识别器
    private GestureDetector gestureDetector;
    private Bitmap pointerBitmap = null;
    // 转轮状态
    private RotateState rotateState = RotateState.Stop;
    // 角速度
    private float angularVelocity = 0;
    final SurfaceHolder surfaceHolder;
    private Bitmap wheelBitmap = null;
    private Bitmap centerBitmap = null;
    // 旋转开始和结束监听器
    private ResultCallback beginRotationListener = null;
    private ResultCallback stopRotationListener = null;
    // 弹出的 Dialog 是否显示
    private boolean dialogShow;
    // 终点旋转的角度
    private float rotate = 0;
    private Vibrator vibrator = null;

    // 转盘格数
    private int wheelItemCount = 8;

    // 屏幕宽度
    private int screenWidth;
    // 屏幕高度
    private int screenHeight;
    // 屏幕密度
    float density = 1.0f;

    // 消息
    Handler uiHandler;

    /**
     * Screen size and density are read before initBitmaps, which computes the wheel's size and
     * position from them. The surface is put on top and made translucent, so the areas cleared to
     * transparent show what lies beneath.
     */
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(context, gestureListener);
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        initBitmaps();

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(MainView.this);
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Decodes only the wheel image's bounds to choose an integer sample size: raw width divided by
     * screen width, at least 1. It loads all three images with that size, then scales each by the
     * factors that make the wheel 280 dp square, so the pointer and center images keep their size
     * relative to the wheel.
     */
    private void initBitmaps() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.game_zp, opt);
        opt.inJustDecodeBounds = false;
        int rawImgWidth = opt.outWidth;
        int inSampleSize = (int) ((float) rawImgWidth / screenWidth);
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        opt.inSampleSize = (int) (inSampleSize * this.density);

        wheelBitmap = loadBitmap(R.drawable.game_zp, inSampleSize);
        pointerBitmap = loadBitmap(R.drawable.game_zp_pointer, inSampleSize);
        centerBitmap = loadBitmap(R.drawable.game_zp_zhuan, inSampleSize);

        int oldW = wheelBitmap.getWidth();
        int oldH = wheelBitmap.getHeight();
        int newWH = DensityUtil.dp2px(context, 280.0f);

        float scaleWid = (float) newWH / oldW;
        float scaleHei = (float) newWH / oldH;

        wheelBitmap = BitmapUtils.scaleBitmap(wheelBitmap, scaleWid, scaleHei);
        pointerBitmap = BitmapUtils.scaleBitmap(pointerBitmap, scaleWid, scaleHei);
        centerBitmap = BitmapUtils.scaleBitmap(centerBitmap, scaleWid, scaleHei);

        // The wheel is centred horizontally and vertically within the top 68.75% of the screen. On
        // a 1920 px tall screen with an 840 px wheel, y = (1920 - 600) / 2 - 420 = 240.
        int x = screenWidth / 2 - wheelBitmap.getWidth() / 2;
        int y = (int) ((screenHeight - screenHeight * 0.3125f) / 2.0f - wheelBitmap.getHeight() / 2);
        wheelOffset.setPosition(x, y);
        wheelCenter.setPosition(wheelOffset.posX + wheelBitmap.getWidth() / 2.0f,
                wheelOffset.posY + wheelBitmap.getHeight() / 2.0f);
    }

    /**
     * Passing -1 as inSampleSize derives it from the image width against the screen width, at
     * least 1; any other value is used as given. Any exception is printed and null is returned.
     */
    public Bitmap loadBitmap(int id, int inSampleSize) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getResources().openRawResource(id);
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (inSampleSize == -1) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                options.inJustDecodeBounds = false;
                int rawImgWidth = options.outWidth;
                inSampleSize = (int) ((float) rawImgWidth / screenWidth);
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
            }
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 开始转动转盘
    void startSpin() {
        // Clearing suspended and calling notifyAll under the thread's monitor wakes the draw loop
        // from its wait. The begin callback fires only on the change from idle to busy, so a
        // second call during a spin does not fire it again.
        synchronized (drawThread) {
            drawThread.setSuspended(false);
            drawThread.notifyAll();
        }
        if (drawThread.isIdle()) {
            drawThread.setIdle(false);
            if (beginRotationListener != null) {
                beginRotationListener.onResult(this, null);
            }
        }
    }

    // 停止转动转盘
    void finishSpin() {
        // Only sets the flag: the draw thread finishes its current frame and waits at the top of
        // its next loop. The stop callback runs on the thread that owns uiHandler.
        drawThread.setSuspended(true);
        if (stopRotationListener != null) {
            stopRotationListener.onResult(this, null);
        }
    }

    // ###################SurfaceView######################

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The handler is created on the thread that delivers surfaceCreated, so the draw thread's
        // end-of-spin message is handled there and not on the draw thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                drawThread.setIdle(true);
                finishSpin();
                super.handleMessage(msg);
            }
        };
        // A new thread starts for each created surface. It starts unsuspended, so it keeps drawing
        // frames before any spin has happened.
        drawThread = new DrawThread();
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing running and notifying lets a waiting thread leave its wait loop, which checks
        // both flags, and then exit the main loop.
        synchronized (drawThread) {
            drawThread.setRunning(false);
            drawThread.notifyAll();
        }
    }

    public void recycleBitmaps() {
        drawThread.setRunning(false);
        if (pointerBitmap != null && !pointerBitmap.isRecycled()) {
            pointerBitmap.recycle();
        }
        pointerBitmap = null;
        if (wheelBitmap != null && !wheelBitmap.isRecycled()) {
            wheelBitmap.recycle();
        }
        wheelBitmap = null;
        if (centerBitmap != null && !centerBitmap.isRecycled()) {
            centerBitmap.recycle();
        }
        centerBitmap = null;
    }

    /**
     * Rotates the canvas about (x, y), draws the label 50 dp along the rotated axis, then rotates
     * back so later drawing is unaffected. A zero angle skips both rotations.
     */
    public void drawItemText(Canvas canvas, String txt, float x, float y, Paint paint, float rotate) {
        if (rotate != 0) {
            canvas.rotate(rotate, x, y);
        }
        canvas.drawText(txt, x + 50f * density, y, paint);
        if (rotate != 0) {
            canvas.rotate(-rotate, x, y);
        }
    }

    /**
     * running ends the loop; idle is true between spins and is cleared by startSpin; suspended
     * makes the loop wait until startSpin or surfaceDestroyed notifies it.
     */
    private class DrawThread extends Thread {
        private boolean running = false;
        private boolean idle = true;
        private boolean suspended = false;

        DrawThread() {
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            Canvas canvas = null;
            Paint newPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            newPaint.setTextSize(DensityUtil.sp2px(context, 16.0f));
            newPaint.setFakeBoldText(true);
            newPaint.setColor(Color.WHITE);
            newPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            for (; running; ) {
                if (suspended) {
                    try {
                        synchronized (this) {
                            while (suspended && running) {
                                wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Date beginTime = new Date();
                Matrix matrix = new Matrix();

                // 先计算转盘旋转的角度
                if (rotateState != RotateState.Stop) {
                    float aVelocity = angularVelocity;
                    if (rotateState == RotateState.Clockwise) {
                        // Each frame turns the wheel by velocity / 4000 * 96 degrees, so 4000
                        // gives 96 and the 5000 cap gives 120. The % 360 keeps the angle within
                        // one turn, and counterclockwise angles can go negative because Java's
                        // remainder keeps the sign.
                        rotate = (rotate + (aVelocity / 4000f) * 96f) % 360;
                    } else if (rotateState == RotateState.Counterclockwise) {
                        rotate = (rotate - (aVelocity / 4000f) * 96f) % 360;
                    }
                    // The spin ends on the frame whose speed is under 30, after that frame's step,
                    // and message 0 is posted to uiHandler. A tap at 1000 runs 34 frames at speeds
                    // 1000, 970 down to 10, turning about 412 degrees in all.
                    if (Math.abs(angularVelocity) < DECELERATION) {
                        rotateState = RotateState.Stop;
                        uiHandler.sendEmptyMessage(0);
                    }
                    angularVelocity -= DECELERATION;
                    matrix.postTranslate(wheelOffset.posX, wheelOffset.posY);
                    matrix.postRotate(rotate, wheelCenter.posX, wheelCenter.posY);
                } else {
                    // When stopped, the wheel keeps its last angle, but a wheel count of 1 or less
                    // draws it unrotated.
                    matrix.postTranslate(wheelOffset.posX, wheelOffset.posY);
                    int wheelItems = getWheelItemCount();
                    matrix.postRotate(wheelItems <= 1 ? 0 : rotate, wheelCenter.posX, wheelCenter.posY);
                }

                try {
                    synchronized (surfaceHolder) {
                        int l = (int) wheelOffset.posX;
                        int t = (int) wheelOffset.posY;
                        int r = (int) (l + wheelBitmap.getWidth());
                        int b = (int) (t + wheelBitmap.getHeight());
                        // Only the wheel's rectangle is locked and cleared to transparent each
                        // frame. A null canvas ends the thread.
                        canvas = surfaceHolder.lockCanvas(new Rect(l, t, r, b));
                        if (canvas != null) {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            canvas.drawBitmap(wheelBitmap, matrix, newPaint);
                            ArrayList<String> items = WheelConfig.loadItems(context);
                            for (int i = 0; i < items.size(); i++) {
                                // Label i sits at 360 * i / wheelItemCount - 85 degrees plus the
                                // wheel angle, with integer division for the first part. With 8
                                // items and rotate 0, label 1 lands at 45 - 85 = -40 degrees.
                                float rotate = 360 * i / getWheelItemCount() - 85 + MainView.this.rotate;
                                drawItemText(canvas, items.get(i), wheelCenter.posX, wheelCenter.posY, newPaint, rotate);
                            }

                            canvas.drawBitmap(pointerBitmap, wheelCenter.posX - pointerBitmap.getWidth() / 2.0f,
                                    wheelCenter.posY - pointerBitmap.getHeight() * 0.5f, newPaint);
                            // The center image is drawn only while stopped, so it disappears
                            // during a spin.
                            if (rotateState == RotateState.Stop) {
                                canvas.drawBitmap(centerBitmap, wheelCenter.posX - centerBitmap.getWidth() / 2.0f,
                                        wheelCenter.posY - centerBitmap.getHeight() * 0.5f, newPaint);
                            }
                            Date endTime = new Date();
                            // Sleeping 35 ms minus the time already spent paces frames at about 35
                            // ms each. The canvas is posted in the finally block after the sleep.
                            Thread.sleep(Math.max(0, 35 - (endTime.getTime() - beginTime.getTime())));

                        } else {
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setIdle(boolean idle) {
            this.idle = idle;
        }

        public boolean isIdle() {
            return idle;
        }

        public void halt() {
            this.running = false;
        }

        public boolean isSuspended() {
            return suspended;
        }

        public void setSuspended(boolean suspended) {
            this.suspended = suspended;
        }
    }

    // Gesture
    class GestureListener implements GestureDetector.OnGestureListener {
        /**
         * A fling counts only if it moves more than 120 px in Manhattan distance and its summed
         * speed exceeds 200.
         */
        private static final int MIN_FLING_DISTANCE = 120;
        private static final int MIN_FLING_SPEED = 200;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the detector receiving the rest of the gesture, so
            // flings and taps can be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Gestures are ignored while a dialog is flagged or a spin is running; true is
            // returned either way.
            if (dialogShow || (drawThread != null && !drawThread.isIdle())) {
                return true;
            }
            boolean ok = false;
            Point2 a = new Point2((int) e1.getX(), (int) e1.getY());
            Point2 b = new Point2((int) e2.getX(), (int) e2.getY());

            // The speed is |vx| + |vy|, capped at MAX_FLING_SPEED, and it becomes the starting
            // angular speed.
            float velocity = Math.abs(velocityX) + Math.abs(velocityY);
            velocity = Math.min(MAX_FLING_SPEED, velocity);

            // 如果滑动只在原来的点附近, 或者速度太小, 则认为是无效的滑动
            if (a.manhattanDistance(b) > MIN_FLING_DISTANCE && velocity > MIN_FLING_SPEED) {
                ok = true;
            }
            if (!ok) {
                return true;
            }

            // Angles around the wheel centre are 0 straight below and 90 to the right in screen
            // coordinates, so a rising angle means counterclockwise. A drop of 180 or more counts
            // as wrapping past 180: going from 10 to 40 is counterclockwise, and so is 170 to
            // -170.
            double degreesA = a.angleTo(wheelCenter);
            double degreesB = b.angleTo(wheelCenter);
            angularVelocity = velocity;
            boolean counterclockwise = false;
            if (degreesA - degreesB >= 180) {
                counterclockwise = !counterclockwise;
            }
            if (degreesA < degreesB) {
                counterclockwise = !counterclockwise;
            }

            if (counterclockwise) {
                rotateState = RotateState.Counterclockwise;
            } else {
                rotateState = RotateState.Clockwise;
            }
            startSpin();

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap inside the pointer image's bounds, centred on the wheel, starts a clockwise
            // spin at a random speed from 1000 up to but not including 4600.
            if (dialogShow || (drawThread != null && !drawThread.isIdle())) {
                return true;
            }
            float x = e.getX();
            float y = e.getY();

            float left = wheelCenter.posX - pointerBitmap.getWidth() / 2.0f;
            float right = wheelCenter.posX + pointerBitmap.getWidth() / 2.0f;
            float top = wheelCenter.posY - pointerBitmap.getHeight() * 0.5f;
            float bottom = wheelCenter.posY + pointerBitmap.getHeight() * 0.5f;
            if (x > left && x < right) {
                if (y > top && y < bottom) {
                    angularVelocity = 1000 + (float) (3600 * Math.random());
                    rotateState = RotateState.Clockwise;
                    startSpin();
                }
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // ###################getter-setter######################

    public ResultCallback getOnBeginRotationListener() {
        return beginRotationListener;
    }

    public ResultCallback getOnStopRotationListener() {
        return stopRotationListener;
    }

    /**
     * The current angle, read by the activity to pick the result sector once a spin stops.
     */
    public float getRotate() {
        return rotate;
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

    public int getWheelItemCount() {
        return wheelItemCount;
    }

    /**
     * 指定转盘开始转时的执行回调。
     */
    public void setOnBeginRotationListener(ResultCallback listener) {
        beginRotationListener = listener;
    }

    /**
     * 设置转盘开始转时的事件为默认值。
     */
    public void setOnBeginRotationListenerToDefault() {
        beginRotationListener = null;
    }

    /**
     * 指定转盘停止转时的执行回调。
     */
    public void setOnStopRotationListener(ResultCallback listener) {
        stopRotationListener = listener;
    }

    /**
     * 设置转盘停止转时的事件为默认值。
     */
    public void setOnStopRotationListenerToDefault() {
        stopRotationListener = null;
    }

    /**
     * 设置终点旋转的角度。<br>
     * 用于停止转动时绘制转盘使用。
     *
     * @param rotate - 旋转角度
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setRotateToDefault() {
        this.rotate = 0;
    }

    /**
     * 设置振动器。
     *
     * @param vibrator - 振动器。
     */
    public void setVibrator(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    public void setVibratorToDefault() {
        this.vibrator = null;
    }

    /**
     * The count sets the label spacing and, at 1 or less, makes the stopped wheel draw unrotated;
     * the stored label list does not change it.
     */
    public void setWheelItemCount(int wheelItemCount) {
        this.wheelItemCount = wheelItemCount;
    }

    public void setWheelItemCountToDefault() {
        this.wheelItemCount = 0;
    }

    /**
     * While true, flings and taps are ignored. The activity sets it when a spin begins and clears
     * it when the result dialog is confirmed.
     */
    public void setDialogShow(boolean dialogShow) {
        this.dialogShow = dialogShow;
    }
}
