/*
 * Shows an avatar full screen, growing it out of the thumbnail view that was tapped and shrinking
 * it back there on exit. startWithAnimation passes the thumbnail's width and screen position as
 * extras. initToolbar reads them and waits for the first pre-draw; at that point
 * setupSwipeListener computes the scale and offsets that place the view over the thumbnail, then
 * animates it to natural size. initViews loads a small image and the full one in parallel, and
 * zooming is enabled once the full one shows. A back press, a tap on the image, or a touch
 * released elsewhere replays the offsets and then finishes without a window transition.
 */
package com.telvinia.yeba.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ToastUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大头像
 */
public class BigAvatarActivity extends BaseActivity implements ViewTreeObserver.OnPreDrawListener {
    private static final String EXTRA_PHOTO_URL = "photourl";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_LEFT = "left";
    private static final String EXTRA_TOP = "top";
    private ImageView avatarView;
    private PhotoViewAttacher photoViewAttacher;
    private String photoUrl;
    private int thumbWidth, thumbLeft, thumbTop;
    /**
     * Offsets and scale that make the view cover the thumbnail; setupSwipeListener sets them and
     * initSwipeBack reuses them.
     */
    private int targetTranslationY, targetTranslationX;
    private float targetScale;
    /**
     * Set once the full image is shown, so a thumbnail that arrives later cannot replace it.
     */
    private boolean imageLoaded;

    @Override
    protected void initToolbar() {
        thumbWidth = getIntent().getIntExtra(EXTRA_WIDTH, 0);
        thumbLeft = getIntent().getIntExtra(EXTRA_LEFT, 0);
        thumbTop = getIntent().getIntExtra(EXTRA_TOP, 0);
        photoUrl = getIntent().getStringExtra(EXTRA_PHOTO_URL);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.getViewTreeObserver().addOnPreDrawListener(this);
        photoViewAttacher = new PhotoViewAttacher(avatarView);
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed();
            }
        });
        // Zooming stays off until the full-size image has loaded.
        photoViewAttacher.setZoomable(false);
    }

    @Override
    public void onBackPressed() {
        initSwipeBack();
    }

    private void initSwipeBack() {
        avatarView.animate()
                .scaleY(targetScale)
                .scaleX(targetScale)
                .translationY(targetTranslationY)
                .translationX(targetTranslationX)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                        // With no exit transition, the shrink animation is the only visible way
                        // out.
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumes arrive here; releasing one closes the viewer just as
        // back does.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                onBackPressed();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initViews() {
        // The thumbnail URL is photoUrl plus the global suffix, loaded at the thumbnail's width in
        // both dimensions.
        ImageLoader.load(this, photoUrl + AppGlobals.imageThumbSuffix, thumbWidth, thumbWidth, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                if (!imageLoaded)
                    avatarView.setImageDrawable(resource);
            }
        });

        ImageLoader.load(this, photoUrl, AppGlobals.screenWidth, AppGlobals.screenWidth, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                photoViewAttacher.setZoomable(true);
                imageLoaded = true;
                avatarView.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed full image closes the viewer; the thumbnail load has no failure
                // handling.
                super.onLoadFailed(errorDrawable);
                ToastUtils.showShortToast(R.string.error_load_bigpic);
                finish();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_avatar;
    }

    public static void startWithAnimation(Activity activity, View source, String photoUrl) {
        Intent intent = new Intent(activity, BigAvatarActivity.class);
        intent.putExtra(EXTRA_PHOTO_URL, photoUrl);
        // Only the width is passed, so the thumbnail is treated as square.
        intent.putExtra(EXTRA_WIDTH, source.getWidth());
        int[] locations = new int[2];
        source.getLocationOnScreen(locations);
        intent.putExtra(EXTRA_LEFT, locations[0]);
        intent.putExtra(EXTRA_TOP, locations[1]);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the setup runs once, after layout, when the view's screen position is
        // known. Returning true lets that first frame draw with the new scale.
        avatarView.getViewTreeObserver().removeOnPreDrawListener(this);
        setupSwipeListener();
        return true;
    }

    private void setupSwipeListener() {
        int[] locations = new int[2];
        avatarView.getLocationOnScreen(locations);
        // Moves the view's centre onto the thumbnail's centre, treating the view's centre as
        // locations[1] + screenHeight / 2 vertically and screenWidth / 2 horizontally. For
        // example, with thumbTop 300, thumbLeft 40, thumbWidth 200, locations[1] 0 and a 1080 x
        // 1920 screen, Y is 300 - 0 - 960 + 100 = -560 and X is 40 - 540 + 100 = -400.
        targetTranslationY = thumbTop - locations[1] - AppGlobals.screenHeight / 2 + thumbWidth / 2;
        targetTranslationX = thumbLeft - AppGlobals.screenWidth / 2 + thumbWidth / 2;
        // Cast to float before dividing: 200 / 1080 in integers would give 0, while in floats it
        // is about 0.185.
        targetScale = (float) thumbWidth / AppGlobals.screenWidth;
        avatarView.setScaleX(targetScale);
        avatarView.setScaleY(targetScale);
        avatarView.setTranslationY(targetTranslationY);
        avatarView.setTranslationX(targetTranslationX);
        avatarView
                .animate()
                .scaleY(1)
                .scaleX(1)
                .translationY(0)
                .translationX(0)
                .setDuration(500)
                .start();
    }
}
