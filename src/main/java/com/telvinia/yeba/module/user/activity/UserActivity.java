/*
 * Shows a user's profile page: a header with avatar, name, age, level and distance, plus a tab
 * pager of that user's info, photos and resume. The start methods put the target id, avatar,
 * nickname and blacklist id into the intent. When a view was tapped, they also capture a screen
 * snapshot and the tapped thumbnail's bounds. initToolbar reads these extras and binds views.
 * initViews then decides whether the target is the signed-in user and loads the user. bindUserInfo
 * fills the header and builds the pager once data is present and any entrance animation allows it.
 * Follow, remark and blacklist actions call ApiClient, update the shared fields isFollowing,
 * remarkName and blackId, and post EventBus events. The EventBus subscription is registered in
 * initData and removed in onDestroy.
 */
package com.telvinia.yeba.module.user.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BigAvatarActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.dialog.OccupyPopup;
import com.telvinia.yeba.dialog.TextInputDialog;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.innear.overlay.GuideView2;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.telvinia.yeba.module.user.adapter.UserPagerAdapter;
import com.telvinia.yeba.module.user.info.UserPhotosFragment;
import com.telvinia.yeba.module.user.info.UserResumeFragment;
import com.hyphenate.chat.EMClient;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BlackUser;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.Report;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.EmptyTag;
import com.obdanex.yebabase.bean.params.MediaResult;
import com.obdanex.yebabase.bean.params.ResumeHolder;
import com.obdanex.yebabase.bean.params.StringPair;
import com.obdanex.yebabase.bean.params.UploadParams;
import com.obdanex.yebabase.bean.params.UserOrText;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.GradientTextView;
import com.obdanex.yebabase.view.RevealBackgroundView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener,
        View.OnClickListener, ViewTreeObserver.OnPreDrawListener, OccupyPopup.OnItemSelectListener,
        BaseBottomDialog.OnTitleSelectListener, EmptyView.OnErrorRetryListener, RevealBackgroundView.OnStateChangeListener {
    /**
     * Extra keys for the target's identity and blacklist record id, written by the start methods
     * and read back in initToolbar.
     */
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_AVATAR = "useravatar";
    private static final String EXTRA_NICKNAME = "usernickname";
    private static final String EXTRA_BLACK = "black";

    /**
     * Keys for the tapped thumbnail's on-screen bounds and the entrance-animation flag; the bounds
     * are only put when a window snapshot was obtained.
     */
    private static final String EXTRA_LEFT = "left";
    private static final String EXTRA_TOP = "top";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_ANIM = "anim";

    /**
     * Screen coordinates and size of the thumbnail that was tapped; onPreDraw uses them to start
     * the reveal and to place avatarCopy exactly over the old thumbnail.
     */
    private int thumbLeft, thumbTop, thumbWidth, thumbHeight;
    private boolean animateEnter;

    /**
     * Chooses what the edit button does in onClick: 0 to 2 follow the selected page for the
     * signed-in user, while checkIsSelf sets 3 for anyone else so the button opens the more menu.
     */
    private int currentTab = 0;

    private AppBarLayout appBarLayout;
    private ImageView bigAvatar;
    private ImageView avatarView, avatarCopy, editView;
    private RevealBackgroundView revealBackground;
    /**
     * Heights in pixels from 220dp and 160dp; onOffsetChanged divides the app bar offset by them
     * to fade the toolbar and the info layout.
     */
    private int expandedHeight, collapsedHeight;
    private RelativeLayout infoLayout;
    private TextView ageView, aliveTimeView, distanceView, nameView, remarkNameView, attentionView;
    private ImageView sexIcon, violationIcon, levelIcon;
    private LinearLayout sexLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private UserPagerAdapter pagerAdapter;
    private LinearLayout bottomLayout, levelLayout;

    public String userId;//目标用户id
    /**
     * A non-empty blackId means the target is on the blacklist: it blocks following, chooses the
     * blacklist dialog text and sets the third menu label; a non-empty remarkName replaces the
     * nickname in the title.
     */
    private String nickname, remarkName, blackId;
    /**
     * hasMedia and showResume are computed by applyReport and must be set before bindUserInfo
     * passes them to UserPagerAdapter.
     */
    private boolean isFollowing, hasMedia, showResume;


    private ChooseDialog2 attentionDialog;
    private OccupyPopup morePopup;
    private TextInputDialog remarkDialog;
    private ChooseDialog2 blacklistDialog;

    /**
     * Null until loadUser delivers data, except when the target is the signed-in user, where
     * checkIsSelf assigns AppGlobals.currentUser directly.
     */
    private User user;
    public boolean isSelf;
    private GradientTextView levelTextView;


    public GuideView2 guideView;

    /**
     * Passes a null blackId, so the page treats the target as not blacklisted.
     */
    public static void start(Activity activity, String userId, String avatar, String nickName, View view) {
        startWithAnimation(activity, userId, avatar, nickName, view, null);
    }

    public static void startWithAnimation(Activity activity, String userId, String avatar,
                                          String nickname, View clickedView, String blackId) {
        // The "admin" id is mapped to "10000" before it is stored, so every later request uses the
        // numeric id.
        if ("admin".equals(userId)) userId = "10000";
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_AVATAR, avatar);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_BLACK, blackId);
        // Without a tapped view there is no thumbnail to animate from, so the activity opens with
        // the default transition and no snapshot.
        if (clickedView == null) {
            intent.putExtra(EXTRA_ANIM, false);
            activity.startActivity(intent);
        } else {
            // The calling window's root view is rendered into its drawing cache to serve as the
            // reveal background; a null cache falls back to a plain start.
            View view = clickedView.getRootView();
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache(true);
            if (bitmap == null) {
                view.destroyDrawingCache();
                intent.putExtra(EXTRA_ANIM, false);
                activity.startActivity(intent);
            } else {
                try {
                    // The cache is destroyed just below, so it is copied into
                    // AppGlobals.cachedBitmap; if the copy runs out of memory, only the animation
                    // flag becomes false and the bounds are still sent.
                    AppGlobals.cachedBitmap = Bitmap.createBitmap(bitmap);
                    intent.putExtra(EXTRA_ANIM, true);
                } catch (OutOfMemoryError e) {
                    intent.putExtra(EXTRA_ANIM, false);
                }
                view.destroyDrawingCache();
                ImageView view2 = null;
                // The thumbnail is either the tapped ImageView itself or the child with id
                // iv_avatar inside a tapped row.
                if (clickedView instanceof ImageView) {
                    view2 = (ImageView) clickedView;
                } else if (clickedView instanceof ViewGroup) {
                    view2 = (ImageView) clickedView.findViewById(R.id.iv_avatar);
                }
                // getLocationOnScreen gives absolute coordinates, which onPreDraw compares with
                // the new avatar's own screen position.
                int[] location = new int[2];
                view2.getLocationOnScreen(location);
                intent.putExtra(EXTRA_LEFT, location[0]);
                intent.putExtra(EXTRA_TOP, location[1]);
                intent.putExtra(EXTRA_WIDTH, view2.getWidth());
                intent.putExtra(EXTRA_HEIGHT, view2.getHeight());
                activity.startActivity(intent);
                // Turning off the system transition leaves the reveal in this activity as the only
                // visible entrance effect.
                activity.overridePendingTransition(0, 0);
            }
        }

    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Usable from a non-activity context because of NEW_TASK; no avatar, nickname or animation
     * extras are sent, so the header name is filled once loadUser returns.
     */
    public static void startByUserId(Context context, String userId) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If no user is loaded yet or a different user is requested, this instance finishes and
        // relaunches with the new intent, so every field is rebuilt from scratch.
        String userid = intent.getStringExtra(EXTRA_USER_ID);
        if (user == null || !user.getId().equals(userid)) {
            finish();
            startActivity(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration pairs with unregister in onDestroy and enables the @Subscribe methods
        // below.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // All intent extras are read and views bound here, because initViews relies on userId and
        // the bound views.
        nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // For example, at density 3 these give 660 px expanded and 480 px collapsed.
        expandedHeight = DensityUtil.dp2px(this, 220);
        collapsedHeight = DensityUtil.dp2px(this, 160);
        animateEnter = getIntent().getBooleanExtra(EXTRA_ANIM, false);
        blackId = getIntent().getStringExtra(EXTRA_BLACK);
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        bindViews();

        // With animation, the reveal background takes the snapshot and avatarCopy loads at
        // thumbnail size, while the real avatar stays hidden until the scale animation in
        // onPreDraw ends.
        if (animateEnter) {
            thumbLeft = getIntent().getIntExtra(EXTRA_LEFT, 0);
            thumbTop = getIntent().getIntExtra(EXTRA_TOP, 0);
            thumbWidth = getIntent().getIntExtra(EXTRA_WIDTH, 0);
            thumbHeight = getIntent().getIntExtra(EXTRA_HEIGHT, 0);
            revealBackground.setBackgroundBitmap();
            ImageLoader.load(this, avatar, avatarCopy, thumbWidth, thumbHeight);
        } else {
            avatarCopy.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
        }
        // Selecting avatarView marks that the passed avatar was empty or had no http URL;
        // bindUserInfo checks this mark to reload the avatar from the loaded user.
        if (TextUtils.isEmpty(avatar) || !avatar.contains("http")) {
            avatarView.setSelected(true);
        }
        // The pre-draw callback runs after layout, when avatarView has its measured width and
        // screen position needed for the scale and translation.
        revealBackground.getViewTreeObserver().addOnPreDrawListener(this);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive, so the fragments reached
        // through pagerAdapter survive tab switches.
        viewPager.setOffscreenPageLimit(3);
        // loadAvatar also refreshes the name views from the nickname extra.
        loadAvatar(avatar);
    }

    @Override
    protected void initViews() {
        // checkIsSelf runs first; for the signed-in user it fills user, so the else branch binds
        // at once without a network request.
        boolean isSelf = checkIsSelf(userId);
        if (user == null) {
            loadUser(userId);
        } else {
            emptyView.setVisibility(View.GONE);
            loadReport();
            bindUserInfo();
        }
        // Follow and blacklist state only matter for other users.
        if (!isSelf) {
            loadAttentionStatus(userId);
            loadBlacklistStatus(userId);
        }
    }

    private void loadBlacklistStatus(String userId) {

    }

    private boolean infoLoaded;

    /**
     * Called from initViews, from loadUser, or from the end of the entrance animation; infoLoaded
     * is set first so the animation callback does not bind a second time.
     */
    private void bindUserInfo() {
        infoLoaded = true;
        if (user.getLevel() != null) {
            levelLayout.setVisibility(View.VISIBLE);
            levelTextView.setText(user.getLevel().getTitle());
            levelTextView.setTextColor(user.getLevel().getTitle_color_in(), user.getLevel().getTitle_color_out());
            ImageLoader.load(this, user.getLevel().getLevel_img(), levelIcon);
        }


        // With the entrance animation, tabs and pager fade in over 400 ms after the header;
        // otherwise they are made opaque at once.
        if (animateEnter) {
            ObjectAnimator tabLayoutAnim = ObjectAnimator.ofFloat(tabLayout, "alpha", 0, 1);
            tabLayoutAnim.setDuration(400);
            tabLayoutAnim.start();
            ObjectAnimator viewpagerAnim = ObjectAnimator.ofFloat(viewPager, "alpha", 0, 1);
            viewpagerAnim.setDuration(400);
            viewpagerAnim.start();
        } else {
            tabLayout.setAlpha(1f);
            viewPager.setAlpha(1f);
        }

        // A new adapter is built on each call, using the hasMedia and showResume values that
        // loadReport has just set.
        pagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), hasMedia, showResume, isSelf);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        sexLayout.setVisibility(View.VISIBLE);
        // Gender 1 shows the unselected state; any other value shows the selected state.
        if (user.getGender() == 1) {
            sexLayout.setSelected(false);
            sexIcon.setSelected(false);
        } else {
            sexLayout.setSelected(true);
            sexIcon.setSelected(true);
        }
        showAge();
        // The last-active timestamp string is parsed and shown as a relative time.
        aliveTimeView.setText(DateUtils2.timeAgoFromDate(DateUtils2.parseDateTime(user.getLast_actively_at())));
        if (avatarView.isSelected()) {
            loadAvatar(user.getAvatar());
        }
        // distanceBetween writes the straight-line distance in metres between the signed-in user's
        // and the target's coordinates into result[0], which is then formatted.
        if (!isSelf) {
            float[] result = new float[1];
            Location.distanceBetween(AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng(),
                    user.getLat(), user.getLng(), result);
            if (result.length > 0) {
                distanceView.setText(StringUtils.formatDistance(result[0]));
            }
        }
    }

    /**
     * The report attached to the user decides the violation icon and which tabs the adapter will
     * get.
     */
    private void loadReport() {
        applyReport(user.getReport_receiver_info());
    }

    private void showAge() {
        String age = DateUtils2.getAgeYears(user.getBirthday());
        ageView.setText(age);
        // An empty age string hides the age view entirely.
        ageView.setVisibility(TextUtils.isEmpty(age) ? View.GONE : View.VISIBLE);
    }

    /**
     * The isDestroyed check stops image loads when a late network callback arrives after the
     * activity is gone; the circular avatar shows nopic_circle as its placeholder.
     */
    private void loadAvatar(String url) {
        if (!isDestroyed()) {
            ImageLoader.loadCircle(this, url, avatarView, R.drawable.nopic_circle);
            ImageLoader.load(this, url, bigAvatar);
            updateNameViews();
        }
    }

    /**
     * Returns true only for the signed-in user. For that user it hides the bottom bar, distance
     * and active time and keeps currentTab 0. For anyone else it sets edit icon level 3 and
     * currentTab 3, so the edit button opens the more menu.
     */
    private boolean checkIsSelf(String userId) {
        boolean done = false;
        if (userId.equals(AppGlobals.currentUser.getId())) {
            isSelf = true;
            user = AppGlobals.currentUser;
            nickname = user.getNickname();
            bottomLayout.setVisibility(View.GONE);
            distanceView.setVisibility(View.GONE);
            aliveTimeView.setVisibility(View.GONE);
            done = true;
        } else {
            editView.setImageLevel(3);
            currentTab = 3;
            aliveTimeView.setVisibility(View.VISIBLE);
            distanceView.setVisibility(View.VISIBLE);
            updateNameViews();
            bottomLayout.setVisibility(View.VISIBLE);
        }
        return done;
    }

    /**
     * 加载是否已关注这个人
     */
    private void loadAttentionStatus(String userId) {
        // A true result means the signed-in user follows the target; the remark is fetched only
        // then, since onItemSelected allows remarks only for followed users.
        ErrorSubscriber<OneResultResponse> observer = new ErrorSubscriber<OneResultResponse>() {
            @Override
            public void onNext(OneResultResponse response) {
                isFollowing = response.isResult();
                if (isFollowing) {
                    loadRemark();
                }
                updateAttentionText();
            }
        };
        ApiClient.getInstance().checkFollowed(userId).subscribe(observer);
        addSubscription(observer);
    }

    private void loadRemark() {
        ErrorSubscriber<Remark> observer = new ErrorSubscriber<Remark>() {
            @Override
            public void onNext(Remark remark) {
                remarkName = remark.getRemark_name();
                updateNameViews();
            }
        };
        ApiClient.getInstance().getRemark(userId).subscribe(observer);
        addSubscription(observer);
    }

    /**
     * With remark "Bob" and nickname "Rob", the title and remark view show "Bob" and the name view
     * shows "(Rob)"; with no remark, both show "Rob" and the remark view is hidden.
     */
    private void updateNameViews() {
        if (TextUtils.isEmpty(remarkName)) {
            titleView.setText(nickname);
            nameView.setText(nickname);
            remarkNameView.setVisibility(View.GONE);
        } else {
            titleView.setText(remarkName);
            nameView.setText("(" + nickname + ")");
            remarkNameView.setVisibility(View.VISIBLE);
            remarkNameView.setText(remarkName);
            remarkNameView.setTextColor(getResources().getColor(R.color.white));
            nameView.setTextColor(getResources().getColor(R.color.text_white));
        }
    }

    private void updateAttentionText() {
        // Reflects the shared isFollowing flag, so every path that changes the flag calls this
        // afterwards.
        attentionView.setText(isFollowing ? getString(R.string.cancel_attention) : getString(R.string.attention));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
                if (user != null) {
                    if (isBlank(user.getAvatar())) {
                        showToastRes(R.string.user_no_avatar);
                    } else {
                        BigAvatarActivity.startWithAnimation(this, v, user.getAvatar());
                    }
                }
                break;
            case R.id.iv_user_edit:
                // For the signed-in user currentTab follows onPageSelected (0 basic info, 1
                // photos, 2 resume); for others it stays 3.
                switch (currentTab) {
                    case 0://基本信息
                        UserBaseEditorActivity.start(this);
                        break;
                    case 1://相册
                        // On the photos tab the first tap enters selection mode; a tap while the
                        // button is selected deletes the selected items; resetMediaEditing leaves
                        // the mode.
                        boolean selected = editView.isSelected();
                        if (selected) {
                            pagerAdapter.getMiddleFragment().deleteSelected();
                        } else {
                            editView.setSelected(!selected);
                            pagerAdapter.getMiddleFragment().refreshVisibleRange(!selected);
                        }
                        break;
                    case 2://简历
                        pagerAdapter.getTailFragment().openBasicEdit();
                        break;
                    case 3://更多
                        // The popup is built once, and its third label is fixed from blackId at
                        // build time; blacklistUser and unblacklistUser null it so it is rebuilt
                        // with the new label.
                        if (morePopup == null) {
                            List<Item> itemList = new ArrayList<>();
                            itemList.add(new Item(R.drawable.ic_user_remark, getString(R.string.remark)));
                            itemList.add(new Item(R.drawable.ic_user_report, getString(R.string.report)));
                            if (!TextUtils.isEmpty(blackId)) {
                                itemList.add(new Item(R.drawable.ic_user_shield, getString(R.string.unblacklist)));
                            } else {
                                itemList.add(new Item(R.drawable.ic_user_shield, getString(R.string.put_blacklist)));
                            }
                            morePopup = new OccupyPopup(v);
                            morePopup.setItems(itemList);
                            morePopup.setOnItemSelectListener(this);
                        }
                        morePopup.showAtCorner(DensityUtil.dp2px(this, 10), v.getBottom());
                        break;
                }
                break;
            case R.id.fl_attention:
                onAttentionClick();
                break;
            case R.id.fl_talk:
                // Compares the target id with the account signed in to the chat client, so a user
                // cannot open a chat with themselves.
                if (userId.equals(EMClient.getInstance().getCurrentUser())) {
                    showToast(getString(R.string.Cant_chat_with_yourself));
                    return;
                }
                // The chat title uses the remark whenever remarkName is non-null, otherwise the
                // nickname.
                ChatActivity.start(this, userId, remarkName == null ? nickname : remarkName);
                break;
        }

    }

    private void onAttentionClick() {
        // A blacklisted target cannot be followed or unfollowed from here; this checks for null,
        // not for an empty string.
        if (blackId != null) {
            showToastRes(R.string.had_black_user);
            return;
        }
        if (isFollowing) {//取消关注
            showCancelAttentionDialog();
        } else {
            attention();
        }
    }

    /**
     * EmptyTag events mean the signed-in user's profile changed; they are applied only when this
     * page shows that same user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMessageChangeEvent(EmptyTag event) {
        if (user != null && user.getId().equals(AppGlobals.currentUser.getId())) {
            user = AppGlobals.currentUser;
            titleView.setText(user.getNickname());
            ImageLoader.loadCircle(this, user.getThumAvatar(), avatarView);
            ImageLoader.load(this, user.getThumAvatar(), bigAvatar);
            nameView.setText(user.getNickname());
            showAge();
            if (pagerAdapter != null) {
                pagerAdapter.getInfoFragment().refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateResume(ResumeHolder resumeHolder) {
        UserResumeFragment fragment = pagerAdapter.getTailFragment();
        if (fragment != null) {
            fragment.onBasicInfoUpdated(resumeHolder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMediaChangeEvent(MediaResult mediaResult) {
        // Only on the user's own page: results with a cover go to the resume fragment as a
        // finished video upload, and all others go to the photos fragment as upload progress.
        if (isSelf) {
            if (mediaResult.hasCover) {
                UserResumeFragment fragment = pagerAdapter.getTailFragment();
                if (fragment != null) {
                    fragment.onVideoUploaded(mediaResult);
                }
            } else {
                UserPhotosFragment fragment = pagerAdapter.getMiddleFragment();
                if (fragment != null) {
                    fragment.onUploadProgress(mediaResult);
                }
            }
        }
    }

    //关注
    private void attention() {
        // On success a reduced User with only nickname, id and avatar is posted, so other screens
        // can add the new follow without the full profile.
        ErrorSubscriber<Object> observer = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object object) {
                showToast(getString(R.string.attention_success));
                isFollowing = true;
                if (user != null) {
                    User simpleUser = new User();
                    simpleUser.setNickname(user.getNickname());
                    simpleUser.setId(user.getId());
                    simpleUser.setAvatar(user.getAvatar());
                    updateAttentionText();
                    EventBus.getDefault().post(new UserOrText(simpleUser));
                }
            }
        };
        ApiClient.getInstance().followUser(userId).subscribe(observer);
        addSubscription(observer);
    }

    private void showCancelAttentionDialog() {
        if (attentionDialog == null) {
            attentionDialog = new ChooseDialog2();
            attentionDialog.setIconResId(R.drawable.ic_attention);
            attentionDialog.setTitle(getString(R.string.no_attention_anymore));
            attentionDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String event) {
                    // Unfollowing clears the remark because remarks are only kept for followed
                    // users; UserOrText carries the id, and StringPair carries the id with the
                    // now-null remark.
                    ErrorSubscriber<Object> observer = new ErrorSubscriber<Object>() {
                        @Override
                        public void onNext(Object object) {
                            showToast(getString(R.string.delete_attention_success));
                            isFollowing = false;
                            updateAttentionText();
                            remarkName = null;
                            updateNameViews();
                            EventBus.getDefault().post(new UserOrText(userId));
                            EventBus.getDefault().post(new StringPair(userId,remarkName));


                        }
                    };
                    ApiClient.getInstance().unfollow(userId).subscribe(observer);
                    addSubscription(observer);
                }
            });
        }
        // The dialog and its confirm listener are created once and reused on later taps.
        attentionDialog.show(getSupportFragmentManager(), "attention");
    }

    private void loadUser(String userId) {
        LogUtils.log("getUser()");
        // getUserCached may deliver data whose getCache_at time is compared with the current time
        // below.
        ErrorSubscriber<User> mSubscriber = new ErrorSubscriber<User>() {
            @Override
            public void onNext(User user) {
                dismissLoadingDialog();
                LogUtils.log("getUser onNext()");
                UserActivity.this.user = user;
                nickname = user.getNickname();
                loadReport();
                emptyView.setVisibility(View.GONE);
                // If cache_at is more than one second old, for example now 5000 and cache_at 3000
                // giving 2000, the info binds at once. Otherwise it binds only when the entrance
                // animation is finished or was never run. In the remaining case, the animation's
                // end callback binds it.
                if (System.currentTimeMillis() - user.getCache_at() > 1000) {
                    bindUserInfo();
                } else if (animationDone || !animateEnter) {
                    bindUserInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the empty view switches to state 0, and its retry listener calls
                // onRetry, which repeats loadUser.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(0);
            }
        };
        ApiClient.getInstance().getUserCached(userId).subscribe(mSubscriber);
        addSubscription(mSubscriber);
    }

    @Override
    public boolean onPreDraw() {
        if (animateEnter) {
            // The reveal starts at the thumbnail's centre; for example, left 40 and width 100 give
            // an x of 90.
            final int[] startingLocation = new int[]{thumbLeft + thumbWidth / 2, thumbTop + thumbHeight / 2};
            revealBackground.setOnStateChangeListener(this);
            revealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
            revealBackground.startReveal(startingLocation);
            float width = avatarView.getWidth();
            // For a 100 px thumbnail and a 200 px avatar the scale is 0.5. Scaling keeps the view
            // centre fixed, so each translation subtracts (200 - 100) / 2 = 50 to line up the
            // copy's left and top with the thumbnail's.
            float scale = thumbWidth / width;
            avatarCopy.setScaleX(scale);
            avatarCopy.setScaleY(scale);
            //需要考虑屏幕的实际高度
            int[] location = new int[2];
            avatarView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            float tx = thumbLeft - x - (width - thumbWidth) / 2;
            float ty = thumbTop - y - (width - thumbWidth) / 2;
            avatarCopy.setTranslationX(tx);
            avatarCopy.setTranslationY(ty);
            //垂直位移小于半屏时快一点，否则慢一点
            int duration = ty < AppGlobals.screenHeight / 2 ? 600 : 800;
            // Grows the copy back to full size over its layout position, then swaps in the real
            // avatar.
            avatarCopy.animate().scaleY(1).scaleX(1).translationY(1).translationX(1)
                    .setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    avatarView.setVisibility(View.VISIBLE);
                    avatarCopy.setVisibility(View.GONE);
                    animationDone = true;
                    // If the user arrived during the animation and has not been bound yet, binding
                    // happens 100 ms after the swap.
                    if (UserActivity.this.user != null && !infoLoaded) {
                        avatarView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bindUserInfo();
                            }
                        }, 100);
                    }
                }
            }).start();
        }
        return true;
    }

    /**
     * Becomes true when the entrance animation ends; loadUser reads it to decide whether it may
     * bind right away.
     */
    private boolean animationDone = false;

    @Override
    public void onStateChanged(int state) {
        // Reaching state 2 hides the reveal view so it no longer covers the page.
        if (2 == state) {
            revealBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Positions follow the item order built in onClick: remark, report, then the blacklist
        // toggle.
        switch (position) {
            case 0://备注
                if (!isFollowing) {
                    showToastRes(R.string.first_atten_opponent);
                    return;
                }
                if (remarkDialog == null) {
                    remarkDialog = new TextInputDialog();
                    remarkDialog.setTitle(getString(R.string.remark));
                    // Remarks are limited to 8 characters and may be empty; the text comes back
                    // through onSelect.
                    remarkDialog.setMaxLength(8);
                    remarkDialog.setIconResId(R.drawable.ic_user);
                    remarkDialog.setAllowEmpty(true);
                    remarkDialog.setListener(this);
                }
                remarkDialog.setInitialText(remarkName);
                remarkDialog.show(getSupportFragmentManager(), "remark");
                break;
            case 1://举报
                // The report screen receives a snapshot of appBarLayout along with the target's id
                // and nickname.
                RewardActivity.startWithViewShot(this, userId, nickname, appBarLayout, 2);
                break;
            case 2://拉黑
                showBlacklistDialog();
                break;
        }

    }

    /**
     * The dialog is created once, but its title and listener are reset on every show because
     * blackId may have changed since the last time.
     */
    private void showBlacklistDialog() {
        if (blacklistDialog == null) {
            blacklistDialog = new ChooseDialog2();
            blacklistDialog.setIconResId(R.drawable.ic_black);
        }
        if (!TextUtils.isEmpty(blackId)) {
            blacklistDialog.setTitle(getString(R.string.confirm_to_unblacklist));
            blacklistDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String event) {
                    unblacklistUser();
                }
            });
        } else {
            blacklistDialog.setTitle(getString(R.string.confirm_to_blacklist));
            blacklistDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String event) {
                    blacklistUser();
                }
            });
        }
        blacklistDialog.show(getSupportFragmentManager(), "black");
    }

    private void blacklistUser() {
        // ProgressSubscriber is built with this activity. The first returned record's id becomes
        // blackId, following is cleared, and an UploadParams event carries the record id, receiver
        // id and update time.
        ProgressSubscriber<List<BlackUser>> observer = new ProgressSubscriber<List<BlackUser>>(this) {
            @Override
            public void onNext(List<BlackUser> blackUsers) {
                morePopup.dismiss();
                morePopup = null;
                if (blackUsers == null || blackUsers.size() == 0) {
                    showToastRes(R.string.blacklist_error);
                } else {
                    showToastRes(R.string.blacklist_succeed);
                    BlackUser blackUser = blackUsers.get(0);
                    blackId = blackUser.getId();
                    LogUtils.log("拉黑成功");
                    isFollowing = false;
                    updateAttentionText();
                    EventBus.getDefault().post(new UploadParams(blackId, blackUser.getReceiver_user_id(),
                            blackUser.getUpdated_at(), true));
                }
            }
        };
        ApiClient.getInstance().addToBlacklist(userId).subscribe(observer);
        addSubscription(observer);
    }

    private void unblacklistUser() {
        // Removes the record named by the current blackId, then clears it and posts
        // UploadParams(false) so other screens drop the entry.
        ErrorSubscriber<Object> observer = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object object) {
                morePopup.dismiss();
                morePopup = null;
                dismissLoadingDialog();
                showToastRes(R.string.unblacklist_succeed);
                blackId = null;
                EventBus.getDefault().post(new UploadParams(false));
            }
        };
        ApiClient.getInstance().removeFromBlacklist(blackId).subscribe(observer);
        addSubscription(observer);
    }

    @Override
    public void onSelect(final String remarkName) {
        ErrorSubscriber<Object> observer = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object object) {
                showToastRes(R.string.edit_remark_succeed);
                UserActivity.this.remarkName = remarkName;
                updateNameViews();
                EventBus.getDefault().post(new StringPair(userId,UserActivity.this.remarkName));
            }
        };
        ApiClient.getInstance().updateRemarkName(userId, remarkName).subscribe(observer);
        addSubscription(observer);
    }


    public void showGuide() {
        // Shown only on the user's own page and only until its completion is saved. The 500 ms
        // delay lets the info view be laid out before its screen position is read. The image asks
        // to bind a phone when no mobile is set, and WeChat otherwise.
        if (isSelf && !AppPreferences.getInstance().isBindGuideShown()) {
            if (guideView == null) {
                guideView = new GuideView2((ViewStub) getView2(R.id.vs_guide), true);
            }
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = pagerAdapter.getInfoView();
                    if (view != null) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        Drawable drawable = TextUtils.isEmpty(user.getMobile()) ? getResources().getDrawable(R.drawable.guide_bind_phone) : getResources().getDrawable(R.drawable.guide_bind_wx);
                        int padding = DensityUtil.dp2px(UserActivity.this,5);
                        // The highlight matches the info view's bounds, and the image sits 40 dp
                        // from the left and 5 dp below the view's bottom.
                        guideView.setHighlight(location[0], location[1], view.getWidth(),
                                view.getHeight(), true, drawable, DensityUtil.dp2px(UserActivity.this,40), location[1] + view.getHeight() + padding, 0);
                    }
                }
            }, 500);
            guideView.setListener(new GuideView2.GuideListener() {
                @Override
                public void onStep(int step) {
                }

                @Override
                public void onCompleted() {
                    AppPreferences.getInstance().setBindGuideShown();
                }
            });
        }
    }

    /**
     * 根据Report设置一些属性
     */
    public void applyReport(Report report) {
        // Report status 2 shows the violation icon and hides the photo and resume tabs. Otherwise
        // photos appear when the photo and video counts sum to non-zero, and the resume appears
        // when candidate_id is non-zero. A disabled chat config hides the resume in every case.
        if (report != null && report.getStatus() == 2) {
            violationIcon.setVisibility(View.VISIBLE);
            showResume = false;
            hasMedia = false;
        } else {
            hasMedia = user.getPhoto_count() + user.getVideo_count() != 0;
            showResume = user.getCandidate_id() == 0 ? false : true;
        }
        if (!ConfigUtils.isChatEnabled()) {
            showResume = false;
        }
    }

    public User getTargetUser() {
        return user;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and negative when scrolled up. With 660 and 480 px
        // heights, an offset of -330 gives toolbar alpha 1 - 330/660 = 0.5 and info alpha 150/480
        // ≈ 0.31.
        float expandRange = verticalOffset + expandedHeight;
        float collapseRange = verticalOffset + collapsedHeight;
        toolbar.setAlpha(1 - expandRange / expandedHeight);
        infoLayout.setAlpha(collapseRange / collapsedHeight);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the user's own page tracks tabs; the edit icon's level matches the page index.
        if (isSelf) {
            currentTab = position;
            editView.setImageLevel(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void bindViews() {
        // Views are looked up and listeners attached; emptyView starts in state 1 with this
        // activity as its retry listener.
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        revealBackground = (RevealBackgroundView) getView2(R.id.revealBackgroundView);
        avatarCopy = (ImageView) getView2(R.id.iv_avatar_copy);
        avatarView = (ImageView) getView2(R.id.iv_avatar);
        infoLayout = (RelativeLayout) getView2(R.id.rl_info);
        bigAvatar = (ImageView) getView2(R.id.iv_big_avatar);
        ImageView backView = (ImageView) getView2(R.id.iv_back);
        backView.setOnTouchListener(getTouchListener());
        editView = (ImageView) getView2(R.id.iv_user_edit);
        aliveTimeView = (TextView) getView2(R.id.tv_alivetime);
        distanceView = (TextView) getView2(R.id.tv_distance);
        appBarLayout = (AppBarLayout) getView2(R.id.appBarLayout);
        ageView = (TextView) getView2(R.id.tv_age);
        sexLayout = (LinearLayout) getView2(R.id.ll_sex);
        sexIcon = (ImageView) getView2(R.id.iv_sex);
        nameView = (TextView) getView2(R.id.tv_name);
        remarkNameView = (TextView) getView2(R.id.tv_remarkname);
        viewPager = (ViewPager) getView2(R.id.vPager);
        violationIcon = (ImageView) getView2(R.id.iv_violation);
        FrameLayout flAttention = (FrameLayout) getView2(R.id.fl_attention);
        attentionView = (TextView) getView2(R.id.tv_attention);
        tabLayout = (TabLayout) getView2(R.id.tabLayout);
        bottomLayout = (LinearLayout) getView2(R.id.ll_user_bottom);
        levelLayout = (LinearLayout) getView2(R.id.ll_level);
        levelTextView = (GradientTextView) getView2(R.id.tv_level);
        levelIcon = (ImageView) getView2(R.id.iv_level);
        emptyView.setState(1);
        emptyView.setOnErrorRetryListener(this);
        backView.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        avatarView.setOnClickListener(this);
        getView2(R.id.fl_talk).setOnClickListener(this);
        flAttention.setOnClickListener(this);
        editView.setOnClickListener(this);
    }


    /**
     * Leaves photo selection mode by clearing the edit button and telling the photos fragment to
     * hide selection.
     */
    public void resetMediaEditing() {
        editView.setSelected(false);
        pagerAdapter.getMiddleFragment().refreshVisibleRange(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        // While the more popup is showing, a touch only dismisses it and is not passed to the
        // views below.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            result = false;
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from calling into the destroyed activity, and the offset
        // listener is detached from the app bar.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }

    }

    @Override
    public void onRetry() {
        // Retry from the empty view reloads the same user id.
        loadUser(userId);
    }

}
