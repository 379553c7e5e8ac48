/*
 * Full-screen pager for a user's photos, or for a mix of photos and videos, entered with a zoom
 * from the tapped thumbnail. A start overload packs the list, the start index, and the tapped
 * view's size and screen position into the intent. initToolbar reads these extras, builds a
 * PhotoPagerAdapter and configures the option button from photoType. It also registers a pre-draw
 * listener that runs the zoom-in once. Deleting the current page calls the API, removes the entry
 * from the local list and the adapter at currentItem, and posts an EventBus event; the screen
 * finishes when the list becomes empty. Back plays a shrink animation before finishing whenever an
 * origin point was given.
 */
package com.telvinia.yeba.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.HackyViewPager;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.NormalDialog;
import com.telvinia.yeba.ijkplayer.media.IjkPlayerView;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.params.CountHolder;
import com.obdanex.yebabase.bean.params.MediaResult;
import com.obdanex.yebabase.bean.params.PhotoHolder;
import com.obdanex.yebabase.bean.gsonbean.MediaInfo;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.view.LoadRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    /**
     * Intent extra keys. The "userId" and "showPreview" keys are written as literals in both start
     * and initToolbar, so the two sides must stay in sync.
     */
    private static final String KEY_CURRENT_ITEM = "currentItem";
    private static final String KEY_PHOTO_TYPE = "photoType";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_LEFT = "left";
    private static final String KEY_TOP = "top";

    /**
     * photoType values. MY_PHOTO deletes from mediaList, MY_RESUME_PHOTO deletes from photos,
     * YEHUA_PUBLIC only removes the photo locally, and OTHER_PHOTO hides the option button.
     */
    public static final String MY_PHOTO = "myPhoto";
    public static final String MY_RESUME_PHOTO = "myResumePhoto";
    public static final String YEHUA_PUBLIC = "yehuaPublic";
    public static final String OTHER_PHOTO = "otherPhoto";
    /**
     * Extra keys for the two list kinds. initToolbar uses photos when that list is present, and
     * mediaList otherwise.
     */
    public static final String PHOTO = "photo";
    public static final String MEDIA = "media";
    private HackyViewPager viewPager;
    private RelativeLayout rootLayout;
    private LoadRecyclerView smallPreviewList;
    private PhotoPagerAdapter pagerAdapter;
    private PreviewPhotoAdapter previewAdapter;

    /**
     * Index of the page on screen, kept current by onPageSelected. Every delete path indexes the
     * active list with it.
     */
    private int currentItem;
    private List<NewPhoto> photos;
    /**
     * Size of the tapped view, used to centre the zoom pivot; it falls back to 200 when no size
     * was passed.
     */
    public int width;
    public int height;
    private BaseBottomDialog deleteDialog;
    /**
     * Screen position of the tapped view. When both are 0 there is no origin, and both the enter
     * and exit animations are skipped.
     */
    private int startLeft;
    private int startTop;
    private String photoType;
    public String userId;
    private int totalCount;
    private List<MediaInfo> mediaList;
    private boolean showPreview;
    private IjkPlayerView.PlayerOption playerOption;

    /**
     * Records the view's size and on-screen location for the zoom. overridePendingTransition(0, 0)
     * suppresses the system transition, so the zoom is the only animation.
     */
    public static void start(Activity activity, ArrayList<NewPhoto> photos, int currentItem, View view, String userId) {
        Intent starter = new Intent(activity, PhotoViewActivity.class);
        starter.putParcelableArrayListExtra(PHOTO, photos);
        starter.putExtra(KEY_CURRENT_ITEM, currentItem);
        starter.putExtra(KEY_WIDTH, view.getWidth());
        starter.putExtra(KEY_HEIGHT, view.getHeight());
        starter.putExtra("userId", userId);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        starter.putExtra(KEY_LEFT, location[0]);
        starter.putExtra(KEY_TOP, location[1]);
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    public static void start(FragmentActivity activity, ArrayList<NewPhoto> photos, int currentItem,
                             String photoType, View view, boolean showPreviewList, String userId) {
        Intent starter = new Intent(activity, PhotoViewActivity.class);
        starter.putParcelableArrayListExtra(PHOTO, photos);
        starter.putExtra(KEY_CURRENT_ITEM, currentItem);
        starter.putExtra(KEY_PHOTO_TYPE, photoType);
        starter.putExtra(KEY_WIDTH, view.getWidth());
        starter.putExtra(KEY_HEIGHT, view.getHeight());
        starter.putExtra("userId", userId);
        starter.putExtra("showPreview", showPreviewList);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        starter.putExtra(KEY_LEFT, location[0]);
        starter.putExtra(KEY_TOP, location[1]);
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    public static void start(Activity activity, ArrayList<MediaInfo> media, int currentItem, String photoType, View view, String userId) {
        Intent starter = new Intent(activity, PhotoViewActivity.class);
        starter.putParcelableArrayListExtra(MEDIA, media);
        starter.putExtra(KEY_CURRENT_ITEM, currentItem);
        starter.putExtra(KEY_PHOTO_TYPE, photoType);
        starter.putExtra(KEY_WIDTH, view.getWidth());
        starter.putExtra(KEY_HEIGHT, view.getHeight());
        starter.putExtra("userId", userId);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        starter.putExtra(KEY_LEFT, location[0]);
        starter.putExtra(KEY_TOP, location[1]);
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Delegates with showPreview set to false and userId set to null.
     */
    public static void start(FragmentActivity activity, ArrayList<NewPhoto> photos, int currentItem, String photoType, View view) {
        start(activity, photos, currentItem, photoType, view, false, null);
    }

    /**
     * Builds a one-photo list from the URL and thumbnail. No size or position extras are sent, so
     * width and height fall back to 200 and startLeft/startTop stay 0, which means no zoom.
     */
    public static void start(Activity activity, String photoUrl, String thumb, String userId) {
        Intent starter = new Intent(activity, PhotoViewActivity.class);
        ArrayList<NewPhoto> photos = new ArrayList<>();
        NewPhoto photo = new NewPhoto(photoUrl, thumb);
        photos.add(photo);
        starter.putParcelableArrayListExtra(PHOTO, photos);
        starter.putExtra("userId", userId);
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * This override only reads the showPreview extra; initToolbar reads the same extra again, so
     * the value does not depend on which runs first.
     */
    @Override
    protected void setPortrait() {
        showPreview = getIntent().getBooleanExtra("showPreview", false);
    }

    @Override
    protected void setTransparentStatusBar() {
        // Lays content under the status and navigation bars and hides navigation in sticky
        // immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_alpha_40));
        userId = getIntent().getStringExtra("userId");
        photos = getIntent().getParcelableArrayListExtra(PHOTO);
        mediaList = getIntent().getParcelableArrayListExtra(MEDIA);
        //首项status为1时将其移除
        if (photos != null && photos.get(0).getStatus() == 1) {
            // This removal happens before totalCount is computed and before the adapter is built,
            // so the page count and the pages both exclude the removed item.
            photos.remove(0);
        }
        currentItem = getIntent().getIntExtra(KEY_CURRENT_ITEM, 0);
        photoType = getIntent().getStringExtra(KEY_PHOTO_TYPE);
        width = getIntent().getIntExtra(KEY_WIDTH, 0);
        height = getIntent().getIntExtra(KEY_HEIGHT, 0);
        showPreview = getIntent().getBooleanExtra("showPreview", false);
        // The 200 fallback covers starts that pass no size, such as the single-URL overload.
        if (width == 0) {
            width = 200;
        }
        if (height == 0) {
            height = 200;
        }
        startLeft = getIntent().getIntExtra(KEY_LEFT, 0);
        startTop = getIntent().getIntExtra(KEY_TOP, 0);
        totalCount = photos != null ? photos.size() : mediaList.size();
        rootLayout = (RelativeLayout) getView2(R.id.rl_root);
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Deferred to the first pre-draw so the animation starts after layout; onPreDraw removes
        // the listener again.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(this);
        viewPager = (HackyViewPager) getView2(R.id.vPager);

        // When photoType is blank, the option button is left as the base layout has it.
        if (!isBlank(photoType)) {
            optionView.setVisibility(View.VISIBLE);
            optionView.setOnClickListener(this);
            if (MY_PHOTO.equals(photoType) || MY_RESUME_PHOTO.equals(photoType)) {
                optionView.setImageResource(R.drawable.ic_delete);
            } else if (YEHUA_PUBLIC.equals(photoType)) {
                optionView.setImageResource(R.drawable.ic_choose_red);
            } else if (OTHER_PHOTO.equals(photoType)) {//别人的相册，不能添加，也不能删除
                optionView.setVisibility(View.GONE);
            }
        }
        // Creates previewAdapter before the pager gets its adapter, because a page change, which
        // can fire from setCurrentItem below, calls selectPreview.
        setupPreviewList();
        if (photos != null) {
            pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos);
        } else {
            pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), mediaList, true);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentItem);
        // Set explicitly because, for item 0, setCurrentItem on a fresh pager fires no selection
        // callback.
        updatePageIndicator(currentItem);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the toolbar toggles it between fully transparent and opaque.
                if (toolbar.getAlpha() == 0) {
                    toolbar.setAlpha(1);
                } else {
                    toolbar.setAlpha(0);
                }
            }
        });
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    /**
     * The strip is fed from photos. Tapping a thumbnail moves the pager, whose onPageSelected then
     * highlights that thumbnail.
     */
    private void setupPreviewList() {
        if (showPreview) {
            smallPreviewList = (LoadRecyclerView) getView2(R.id.rv_small);
            smallPreviewList.setVisibility(View.VISIBLE);
            previewAdapter = new PreviewPhotoAdapter(smallPreviewList);
            previewAdapter.setDatas(photos);
            smallPreviewList.setAdapter(previewAdapter);
            previewAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
                @Override
                public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * Shown state: opaque toolbar, FLAG_LAYOUT_NO_LIMITS cleared. Hidden state: transparent
     * toolbar, the flag set again.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            toolbar.setAlpha(1);
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            toolbar.setAlpha(0);
            rootLayout.setSystemUiVisibility(View.INVISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Decides by the toolbar's alpha, and the preview strip follows it. Both states keep
     * FLAG_LAYOUT_NO_LIMITS; the hidden state adds SYSTEM_UI_FLAG_FULLSCREEN to hide the status
     * bar as well.
     */
    public void toggleControls() {
        if (toolbar.getAlpha() == 0) {
            toolbar.setAlpha(1);
            if (smallPreviewList != null)
                smallPreviewList.setAlpha(1);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            toolbar.setAlpha(0);
            if (smallPreviewList != null)
                smallPreviewList.setAlpha(0);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 相册里的视频循环播放
     */
    public IjkPlayerView.PlayerOption getPlayerOption() {
        // Created once and returned to every caller, so all video pages share one looping option.
        if (playerOption == null) {
            playerOption = new IjkPlayerView.PlayerOption().setLooping(true);
        }
        return playerOption;
    }

    /**
     * 视频开始播放后隐藏标题栏, 点击画面再显示
     */
    public void setVideoStarted(boolean started) {
        // Only the start event hides the controls; false leaves them as they are.
        if (started) {
            setControlsVisible(false);
        }
    }

    /**
     * Views are bound in initToolbar, so there is nothing to do here.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photoview;
    }

    /**
     * Converts the 0-based position to a 1-based label, e.g. position 2 of 5 shows "3/5".
     * totalCount is recomputed each time, so after a delete the denominator matches the shortened
     * list.
     */
    private void updatePageIndicator(int currnetPosition) {
        int count = ++currnetPosition;
        totalCount = photos != null ? photos.size() : mediaList.size();
        titleView.setText(count + "/" + totalCount);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored for the delete paths, which act on the page shown at confirmation time.
        currentItem = position;
        updatePageIndicator(position);
        if (showPreview) {
            selectPreview(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void selectPreview(int position) {
        previewAdapter.setSelectedPosition(position);
        previewAdapter.notifyDataSetChanged();
        scrollPreviewList(position);
    }

    /**
     * Compares the target with the visible thumbnail range. Inside the range, e.g. first visible
     * 3, last 7, target 5, child index 2 is scrolled by its left offset. Beyond the last visible
     * item, the strip jumps with scrollToPosition.
     */
    private void scrollPreviewList(int position){
        int firstItemPosition = smallPreviewList.getChildLayoutPosition(smallPreviewList.getChildAt(0));
        int lastItemPosition = smallPreviewList.getChildLayoutPosition(smallPreviewList.getChildAt(smallPreviewList.getChildCount() - 1));
        if(position < firstItemPosition){
            View childView = smallPreviewList.getChildAt(1);
            smallPreviewList.smoothScrollBy(-childView.getLeft(), 0);
        }else if(position<=lastItemPosition){
            int indexInList = position - firstItemPosition;
            if (indexInList >= 0 && indexInList < smallPreviewList.getChildCount()) {
                View childView = smallPreviewList.getChildAt(indexInList);
                smallPreviewList.smoothScrollBy(childView.getLeft(), 0);
            }
        }else{
            smallPreviewList.scrollToPosition(position);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_option:
                showOptionMenu();
                break;
            default:
                break;
        }
    }

    private void showOptionMenu() {
        // Each delete dialog is built lazily and reused. Its listener reads currentItem when the
        // user confirms, so it always targets the page shown at that moment.
        if (MY_PHOTO.equals(photoType)) {
            if (deleteDialog == null) {
                deleteDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_delete)).setIconResId(R.drawable.ic_delete);
                deleteDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                    @Override
                    public void onSelect(String data) {
                        deleteCurrentMedia();
                    }
                });
            }
            deleteDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
        } else if (MY_RESUME_PHOTO.equals(photoType)) {
            if (deleteDialog == null) {
                deleteDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_delete)).setIconResId(R.drawable.ic_delete);
                deleteDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                    @Override
                    public void onSelect(String data) {
                        deletePhoto(photos.get(currentItem));
                    }
                });
            }
            deleteDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
        } else if (YEHUA_PUBLIC.equals(photoType)) {
            // No confirmation and no server call: this only deselects the photo locally.
            deleteLocalPhoto();
        }
    }

    private void deleteCurrentMedia() {
        MediaInfo mediaInfo = mediaList.get(currentItem);
        if (mediaInfo.isPhoto()) {
            deletePhoto(mediaInfo.getNewPhoto());
        } else {
            deleteVideo(mediaInfo.getUserVideo());
        }
    }

    private void deleteVideo(UserVideo userVideo) {
        // Runs on success. The entry leaves the list before updatePageIndicator recounts it; if
        // the list is now empty, the screen finishes instead of refreshing.
        ErrorSubscriber<Object> subscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object object) {
                mediaList.remove(currentItem);
                // Carries the removed index so subscribers can drop the same item from their own
                // lists.
                EventBus.getDefault().post(new MediaResult(true, currentItem));
                if (mediaList.size() == 0) {
                    finish();
                } else {
                    pagerAdapter.removeItem(currentItem);//移除相应的item
                    updatePageIndicator(currentItem);//刷新当前界面
                }
                showToast(getString(R.string.delete_success));
            }
        };
        ApiClient.getInstance().deleteVideo(userVideo.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void deletePhoto(NewPhoto photo) {
        ErrorSubscriber<Object> subscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object object) {
                // MY_PHOTO means mixed-media mode, so it removes from mediaList and posts
                // MediaResult; any other type removes from photos and posts CountHolder.
                if (MY_PHOTO.equals(photoType)) {
                    mediaList.remove(currentItem);
                    EventBus.getDefault().post(new MediaResult(true, currentItem));
                } else {
                    photos.remove(currentItem);
                    EventBus.getDefault().post(new CountHolder(currentItem));
                }
                // && binds tighter than ||, so the screen finishes when whichever list is non-null
                // has become empty.
                if (mediaList != null && mediaList.size() == 0 || photos != null && photos.size() == 0) {
                    finish();
                } else {
                    pagerAdapter.removeItem(currentItem);//移除相应的item
                    updatePageIndicator(currentItem);//刷新当前界面
                    if (showPreview) {
                        previewAdapter.notifyDataSetChanged();
                    }
                }
                showToast(getString(R.string.delete_success));
            }
        };
        ApiClient.getInstance().deletePhoto(photo.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * The photo is unchecked and given order 1, then posted as a PhotoHolder for subscribers;
     * after that it is removed from the pager like a server delete.
     */
    private void deleteLocalPhoto() {
        NewPhoto photo = photos.get(currentItem);
        photo.setCheck(false);
        photo.setOrder(1);
        EventBus.getDefault().post(new PhotoHolder(photo));
        photos.remove(currentItem);
        if (photos.size() == 0) {
            finish();
        } else {
            pagerAdapter.removeItem(currentItem);//移除相应的item
            updatePageIndicator(currentItem);//刷新当前界面
        }
    }

    @Override
    public boolean onPreDraw() {//只会执行一次，因为这里会removeObserver
        // Removes itself before animating, so the zoom runs only on the first pre-draw; returning
        // true lets that frame draw.
        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        animateEnter();
        return true;
    }

    private void animateEnter() {
        // Scales from 0.2 to 1 over 200 ms around the tapped view's centre; e.g. left 100 and
        // width 200 put the pivot at x 200.
        if (startLeft != 0 || startTop != 0) {
            rootLayout.setScaleX(0.2F);
            rootLayout.setScaleY(0.2F);
            rootLayout.setPivotX(startLeft + width / 2);
            rootLayout.setPivotY(startTop + height / 2);
            rootLayout.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        // With no origin, the screen closes at once. Otherwise it shrinks to 0 around the same
        // pivot and finishes in onAnimationEnd, with the system exit transition suppressed.
        if (startLeft == 0 && startTop == 0) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            rootLayout.animate().scaleX(0).scaleY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }).start();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
