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

import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.b.m;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.obdanex.yebabase.bean.event.SelectUserEvent;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.glide.ImageLoader;

import uk.co.senab.photoview.e;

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

    private int originTop;
    private int originLeft;

    private e photoViewAttacher;
    private ImageView thumbImageView;
    private ImageView photoImageView;
    private TextView contentText;
    private RelativeLayout rootLayout;
    private LinearLayout rewardLayout;

    @Override
    protected void refreshData() {
        contentText.setText(occupyScreen.getContent());
        ImageLoader.load(this,occupyScreen.getThumImage(),thumbImageView, R.drawable.nopic_round);
        photoViewAttacher = new e(photoImageView);
        photoViewAttacher.setZoomable(false);
        l.a(this)
                .a(occupyScreen.getImage())
                .a(DiskCacheStrategy.SOURCE)
                .a(new com.bumptech.glide.request.e<String, com.bumptech.glide.load.resource.b.b>() {
                    @Override
                    public boolean a(Exception e, String model, m<com.bumptech.glide.load.resource.b.b> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(com.bumptech.glide.load.resource.b.b resource, String model, m<com.bumptech.glide.load.resource.b.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        photoViewAttacher.setZoomable(true);
                        thumbImageView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .a(photoImageView);
    }

    @Override
    protected void initView() {
        super.initView();
        originLeft = getIntent().getIntExtra(EXTRA_LEFT, 0);
        originTop = getIntent().getIntExtra(EXTRA_TOP, 0);
        occupyScreen = getIntent().getParcelableExtra(EXTRA_OCCUPY);
        rewardLayout = findView(R.id.ll_reward);
        rewardLayout.setOnClickListener(this);
        rewardLayout.setVisibility(AppState.currentUser.getId().equals(occupyScreen.getUser_id()) ? View.GONE : View.VISIBLE);

        photoImageView = findView(R.id.iv_photo);
        thumbImageView = findView(R.id.iv_photo_thum);
        contentText = findView(R.id.tv_content);
        rootLayout = findView(R.id.rl);

        photoImageView.getViewTreeObserver().addOnPreDrawListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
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
        intent.putExtra(EXTRA_GENDER,gender);
        intent.putExtra(EXTRA_AVATAR,avatar);
        int[] screenLocation = new int[2];
        origin.getLocationOnScreen(screenLocation);
        intent.putExtra(EXTRA_LEFT, screenLocation[0]);
        intent.putExtra(EXTRA_TOP, screenLocation[1]);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reward:
                Intent intent = getIntent();
                org.greenrobot.eventbus.c.a().d(new SelectUserEvent(occupyScreen.getUser_id(),
                        intent.getStringExtra(EXTRA_AVATAR),
                        intent.getStringExtra(EXTRA_NAME),intent.getStringExtra(EXTRA_GENDER)));
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onPreDraw() {
        photoImageView.getViewTreeObserver().removeOnPreDrawListener(this);
        animatePhotoIn();
        return true;
    }

    private void animatePhotoIn() {
        int[] screenLocation = new int[2];
        thumbImageView.getLocationOnScreen(screenLocation);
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
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }
}
