/*
 * Shows a chatroom message's occupy-screen or free-occupy content full screen, with its text under
 * a swipeable image pager, a dot indicator, a save button and a reward/share button. show()
 * creates the fragment, passes the message in through setMessage and adds the fragment over the
 * activity content. setMessage must therefore run before initData, which reads the message, fills
 * content, isOwner and photos, and looks up the views. afterInit writes content into contentText,
 * which initData looks up, so afterInit depends on running after it. The page listener keeps
 * currentPage up to date, so saving stores the image on screen, while a reward tap is handed to
 * the host chat activity.
 */
package com.telvinia.yeba.module.innear.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.customView.HackyViewPager;
import com.telvinia.yeba.newphotopicker.adapter.PhotoPagerAdapter;
import com.telvinia.yeba.newphotopicker.bean.Photo;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.FreeOccupy;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ShapeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OccupyScreenDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String OCCUPY_KEY = "occupy";

    private HackyViewPager viewPager;
    private CircleIndicator indicator;
    private List<Photo> photos = new ArrayList<>();
    private int currentPage = 0;
    private RelativeLayout rootLayout;
    private TextView saveText;
    private TextView contentText;
    private TextView rewardText;
    /**
     * True only when the occupy-screen's user id equals the current user's id. It stays false for
     * a free-occupy message or a null id, and it picks the reward button's label.
     */
    private boolean isOwner;
    /**
     * Set in initData by casting the host activity, so the fragment must be shown inside a
     * ChatroomEaseActivity or that cast throws ClassCastException.
     */
    private ChatroomEaseActivity chatActivity;
    /**
     * Kept so onDestroy can unsubscribe a save that has not finished, so onNext does not show a
     * toast after the fragment is gone.
     */
    private Subscription saveSubscription;

    @Override
    protected void afterInit() {
        contentText.setText(content);
    }

    @Override
    protected void initData() {
        chatActivity = (ChatroomEaseActivity) getActivity();
        // getExt() is dereferenced here, so message must already be set and carry an ext when
        // initData runs.
        OccupyScreen occypyScreen = message.getExt()
                .getOccupyScreen();
        FreeOccupy freeOccupy = message.getExt().getFreeOccupy();

        if (occypyScreen != null) {
            content = occypyScreen.getContent();
            // The null check comes first because equals cannot be called on a missing id.
            if (occypyScreen.getUser_id() == null) {
                isOwner = false;
            } else {
                isOwner = occypyScreen.getUser_id()
                        .equals(AppGlobals.currentUser.getId());
            }
        } else if (freeOccupy != null) {
            content = freeOccupy.getMessage();
        }

        viewPager = (HackyViewPager) findView(R.id.vPager);
        indicator = (CircleIndicator) findView(R.id.circleIndicator);

        List<String> imageList = new ArrayList<>();
        if (occypyScreen != null) {
            imageList.addAll(occypyScreen.getImages());
        } else if (freeOccupy != null) {
            imageList.add(freeOccupy.getImage());
        }
        // Each photo gets its list index as its id. For example, three image URLs become photos 0,
        // 1 and 2, which match the pager positions that onPageSelected stores.
        for (int i = 0; i < imageList.size(); i++) {
            photos.add(new Photo(i, imageList.get(i)));
        }
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), photos);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        rewardText = (TextView) findView(R.id.tv_reward);
        rewardText.setBackground(ShapeUtils.createBackground(getContext(), R.color.main_blue));
        rewardText.setOnClickListener(this);

        saveText = (TextView) findView(R.id.tv_save);
        saveText.setBackground(ShapeUtils.createBackground(getContext(), R.color.main_red));
        saveText.setOnClickListener(this);

        // Both buttons get the listener returned by getMiddleBar as well as their click listener.
        rewardText.setOnTouchListener(getMiddleBar());
        saveText.setOnTouchListener(getMiddleBar());

        contentText = (TextView) findView(R.id.tv_content);

        rootLayout = (RelativeLayout) findView(R.id.rl);

        rewardText.setText(isOwner ? getString(R.string.share) : getString(R.string.give_reward));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_occupyscreen_detail;
    }

    /**
     * Launches OccupyScreenDetailActivity with the occupy-screen stored as an extra under
     * OCCUPY_KEY. Passing 0, 0 to overridePendingTransition turns off the opening animation.
     */
    public static void start(BaseActivity activity, OccupyScreen occupyScreen) {
        Intent starter = new Intent(activity, OccupyScreenDetailActivity.class);
        starter.putExtra(OCCUPY_KEY, occupyScreen);
        activity.startActivity(starter);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                saveImage();
                break;
            case R.id.tv_reward:
                // The reward or share action is handled by the chat activity using the original
                // message.
                chatActivity.handleBottomRightClick(message);
                break;
        }
    }

    private void saveImage() {
        // currentPage follows the pager through onPageSelected, so this is the path of the photo
        // on screen when save is tapped.
        final String path = photos.get(currentPage).getPath();
        ErrorSubscriber<File> subscriber = new ErrorSubscriber<File>() {
            @Override
            public void onNext(File file) {
                LogUtils.log(file.getAbsolutePath());
                showToast(getString(R.string.save_succeed_to, file.getAbsolutePath()));
            }
        };

        // download the original image off the main thread, then copy it out of the cache
        saveSubscription = Observable.from(Glide.with(this)
                .load(path)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        // Runs on the io thread set by subscribeOn, after the blocking download
                        // has produced the cached file. The File returned here reaches onNext on
                        // the main thread.
                        return FileUtils2.copyToAlbum(getContext(), file, path);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // saveSubscription is null when save was never tapped.
        if (saveSubscription != null) saveSubscription.unsubscribe();
    }

    private void removeFromBackStack() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentManager.popBackStackImmediate();
        fragmentTransaction.commit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected page matters here, so the scroll callbacks are left empty.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Supplied by setMessage before the fragment is added. initData reads it, and onClick passes
     * it to the chat activity.
     */
    private HXChatroomMessage message;
    /**
     * Filled in initData from the occupy-screen content or the free-occupy message, and stays null
     * if the ext holds neither.
     */
    private String content;

    public void setMessage(HXChatroomMessage message) {
        this.message = message;
    }

    public static void show(FragmentActivity activity, HXChatroomMessage message) {
        OccupyScreenDetailFragment fragment = new OccupyScreenDetailFragment();
        fragment.setMessage(message);
        // replace into android.R.id.content puts the fragment over the whole activity content, and
        // addToBackStack lets the back button remove it again.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
