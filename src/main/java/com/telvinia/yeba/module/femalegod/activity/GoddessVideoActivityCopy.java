/*
 * Shows one goddess video page with its details, its paged comments and the owner's other videos.
 * On start, the video and user ids from the intent drive three ApiClient requests, each handled by
 * an ErrorSubscriber registered with addSubscription. The loaded video is kept in the `video`
 * field, and many click handlers do nothing until it is set. Comments page through the `page`
 * counter: it is reset to 1 to reload from scratch and raised by onLoadMore, while
 * `loadingComments` stops the scroll listener from starting overlapping requests. EventBus
 * registration in initData and unregistration in onDestroy bracket the delivery of playback
 * positions used to resume the player.
 */
package com.telvinia.yeba.module.femalegod.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.InputDialog;
import com.telvinia.yeba.dialog.NormalDialog;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.dialog.SendGiftDialog;
import com.telvinia.yeba.dialog.ShareDialog;
import com.telvinia.yeba.module.femalegod.adapter.GoddessCommentAdapter;
import com.telvinia.yeba.module.femalegod.adapter.GoddessVideoAdapter;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.GoddessComment;
import com.obdanex.yebabase.bean.gsonbean.GoddessGift;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.params.BitmapHolder;
import com.obdanex.yebabase.bean.params.EmptyMarker;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ScreenUtils;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the app bar offset, all view clicks, share-dialog dismissal, popup item
 * clicks, empty-view retry and comment paging, so those callbacks all land on this instance.
 */
public class GoddessVideoActivityCopy extends BaseActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ShareDialog.DismissCallback,
        PopupBuilder.OnItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {
    /**
     * Intent extra keys written by start and read back in initViews and handleVideoList; a missing
     * extra reads as 0.
     */
    public static final String VIDEO_ID_EXTRA = "video_id";
    public static final String USER_ID_EXTRA = "user_id";
    /**
     * One-based comment page to request next; 1 makes handleComments replace the adapter data
     * instead of appending.
     */
    private int page = 1;
    /**
     * True from the moment a comment request is sent until its onNext or onError, so the scroll
     * listener does not page twice.
     */
    private boolean loadingComments;
    /**
     * Kept so onDestroy can cancel the endlessly repeating wobble animation.
     */
    private ObjectAnimator applyAnimator;
    /**
     * Tracks whether the top action bar was last seen on screen, so the bottom bar is toggled only
     * when that changes.
     */
    private boolean titleVisible = true;
    private TextView commentCountTop, commentCountBottom;
    private TextView nameText, introText, playCountText, accumulateText;
    private TextView giftCountText, commentCountText, timeText;
    private ImageView avatarImage, backgroundImage, coverImage, playImage, backImage,applyImage;
    private RecyclerView videoRecycler;
    private LoadRecyclerView commentRecycler;
    private FrameLayout shareLayout, loveLayout, shareBottomLayout, loveBottomLayout;
    private FrameLayout giftLayout, giftBottomLayout, coverLayout;
    private EmptyView commentEmpty;
    private LinearLayout commentLayout, commentBottomLayout;
    private LinearLayout barLayout, barBottomLayout, videoListLayout;
    private RelativeLayout avatarLayout;
    private BaseBottomDialog reportDialog, deleteDialog;
    private PopupBuilder optionsPopup;
    private NestedScrollView mainScroll;

    /**
     * Stays null until loadVideo succeeds; handlers that need it check for null first.
     */
    private UserVideo video;
    /**
     * 150dp converted to pixels in initData and used as the divisor for the fade in
     * onOffsetChanged.
     */
    private int scrollRange;
    private GoddessVideoAdapter videoAdapter;
    private GoddessCommentAdapter commentAdapter;
    private boolean isOwner;// indicates whether the user is the owner
    /**
     * Written by setCover from EventBus events and passed to VideoPlayerActivity so playback
     * resumes there.
     */
    private int playPosition;// the position user stops the video last time
    /**
     * Created on first use and then reused for the rest of the activity's life.
     */
    private SendGiftDialog giftDialog;
    /**
     * Created on first use; this activity is set as its dismiss callback, so closing it triggers
     * onDismiss.
     */
    private ShareDialog shareDialog;

    /**
     * start the videoActivity
     *
     * @param context context
     * @param videoId the id of the video
     * @param userId  the id of goddess
     */
    public static void start(Activity context, int videoId, int userId) {
        // Both ids travel as int extras; a video id of 0 makes initViews skip loading the video
        // and its comments.
        Intent intent = new Intent(context, GoddessVideoActivityCopy.class);
        intent.putExtra(VIDEO_ID_EXTRA, videoId);
        intent.putExtra(USER_ID_EXTRA, userId);
        context.startActivity(intent);
    }

    @Override
    protected boolean showBackButton() {
        // The page supplies its own back image, which onClick handles by finishing.
        return false;
    }

    @Override
    protected void setPortrait() {
        super.setPortrait();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void initData() {
        super.initData();
        // Registration is needed for setCover to receive BitmapHolder events and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        scrollRange = DensityUtil.dp2px(this, 150.0f);

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // findViews has to run first because every following line uses the fields it assigns.
        findViews();
        coverLayout.setVisibility(View.GONE);
        // Initial state of the full-page empty view; loadVideo hides it on success and sets state
        // 0 on failure.
        emptyView.setState(1);
        commentEmpty.setDatas(getString(R.string.get_sf));
        // The comment list swaps to commentEmpty whenever it has no items.
        commentRecycler.setEmptyView(commentEmpty);
        // With nested scrolling off, both lists move with the outer NestedScrollView, whose
        // listener drives comment paging.
        videoRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setNestedScrollingEnabled(false);
        videoAdapter = new GoddessVideoAdapter(videoRecycler);
        commentAdapter = new GoddessCommentAdapter(commentRecycler);
        videoRecycler.setAdapter(videoAdapter);
        commentRecycler.setAdapter(commentAdapter);
        ((AppBarLayout)getView2(R.id.appBarLayout)).addOnOffsetChangedListener(this);
        emptyView.setOnErrorRetryListener(this);
        commentLayout.setOnClickListener(this);
        commentBottomLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        loveLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        giftBottomLayout.setOnClickListener(this);
        loveBottomLayout.setOnClickListener(this);
        shareBottomLayout.setOnClickListener(this);
        playImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        commentRecycler.setOnLoadListener(this);

        applyImage.setOnClickListener(this);
        // Must come after both adapters are created above, since it attaches listeners to them.
        setupAdapterListeners();
    }

    /**
     * Looks up every view by id and casts it to its field type. It then starts the scroll listener
     * and the animation, which need barLayout, mainScroll and applyImage already assigned.
     */
    private void findViews() {
        commentCountTop = (TextView)getView2(R.id.tv_comment_count);
        commentCountBottom = (TextView)getView2(R.id.tv_comment_count_bottom);
        nameText = (TextView)getView2(R.id.tv_name);
        introText = (TextView)getView2(R.id.tv_introduction);
        playCountText = (TextView)getView2(R.id.tv_play_count);
        accumulateText = (TextView)getView2(R.id.tv_accumulate_count);
        timeText = (TextView)getView2(R.id.tv_time);
        commentCountText = (TextView)getView2(R.id.tv_comment_count2);
        shareLayout = (FrameLayout)getView2(R.id.fl_share);
        giftLayout = (FrameLayout)getView2(R.id.fl_gift);
        loveLayout = (FrameLayout)getView2(R.id.fl_love);
        avatarImage = (ImageView)getView2(R.id.iv_avatar);
        videoRecycler = (RecyclerView)getView2(R.id.rv_videos);
        commentRecycler = (LoadRecyclerView)getView2(R.id.rv_comment);
        commentEmpty = (EmptyView)getView2(R.id.ev_comment);

        shareLayout = (FrameLayout)getView2(R.id.fl_share);
        giftLayout = (FrameLayout)getView2(R.id.fl_gift);
        loveLayout = (FrameLayout)getView2(R.id.fl_love);
        shareBottomLayout = (FrameLayout)getView2(R.id.fl_share_bottom);
        giftBottomLayout = (FrameLayout)getView2(R.id.fl_gift_bottom);
        loveBottomLayout = (FrameLayout)getView2(R.id.fl_love_bottom);
        commentLayout = (LinearLayout)getView2(R.id.ll_comment);
        commentBottomLayout = (LinearLayout)getView2(R.id.ll_comment_bottom);
        barLayout = (LinearLayout)getView2(R.id.ll_bar);
        barBottomLayout = (LinearLayout)getView2(R.id.ll_bar_bottom);
        avatarLayout = (RelativeLayout)getView2(R.id.rl_avatar);
        // Assigns the inherited emptyView field that initToolbar, loadVideo and the retry flow
        // use.
        emptyView = (EmptyView)getView2(R.id.tv_empty);
        backgroundImage = (ImageView)getView2(R.id.iv_back_background);
        mainScroll = (NestedScrollView)getView2(R.id.nsv_main);
        coverImage = (ImageView)getView2(R.id.iv_cover);
        playImage = (ImageView)getView2(R.id.iv_play);
        coverLayout = (FrameLayout)getView2(R.id.fl_cover);
        backImage = (ImageView)getView2(R.id.iv_back);
        videoListLayout = (LinearLayout)getView2(R.id.ll_videolist);
        applyImage = (ImageView)getView2(R.id.iv_apply);
        giftCountText = (TextView)getView2(R.id.tv_gift_count);
        // Both calls must follow the lookups above, because they use fields assigned here.
        setupScrollListener();
        startApplyAnimation();



    }
   private void startApplyAnimation(){
       // Keyframes rock the image to 20 and -20 degrees, then 10 and -10, with rests at 0 between
       // them. The whole sequence spans one 5000 ms cycle.
       ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(applyImage, "rotation", 0.0f, 0.0f,
               20.0f, 0.0f, -20.0f, 0.0f, 10.0f, 0.0f,-10.0f, 0.0f,0.0f);
       objectAnimator.setDuration(5000);
       // A repeat count of -1 is ObjectAnimator.INFINITE, so the animation only stops when
       // cancelled in onDestroy.
       objectAnimator.setRepeatCount(-1);
       objectAnimator.start();
       applyAnimator = objectAnimator;
   }

    @Override
    protected void initViews() {
        // Reset so a retry through onRetry starts the comments again from the first page.
        page = 1;
        int userId = getIntent().getIntExtra(USER_ID_EXTRA, 0);
        int videoId = getIntent().getIntExtra(VIDEO_ID_EXTRA, 0);
        // The owner's other videos are requested even when the video id is 0.
        loadRecommendedVideos(userId);
        if (videoId != 0) {
            loadVideo(videoId);
            loadComments(videoId);
        }

        //check whether is the owner of this video
        isOwner = AppGlobals.currentUser.getId().equals("" + userId);

        // Only owners get the option button and the popup; for other users optionsPopup stays null
        // and showOptionsDropDown does nothing.
        if (isOwner) {
            optionView.setVisibility(View.VISIBLE);
            optionView.setOnClickListener(this);
            showOptionsPopup(true);
        }
    }

    /**
     * set up scroll listener of the nestedScrollView
     */
    @SuppressWarnings("deprecation")
    private void setupScrollListener() {

        // Passed to getLocalVisibleRect, which fills it on each check, so one instance is reused
        // across scroll events.
        final Rect rect = new Rect(0, 0, AppGlobals.screenWidth, AppGlobals.screenHeight);
        int[] locations = new int[2];
        barLayout.getLocationInWindow(locations);

        mainScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //when barTop is visible
                if (barLayout.getLocalVisibleRect(rect) && !titleVisible) {
                    titleVisible = true;
                    barBottomLayout.setVisibility(View.GONE);
                } else if (!barLayout.getLocalVisibleRect(rect) && titleVisible) {
                    titleVisible = false;
                    barBottomLayout.setVisibility(View.VISIBLE);
                }
                //while scrolling to the end, load the next page of recyclerview
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    Page.PageEntity pageEntity = commentRecycler.getPageEntity();
                    // The page entity is null until the first comment page arrives; hasMore and
                    // the loading flag stop requests past the last page and duplicate requests.
                    if (pageEntity != null && pageEntity.hasMore() && !loadingComments) {
                        onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * @see GoddessVideoAdapter#setItemClickListener(f)
     * @see GoddessCommentAdapter#setItemChildClickListener(d)
     */
    private void setupAdapterListeners() {
        videoAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                // Opens a new instance of this activity for the tapped video, using the loaded
                // video's owner id as the user id.
                start(GoddessVideoActivityCopy.this, videoAdapter.getItem(position).getId(), video.getUser_id());
            }
        });

        commentAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                User user = commentAdapter.getItem(position).getUser();
                // Comments without a user open nothing.
                if (user != null) {
                    UserActivity.start(GoddessVideoActivityCopy.this, user.getId(), user.getAvatar(), user.getNickname(), childView);
                }
            }
        });
    }

    /**
     * load comments from network and show them on the recyclerview
     *
     * @param videoId the id of the video whose comments you want to get
     */
    private void loadComments(int videoId) {
        ErrorSubscriber subscriber = new ErrorSubscriber(commentRecycler) {
            @Override
            public void onNext(Object o) {
                // The flag is cleared on both success and error so that paging can resume.
                loadingComments = false;
                handleComments((MetaData<List<GoddessComment>, Page>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingComments = false;
            }

            public void handleComments(MetaData<List<GoddessComment>, Page> metaData) {
                List<GoddessComment> comments = metaData.getData();
                for (GoddessComment comment : comments) {
                    // Each comment carries its gift as a JSON string; a null or empty string
                    // leaves the gift unset, and anything else is parsed into a GoddessGift.
                    String gift = comment.getGift();
                    if (!TextUtils.isEmpty(gift)) {
                        comment.setGoddessGift(new Gson().fromJson(gift, GoddessGift.class));
                    }
                }
                //add the result to the recyclerView whether to reset the dataSet or add to the historical data
                if (page == 1) {
                    commentAdapter.setData(comments);
                } else {
                    commentAdapter.addAllLast(comments);
                }
                //update the  comment count displayed
                if (video != null) {
                    int totalCount = metaData.getMeta().getPagination().getTotal();
                    video.setComment_count(totalCount);
                    showCommentCount(totalCount);
                }
                //set up the pageEntity and check whether can keep loading
                commentRecycler.setPageEntity(metaData.getMeta().getPagination());
            }
        };

        // Set before the request goes out so a scroll event in the meantime cannot start a second
        // one.
        loadingComments = true;
        ApiClient.getInstance().getGoddessComments(videoId, page).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * loadRecommendedVideos the videos of of the video owner
     *
     * @param userId the id of the owner
     */
    private void loadRecommendedVideos(int userId) {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object o) {
                handleVideoList((List<UserVideo>) o);
            }

            /**
             * show the list of the recommended video
             * @param videos result of loadRecommendedVideos
             */
            public void handleVideoList(List<UserVideo> videos) {
                //remove the current displayed video
                for (int i = 0; i < videos.size(); i++) {
                    // Removes only the first entry whose id matches the video shown here, so the
                    // list offers the owner's other videos.
                    if (videos.get(i).getId() == getIntent().getIntExtra(VIDEO_ID_EXTRA, 0)) {
                        videos.remove(i);
                        break;
                    }
                }
                //update the dataSet of adapter
                videoAdapter.setDatas(videos);
                //hide the layout if there are no other videos
                if (videos.size() == 0) {
                    // The section is hidden when nothing remains after removing the current video.
                    videoListLayout.setVisibility(View.GONE);
                }

            }
        };
        // The list is scoped by AppGlobals.goddessActivityId as well as the owner's id.
        ApiClient.getInstance().getUserVideoList(AppGlobals.goddessActivityId, userId).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * get the video by its id
     *
     * @param videoId the id to get the video
     */
    private void loadVideo(int videoId) {
        ErrorSubscriber subscriber = new ErrorSubscriber() {

            @Override
            public void onNext(Object o) {
                handleVideo((UserVideo) o);
            }

            /**
             * showVideoInfo the video result
             * @param video  result
             */
            public void handleVideo(UserVideo video) {
                // Stored before showVideoInfo, which reads the field rather than this parameter.
                GoddessVideoActivityCopy.this.video = video;//update video variable
                showVideoInfo();//show the video information such as name、state and other information
                emptyView.setVisibility(View.GONE);//hide the initialState page
                // The cover area, hidden since initToolbar, appears only once there is a video to
                // show.
                coverLayout.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
                //display the cover of the video
                ImageLoader.load(GoddessVideoActivityCopy.this, GoddessVideoActivityCopy.this.video.getCover(), coverImage, R.drawable.nopic_round);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Switches the empty view to state 0 on failure; its retry listener calls
                // initViews, which sends all the requests again.
                emptyView.setState(0);
            }
        };
        ApiClient.getInstance().getUserVideo(videoId).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * update the playCount of the video
     */
    private void updatePlayCount() {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePlayCount((UserVideo) o);
            }

            /**
             * update the playCount displayed on the page
             */
            public void handlePlayCount(UserVideo video) {
                // Copies only the play count from the server's response into the stored video.
                GoddessVideoActivityCopy.this.video.setPlay_count(video.getPlay_count());
                // Shows the raw count here, while showVideoInfo shows it in the short format.
                playCountText.setText(getString(R.string.fill_play_count, GoddessVideoActivityCopy.this.video.getPlay_count()));
            }
        };
        // Requires the video to be loaded; it is sent right after the player is launched.
        ApiClient.getInstance().incrementVideoPlayCount(video.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * showVideoInfo information such as name,introduction,play count and other information of the video
     */
    private void showVideoInfo() {
        if (video != null) {
            introText.setText(getString(R.string.video_introduction, video.getDescription()));
            // formatCountShort gives a compact form of large play counts.
            playCountText.setText(getString(R.string.fill_play_count_s, StringUtils.formatCountShort(video.getPlay_count())));
            accumulateText.setText(video.getTotal_integration() + "");
            // Shows the creation time relative to now.
            timeText.setText(DateUtils2.timeAgoFromString(video.getCreated_at()));
            giftCountText.setText(video.getGift_count() + "");

            showCommentCount(video.getComment_count());
            User user = video.getUser();
            if (user != null) {
                ImageLoader.loadCircle(this, user.getThumAvatar(), avatarImage);
                nameText.setText(user.getNickname());
            }
            // Passing false leaves the like state entirely to whether the video already carries a
            // like record.
            setLikeState(false);
        }
    }

    /**
     * show the comment count with string format
     *
     * @param commentCount the comment count
     */
    private void showCommentCount(int commentCount) {
        // A zero count uses fixed strings. Otherwise the count fills format strings; for example,
        // 5 fills fill_comment on both bars and fill_all_comment on the list header.
        if (commentCount == 0) {
            commentCountText.setText(R.string.comment);
            commentCountBottom.setText(R.string.no_comment);
            commentCountTop.setText(R.string.no_comment);
        } else {
            commentCountBottom.setText(getString(R.string.fill_comment, commentCount));
            commentCountTop.setText(getString(R.string.fill_comment, commentCount));
            commentCountText.setText(getString(R.string.fill_all_comment, commentCount));
        }
    }

    /**
     * set the state of the loveLayout
     *
     * @param forceSelect forceLike the video,used in deal with likeVideo()
     */
    private void setLikeState(boolean forceSelect) {
        // forceSelect is passed as true after a successful like, because the stored video's like
        // field is not updated locally.
        loveLayout.setSelected(forceSelect || video.getLike() != null);
        loveBottomLayout.setSelected(forceSelect || video.getLike() != null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // The top and bottom action bars share handlers, so each pair of ids falls through to the
        // same action.
        switch (v.getId()) {
            case R.id.iv_option:
                showOptionsDropDown();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_apply:
                GRulesActivity.start(this);
                break;
            case R.id.ll_comment:
            case R.id.ll_comment_bottom:
                showCommentInput();
                break;
            case R.id.fl_share:
            case R.id.fl_share_bottom:
                shareVideo();
                break;
            case R.id.fl_gift:
            case R.id.fl_gift_bottom:
                sendGift();
                break;
            case R.id.fl_love:
            case R.id.fl_love_bottom:
                likeVideo();
                break;
            case R.id.rl_avatar:
                openUserProfile();
                break;
            case R.id.iv_play:
                // Launches the player with the video source, the last stored position and the
                // owner's id, then asks the server to count the play.
                VideoPlayerActivity.start(this, video.getVideo(),true, playPosition, 385, String.valueOf(video.getUser_id()));
                updatePlayCount();
                break;

        }
    }

    /**
     * the onItemClickListener of the optionButton
     * delete or report on the basis of whether the user is the owner of the page
     *
     * @see com.telvinia.yeba.dialog.PopupBuilder.OnItemClickListener
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Owners get the delete confirmation and everyone else the report confirmation.
        if (isOwner) {
            showDeleteDialog();
        } else {
            showReportDialog();
        }
    }

    /**
     * display the reportDialog and send the report result onClick the positiveButton of the reportDialog
     */
    private void showReportDialog() {
        // Built once and reused; selecting in the dialog calls onReport.
        if (reportDialog == null) {
            reportDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_report)).setIconResId(R.drawable.ic_report);
            reportDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                @Override
                public void onSelect(String title) {
                    onReport();
                }
            });
        }
        reportDialog.show(getSupportFragmentManager(), "reportResume");
    }

    private void onReport() {
    }

    /**
     * display the deleteDialog and send the deletion of the video onClick the positiveButton of the deleteDialog
     */
    private void showDeleteDialog() {
        // Built once and reused; selecting in the dialog calls deleteVideo.
        if (deleteDialog == null) {
            deleteDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_delete)).setIconResId(R.drawable.ic_delete);
            deleteDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                @Override
                public void onSelect(String title) {
                    deleteVideo();
                }
            });
        }
        deleteDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * request for the deletion of the video
     */
    private void deleteVideo() {
        ErrorSubscriber<Object> subscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                showToastRes(R.string.delete_success);
                // Posts an EmptyMarker on EventBus before closing, so other subscribers can react
                // to the deletion.
                EventBus.getDefault().post(new EmptyMarker());
                finish();
            }
        };
        ApiClient.getInstance().deleteVideo(video.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * show the upper right corner of the optional popup window according to whether the user is the owner or not
     *
     * @param isOwner whether is the owner of the page
     */
    private void showOptionsPopup(boolean isOwner) {
        List<String> items = new ArrayList<>();
        // The popup holds a single item, either delete or report depending on the argument.
        items.add(isOwner ? getString(R.string.delete) : getString(R.string.report));
        // Anchored to optionView with a 100dp width, a 22dp right margin and a semi-transparent
        // background.
        optionsPopup = PopupBuilder.create((Context) this).setAnchor(optionView).setContentLayout(R.layout.dialog_popupwindow).setItemLayout(R.layout.item_popup_extra)
                .setMode(1 << 2).setWidth(DensityUtil.dp2px(this, 100.0f)).setBackgroundColor(Color.parseColor("#44000000")).setItems(items)
                .setRightMargin(DensityUtil.dp2px(this, 22.0f)).show();
        // Item taps are sent to onItemClick.
        optionsPopup.setListener(this);
    }

    /**
     * show the optionsPopup once the video is loaded
     */
    private void showOptionsDropDown() {
        // Shows nothing until both the video and, for owners, the popup exist.
        if (video != null && optionsPopup != null) {
            optionsPopup.showAsDropDown();
        }
    }

    /**
     * show the shareDialog
     */
    private void shareVideo() {
        if (video != null) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog();
                shareDialog.setDismissCallback(this);
            }
            // The description becomes the share text and the title names the owner; the cover
            // image goes with the link.
            String text = video.getDescription();
            String title = getString(R.string.goddess_share_msg, video.getUser().getNickname());
            shareDialog.shareLink(this, title, text, video.getShare_url(), video.getCover());
            shareDialog.show(getSupportFragmentManager(), "share");
        }
    }

    /**
     * start the userPage onClick the avatar
     */
    private void openUserProfile() {
        if (video != null) {
            User user = video.getUser();
            if (user != null) {
                UserActivity.start(this, user.getId(), user.getAvatar(), user.getNickname(), avatarImage);
            }
        }
    }

    /**
     * show the giftDialog
     *
     */
    private void sendGift() {
        // A gift needs both the loaded video and its user; otherwise the tap does nothing.
        User user = video == null ? null : video.getUser();
        if (video != null && user != null) {
            if (giftDialog == null) {
                giftDialog = new SendGiftDialog().setTargetWithAvatar(video.getId(), user.getNickname(), user.getAvatar());
                giftDialog.setListener(new SendGiftDialog.GiftSentListener() {
                    @Override
                    public void onGiftSent(String avatar, String nickName, int giftId) {
                        // After a gift is sent, the comments reload from page 1.
                        page = 1;
                        loadComments(video.getId());
                        video.setGift_count(video.getGift_count() + giftId);
                        giftCountText.setText(video.getGift_count() + "");
                    }
                });
            }
            giftDialog.show(getSupportFragmentManager(), "sendGift");
        }
    }

    /**
     * like the video
     */
    private void likeVideo() {
        if (video != null) {
            // A video that already has a like shows a toast and sends no request.
            if (video.getLike() != null) {
                showToastRes(R.string.give_liked);
            } else {
                ErrorSubscriber subscriber = new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLike((ResponseBody) o);
                    }

                    public void handleLike(ResponseBody responseBody) {
                        // Marks both like buttons as selected, since the stored video's like field
                        // stays unchanged.
                        setLikeState(true);
                    }
                };
                ApiClient.getInstance().likeVideo(video.getId()).subscribe(subscriber);
                addSubscription(subscriber);
            }
        }
    }

    /**
     * post comment from the input
     *
     * @param view which input
     */
    private void postComment(final TextView view) {
        ErrorSubscriber subscriber = new ErrorSubscriber() {

            @Override
            public void onNext(Object o) {
                handlePostResult((GoddessComment) o);
            }

            /**
             * deal with the result of the comment
             * @param comment the comment of post
             */
            public void handlePostResult(GoddessComment comment) {
                showToastRes(R.string.comment_succeed);
                page = 1;
                loadComments(video.getId());
            }
        };
        // Sends the trimmed input text as a comment on the current video.
        ApiClient.getInstance().commentVideo(video.getId(), view.getText().toString().trim()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * show the input and deal with the requirement whether is the owner
     */
    private void showCommentInput() {
        if (video != null) {
            // The owner is refused, using the same string comparison as isOwner but against the
            // loaded video's user id.
            if (AppGlobals.currentUser.getId().equals(video.getUser_id() + "")) {
                showToastRes(R.string.not_comment_yourself);
            } else {
                // A new input dialog is created on each tap.
                InputDialog inputDialog = new InputDialog();
                inputDialog.setListener(new InputDialog.OnInputActionListener() {
                    @Override
                    public void onEditorAction2(BaseBottomDialog dialog, TextView view, int actionId, KeyEvent event) {
                        // The comment text is read from the view before the dialog is dismissed on
                        // the next line.
                        postComment(view);
                        dialog.dismiss();
                    }
                });
                inputDialog.show(getSupportFragmentManager(), "input");
            }

        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.goddess_yeba_megagame);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_g_videdo_copy;
    }

    /**
     * deal with the onBackPressedEvent in landscape
     */
    @Override
    public void onBackPressed() {
        // When the orientation helper returns 0, back returns the activity to portrait instead of
        // closing it.
        if (ScreenUtils.getScreenOrientation(this) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    /**
     * receive the play position posted on the event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCover(BitmapHolder bitmapHolder) {
        // Takes the holder's degree field as the resume position; negative values become 0, so
        // playback never starts before the beginning.
        playPosition = bitmapHolder.degree;
        if (playPosition <= 0) {
            playPosition = 0;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);//unregister the eventBus
        if (applyAnimator != null) {
            // Cancels the endlessly repeating animation started in findViews.
            applyAnimator.cancel();
        }
    }

    /**
     * onLoadMore of the loadRecyclerView
     *
     * @see LoadRecyclerView.OnLoadListener
     */
    @Override
    public void onLoadMore() {
        // Increments before loading, so loadComments asks for the next page; for example, after
        // page 1 it requests page 2.
        page++;
        loadComments(video.getId());
    }

    /**
     * onRetry of the emptyView
     *
     * @see com.obdanex.yebabase.view.EmptyView.OnErrorRetryListener
     */
    @Override
    public void onRetry() {
        // Rerunning initViews resets the page and sends the video, comment and recommendation
        // requests again.
        initViews();
    }

    /**
     * onDismiss of the shareDialog
     *
     * @see com.telvinia.yeba.dialog.ShareDialog.DismissCallback
     */
    @Override
    public void onDismiss() {
        // Each close of the share dialog reports a share to the server; the response body is not
        // used.
        ErrorSubscriber share = new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((ResponseBody) o);
            }

            public void handleResponse(ResponseBody responseBody) {

            }
        };
        ApiClient.getInstance().shareVideo(video.getId()).subscribe(share);
        addSubscription(share);
    }

    /**
     * implements the functionality of clicking anywhere to dismiss the optionsPopup
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatch = true;
        // While the popup is open, a touch only dismisses it and is not passed on, so the closing
        // tap does not reach the views underneath.
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
            isDispatch = false;
        } else {
            isDispatch = super.dispatchTouchEvent(ev);
        }
        return isDispatch;
    }

    /**
     * the scroll listener of the appBarLayout
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is expanded and turns negative as it collapses.
        // With a scrollRange of 450 px, an offset of -150 gives 300, so the toolbar alpha is 1 -
        // 300/450 ≈ 0.33 and the background alpha ≈ 0.67. At offset 0 the toolbar is fully
        // transparent and the background fully opaque.
        float offset = verticalOffset + scrollRange;
        toolbar.setAlpha(1 - offset / scrollRange);
        backgroundImage.setAlpha(offset / scrollRange);

    }
}
