/*
 * Opens a photo post full screen: the thumbnail flies in from the screen position of the view that
 * was tapped, then the full image loads over it and becomes zoomable. The caller's screen
 * coordinates, along with the poster's name, gender and avatar, travel as intent extras. The
 * reward button turns those extras into a SelectUserEvent. The toolbar's navigation button, the
 * reward button and the system back press all go through onBackPressed, which fades the whole
 * layout out before finishing with no window transition.
 */
package com.telvinia.yeba.module.innear.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.obdanex.yebabase.bean.event.SelectUserEvent;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.glide.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description：占屏照片详情
 */
public class OccupyScreenDetailActivity extends BaseInnearActivity implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener{

    private static final String EXTRA_OCCUPY = "occupy";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_GENDER = "gender";
    private static final String EXTRA_LEFT = "left";
    private static final String EXTRA_TOP = "top";

    private OccupyScreen occupyScreen;

    /**
     * Screen coordinates of the tapped view, recorded by start; the fly-in starts from here.
     */
    private int originTop;
    private int originLeft;

    private PhotoViewAttacher photoViewAttacher;
    private ImageView thumbImageView;
    private ImageView photoImageView;
    private TextView contentText;
    private RelativeLayout rootLayout;
    private LinearLayout rewardLayout;

    protected void refreshData() {
        contentText.setText(occupyScreen.getContent());
        ImageLoader.load(this,occupyScreen.getThumImage(),thumbImageView, R.drawable.nopic_round);
        // Zoom stays off while only the thumbnail is shown; onResourceReady turns it on.
        photoViewAttacher = new PhotoViewAttacher(photoImageView);
        photoViewAttacher.setZoomable(false);
        Glide.with(this)
                .load(occupyScreen.getImage())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; the thumbnail stays
                        // visible because only success hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false still lets Glide set the drawable on photoImageView.
                        photoViewAttacher.setZoomable(true);
                        thumbImageView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoImageView);
    }

    @Override
    protected void initViews() {
        originLeft = getIntent().getIntExtra(EXTRA_LEFT, 0);
        originTop = getIntent().getIntExtra(EXTRA_TOP, 0);
        occupyScreen = getIntent().getParcelableExtra(EXTRA_OCCUPY);
        rewardLayout = getView2(R.id.ll_reward);
        rewardLayout.setOnClickListener(this);
        // The reward button is hidden when the viewer is the poster.
        rewardLayout.setVisibility(AppGlobals.currentUser.getId().equals(occupyScreen.getUser_id()) ? View.GONE : View.VISIBLE);

        photoImageView = getView2(R.id.iv_photo);
        thumbImageView = getView2(R.id.iv_photo_thum);
        contentText = getView2(R.id.tv_content);
        rootLayout = getView2(R.id.rl);

        // Final on-screen positions are known at pre-draw, so the fly-in is started there.
        photoImageView.getViewTreeObserver().addOnPreDrawListener(this);

        // The navigation button goes through onBackPressed so it gets the same fade-out.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshData();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.occupyscreen_detail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_occupyscreen_detail;
    }

    public static void start(BaseActivity activity, View origin,OccupyScreen occupyScreen
    ,String name,int gender,String avatar){
        Intent intent = new Intent(activity,OccupyScreenDetailActivity.class);
        intent.putExtra(EXTRA_OCCUPY,occupyScreen);
        intent.putExtra(EXTRA_NAME,name);
        // Gender is stored as a String because onClick reads it back with getStringExtra; a gender
        // of 2 travels as "2".
        intent.putExtra(EXTRA_GENDER,String.valueOf(gender));
        intent.putExtra(EXTRA_AVATAR,avatar);
        int[] screenLocation = new int[2];
        // The origin is recorded in screen coordinates, the same frame animatePhotoIn uses for the
        // thumbnail.
        origin.getLocationOnScreen(screenLocation);
        intent.putExtra(EXTRA_LEFT, screenLocation[0]);
        intent.putExtra(EXTRA_TOP, screenLocation[1]);
        activity.startActivity(intent);
        // Zero transition animations leave only the in-activity fly-in visible.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reward:
                Intent intent = getIntent();
                // The poster's id comes from the post itself; avatar, name and gender come from
                // the extras that start wrote.
                EventBus.getDefault().post(new SelectUserEvent(occupyScreen.getUser_id(),
                        intent.getStringExtra(EXTRA_AVATAR),
                        intent.getStringExtra(EXTRA_NAME),intent.getStringExtra(EXTRA_GENDER)));
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself so the fly-in runs once; returning true lets this frame
        // draw.
        photoImageView.getViewTreeObserver().removeOnPreDrawListener(this);
        animatePhotoIn();
        return true;
    }

    private void animatePhotoIn() {
        int[] screenLocation = new int[2];
        thumbImageView.getLocationOnScreen(screenLocation);
        // Offsets place the thumbnail over the origin: with originTop 400 and the thumbnail laid
        // out at 150, translationY starts at 250 and animates to 0 over 500 ms.
        int top = originTop - screenLocation[1];
        int left = originLeft - screenLocation[0];
        thumbImageView.setTranslationY(top);
        thumbImageView.setTranslationX(left);
        thumbImageView.animate()
                .translationY(0)
                .translationX(0)
                .setDuration(500)
                .start();
    }

    @Override
    public void onBackPressed() {
        // super is not called; finish happens only when the fade ends.
        animateOut();
    }

    private void animateOut() {
        rootLayout.animate()
                .alpha(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                        // A zero exit transition keeps the fade as the only closing effect.
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }
}
