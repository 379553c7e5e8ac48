/*
 * Shows one uploaded video with its player, its details, the uploader's other videos and a paged
 * comment list, and lets the viewer like, comment on, gift, share, delete or report it.
 * initToolbar binds the views, adapters and listeners, and initViews reads the video and user ids
 * from the intent and starts the network loads, whose callbacks write into those views and
 * adapters. Tapping another video in the list rewrites the video id extra and reruns initViews.
 * The loaded video is kept in the video field, and like, share, gift, delete, comment input and
 * profile opening return early while it is null. The page field is shared by the first load,
 * load-more and the reload after commenting, and it decides whether fetched comments replace or
 * extend the list.
 */
package com.telvinia.yeba.module.femalegod.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.telvinia.yeba.ijkplayer.media.IjkPlayerView;
import com.telvinia.yeba.module.femalegod.adapter.GoddessCommentAdapter;
import com.telvinia.yeba.module.femalegod.adapter.GoddessVideoAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.GoddessComment;
import com.obdanex.yebabase.bean.gsonbean.GoddessGift;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ScreenUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class GoddessVideoActivity extends BaseActivity implements View.OnClickListener, ShareDialog.DismissCallback, PopupBuilder.OnItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Intent extra keys written by start and read back in initViews, onRetry and the video list
     * click handler; a missing extra reads as 0.
     */
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_USER_ID = "user_id";

    /**
     * Set only when getUserVideo succeeds; null until then or after a failed load, which the
     * action methods check before using it.
     */
    private UserVideo video;
    private GoddessVideoAdapter videoAdapter;
    private GoddessCommentAdapter commentAdapter;
    private ShareDialog shareDialog;
    private BaseBottomDialog deleteDialog;
    private BaseBottomDialog reportDialog;
    /**
     * True when the current user's id equals the user id extra, compared as strings; it picks
     * between the delete and report dialogs in onItemClick.
     */
    private boolean isOwner;
    /**
     * Rebuilt on every initViews call, so after switching videos it reflects the newly computed
     * owner flag.
     */
    private PopupBuilder popupMenu;
    private SendGiftDialog giftDialog;

    private IjkPlayerView player;
    private RecyclerView videosRecycler;
    private LoadRecyclerView commentRecycler;
    private LinearLayout commentLayout;
    private FrameLayout loveLayout;
    private FrameLayout giftLayout;
    private FrameLayout shareLayout;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView introductionText;
    private TextView playCountText;
    private TextView accumulateCountText;
    private TextView timeText;
    private TextView commentCountText;
    private TextView commentCountButtonText;
    private RelativeLayout rootLayout;
    private RelativeLayout avatarLayout;
    private EmptyView commentEmptyView;

    /**
     * Comment page to request next; 1 means the result replaces the adapter's data, and any higher
     * value appends to it.
     */
    private int page = 1;

    /**
     * Both ids travel as int extras; a videoId of 0 makes initViews skip loading the video and its
     * comments.
     */
    public static void start(Activity activity, int videoId, int userId){
        Intent intent = new Intent(activity, GoddessVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    /**
     * Overrides the base hook with an empty body, so nothing runs here for this screen.
     */
    @Override
    protected void setPortrait() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Views must be bound by setupSwipeListener before the adapters and listeners below use them.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Despite its name, this looks up every view field by id and shows the option button with
        // this activity as its click listener.
        setupSwipeListener();
        // Puts the page-level empty view into an initial state before any load has finished;
        // loadVideo hides it on success or sets state 0 on error.
        emptyView.setState(1);

        commentEmptyView.setDatas(getString(R.string.get_sf));
        commentRecycler.setEmptyView(commentEmptyView);
        // Nested scrolling is turned off for both lists.
        videosRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setNestedScrollingEnabled(false);
        videoAdapter = new GoddessVideoAdapter(videosRecycler);
        commentAdapter = new GoddessCommentAdapter(commentRecycler);
        videosRecycler.setAdapter(videoAdapter);
        commentRecycler.setAdapter(commentAdapter);

        emptyView.setOnErrorRetryListener(this);
        loveLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // The first-start listener raises the play count on the server once playback first begins,
        // not when the video merely loads.
        player.init().setupControls();
        player.setOnFirstStartListener(new IjkPlayerView.OnFirstStartListener() {
            @Override
            public void onFirstStart() {
                updatePlayCount();
            }
        });
        commentRecycler.setOnLoadListener(this);

        setAdapterListeners();
    }

    private void setupSwipeListener() {
        commentCountText = getView2(R.id.tv_comment_count);
        nameText = getView2(R.id.tv_name);
        introductionText = getView2(R.id.tv_introduction);
        playCountText = getView2(R.id.tv_play_count);
        accumulateCountText = getView2(R.id.tv_accumulate_count);
        timeText = getView2(R.id.tv_time);
        commentCountButtonText = getView2(R.id.tv_comment_count2);
        shareLayout = getView2(R.id.fl_share);
        giftLayout = getView2(R.id.fl_gift);
        loveLayout = getView2(R.id.fl_love);
        avatarImage = getView2(R.id.iv_avatar);
        videosRecycler = getView2(R.id.rv_videos);
        commentRecycler = getView2(R.id.rv_comment);
        rootLayout = getView2(R.id.rl);
        player = getView2(R.id.ijk_player);
        commentEmptyView = getView2(R.id.ev_comment);
        commentLayout = getView2(R.id.ll_comment);
        avatarLayout = getView2(R.id.rl_avatar);
        emptyView = getView2(R.id.tv_empty);
        optionView.setVisibility(View.VISIBLE);
        optionView.setOnClickListener(this);
    }

    /**
     * Called again by the video list click handler, so it must stay rerunnable: page goes back to
     * 1 so the new video's comments replace the old ones. Example: start(activity, 0, 42) loads
     * only the user's video list and computes isOwner by comparing the current user id with "42".
     */
    @Override
    protected void initViews() {
        page = 1;
        int userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        int videoId = getIntent().getIntExtra(EXTRA_VIDEO_ID, 0);
        // The uploader's video list is reloaded with the user id from the intent, even when only
        // the video changed.
        loadVideos(userId);
        if(videoId != 0){
            loadVideo(videoId);
            loadComments(videoId);
        }

        isOwner = AppGlobals.currentUser.getId().equals(userId + "");
        showPopupMenu(isOwner);
    }

    /**
     * A video tap shows the loading dialog, which loadVideo's callbacks dismiss, resets the
     * player, stores the tapped id as the new extra and reloads through initViews.
     */
    private void setAdapterListeners() {
        videoAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                showLoadingDialog();
                player.reset();
                getIntent().putExtra(EXTRA_VIDEO_ID, videoAdapter.getItem(position).getId());
                initViews();
            }
        });
        // Child clicks in a comment row open the commenter's profile and do nothing when the
        // comment has no user.
        commentAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                User commentUser = commentAdapter.getItem(position).getUser();
                if(commentUser != null){
                    UserActivity.start(GoddessVideoActivity.this, commentUser.getId(), commentUser.getAvatar(), commentUser.getNickname(), childView);
                }
            }
        });
    }

    /**
     * Requests the page held in the page field, so callers set page first. Each comment whose gift
     * field is non-empty has that JSON string parsed with Gson into a GoddessGift before display.
     * Example: after onLoadMore raises page from 1 to 2, the second page is appended; after
     * sendComment resets page to 1, the list is replaced.
     */
    private void loadComments(int videoId) {
        ErrorSubscriber<MetaData<List<GoddessComment>, Page>> subscriber = new ErrorSubscriber<MetaData<List<GoddessComment>, Page>>() {
            @Override
            public void onNext(MetaData<List<GoddessComment>, Page> data) {
                List<GoddessComment> comments = data.getData();
                for (GoddessComment comment : comments) {
                    if(!TextUtils.isEmpty(comment.getGift()))
                        comment.setGoddessGift(new Gson().fromJson(comment.getGift(), GoddessGift.class));
                }
                if(page == 1){
                    commentAdapter.setData(comments);
                }else{
                    commentAdapter.addAllLast(comments);
                }
                // Passes the server's pagination to the recycler, which presumably uses it to
                // decide whether to call onLoadMore again.
                commentRecycler.setPageEntity(data.getMeta().getPagination());
            }
        };
        ApiClient.getInstance().getGoddessComments(videoId, page).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Fetches the uploader's videos within the contest identified by AppGlobals.goddessActivityId
     * and replaces the adapter's list.
     */
    private void loadVideos(int userId) {
        ErrorSubscriber<List<UserVideo>> subscriber = new ErrorSubscriber<List<UserVideo>>() {
            @Override
            public void onNext(List<UserVideo> data) {
                videoAdapter.setDatas(data);
            }
        };
        ApiClient.getInstance().getUserVideoList(AppGlobals.goddessActivityId, userId).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Success stores the video, fills the text views, hides the empty view, ends the loading
     * dialog, loads a thumbnail and hands the video URL to the player; failure ends the dialog and
     * switches the empty view to its error state so onRetry can run.
     */
    private void loadVideo(int videoId) {
        ErrorSubscriber<UserVideo> subscriber = new ErrorSubscriber<UserVideo>() {
            @Override
            public void onNext(UserVideo data) {
                video = data;
                bindVideoInfo();
                emptyView.setVisibility(View.GONE);
                dismissLoadingDialog();
                // The thumbnail comes from the video URL with a fixed suffix appended, drawn into
                // the player's thumbView.
                ImageLoader.load(GoddessVideoActivity.this, video.getVideo() + "?vframe/jpg/offset/0.1", player.thumbView);
                player.setVideoPath(video.getVideo());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoadingDialog();
                emptyView.setState(0);
            }
        };
        ApiClient.getInstance().getUserVideo(videoId).subscribe(subscriber);
        addSubscription(subscriber);
    }


    /**
     * Uses the video field, so it depends on loadVideo having succeeded before playback starts;
     * the server's returned count overwrites the local one and the label.
     */
    private void updatePlayCount() {
        ErrorSubscriber<UserVideo> subscriber = new ErrorSubscriber<UserVideo>() {
            @Override
            public void onNext(UserVideo data) {
                video.setPlay_count(data.getPlay_count());
                playCountText.setText(video.getPlay_count()+"");
            }
        };
        ApiClient.getInstance().incrementVideoPlayCount(video.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Does nothing while video is null.
     */
    private void bindVideoInfo() {
        if(video != null){
            introductionText.setText(getString(R.string.video_introduction, video.getDescription()));
            playCountText.setText(video.getPlay_count()+"");
            accumulateCountText.setText(video.getTotal_integration()+"");
            timeText.setText(DateUtils2.timeAgoFromString(video.getCreated_at()));

            int comment_count = video.getComment_count();
            // Zero comments shows the plain comment label and the no-comment text; otherwise both
            // labels are formatted with the count, e.g. 5 goes into both fill_comment and
            // fill_all_comment.
            if(comment_count == 0){
                commentCountButtonText.setText(R.string.comment);
                commentCountText.setText(R.string.no_comment);
            }else{
                commentCountText.setText(getString(R.string.fill_comment, comment_count));
                commentCountButtonText.setText(getString(R.string.fill_all_comment, comment_count));
            }

            User user = video.getUser();
            if(user != null){
                ImageLoader.loadCircle(this, user.getThumAvatar(), avatarImage);
                nameText.setText(user.getNickname());
            }
            // The like button is shown selected whenever the video carries a like object.
            loveLayout.setSelected(video.getLike() != null);
        }
    }


    /**
     * Dispatches by view id for the buttons registered in initToolbar and setupSwipeListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment:
                showCommentInput();
                break;
            // The option button calls hidePopupMenu, which in turn calls the popup's
            // showAsDropDown.
            case R.id.iv_option:
                hidePopupMenu();
                break;
            case R.id.fl_love:
                likeVideo();
                break;
            case R.id.fl_gift:
                showGiftDialog();
                break;
            case R.id.rl_avatar:
                openUploaderProfile();
                break;
            case R.id.fl_share:
                shareVideo();
                break;
        }
    }
    
    /**
     * The popup holds a single item, so position is ignored and the owner flag alone picks delete
     * or report.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        if(isOwner){
            showDeleteDialog();
        }else{
            showReportDialog();
        }
    }

    /**
     * The dialog and its listener are created once and reused; any selection runs
     * onReportConfirmed.
     */
    private void showReportDialog() {
        if(reportDialog == null){
            reportDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_report))
                    .setIconResId(R.drawable.ic_report);
            reportDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                @Override
                public void onSelect(String title) {
                    onReportConfirmed();
                }
            });
        }
        reportDialog.show(getSupportFragmentManager(), "reportResume");
    }

    private void onReportConfirmed() {

    }

    /**
     * Created once like the report dialog; any selection deletes the current video.
     */
    private void showDeleteDialog() {
        if(deleteDialog == null){
            deleteDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_delete))
                    .setIconResId(R.drawable.ic_delete);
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
     * On success shows a toast and closes the activity.
     */
    private void deleteVideo() {
        if(video == null){
            return;
        }
        ErrorSubscriber<Object> subscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object data) {
                showToastRes(R.string.delete_success);
                finish();
            }
        };
        ApiClient.getInstance().deleteVideo(video.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * The list always holds one entry, delete for the owner and report for others, anchored to the
     * option button.
     */
    private void showPopupMenu(boolean isOwner) {
        List<String> list = new ArrayList<>();
        list.add(isOwner ? getString(R.string.delete) : getString(R.string.report));
        popupMenu = PopupBuilder.create(this).setAnchor(optionView).setContentLayout(R.layout.dialog_popupwindow)
                .setItemLayout(R.layout.item_popup_extra).setMode(4)
                .setWidth(DensityUtil.dp2px(this, 100.0F)).setBackgroundColor(Color.parseColor("#44000000"))
                .setItems(list).setRightMargin(DensityUtil.dp2px(this, 22.0F)).show();
        popupMenu.setListener(this);
    }

    private void hidePopupMenu() {
        if(popupMenu != null){
            popupMenu.showAsDropDown();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.goddess_yeba_megagame);
    }

    /**
     * The share dialog is created once and given this activity as its dismiss callback, so closing
     * it triggers onDismiss. The message is formatted with the uploader's nickname, and the link
     * and cover come from the video.
     */
    private void shareVideo() {
        if(video == null){
            return;
        }
        if(shareDialog == null){
            shareDialog = new ShareDialog();
            shareDialog.setDismissCallback(this);
        }
        String shareTitle = getString(R.string.she_uploaded_goddess);
        String shareMessage = getString(R.string.goddess_share_msg, video.getUser().getNickname());
        shareDialog.shareLink(this, shareMessage, shareTitle, video.getShare_url(), video.getCover());
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    /**
     * The avatar view is passed along with the user's id, avatar and nickname.
     */
    private void openUploaderProfile() {
        if(video != null){
            User user = video.getUser();
            if(user != null){
                UserActivity.start(this, user.getId(), user.getAvatar(), user.getNickname(), avatarImage);
            }
        }
    }

    /**
     * The dialog is reused, but its target is set on every call so it always points at the current
     * video and uploader.
     */
    private void showGiftDialog() {
        if(video == null){
            return;
        }
        if(giftDialog == null){
            giftDialog = new SendGiftDialog();
        }
        giftDialog.setTarget(video.getId(), video.getUser().getNickname());
        giftDialog.show(getSupportFragmentManager(), "sendGift");
    }

    /**
     * A video that already has a like only shows a toast; otherwise the like request is sent and
     * the button is selected once it succeeds.
     */
    private void likeVideo() {
        if(video == null){
            return;
        }
        if(video.getLike() != null){
            showToastRes(R.string.give_liked);
        }else {
            ErrorSubscriber<ResponseBody> subscriber = new ErrorSubscriber<ResponseBody>() {
                @Override
                public void onNext(ResponseBody data) {
                    loveLayout.setSelected(true);//点赞
                }
            };
            ApiClient.getInstance().likeVideo(video.getId()).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_g_videdo;
    }

    /**
     * Reads the trimmed text from the input view when the editor action fires. After the server
     * accepts the comment, page is reset to 1 and comments are reloaded, so the list is replaced
     * rather than appended.
     */
    private void sendComment(TextView targetView) {
        ErrorSubscriber<GoddessComment> subscriber = new ErrorSubscriber<GoddessComment>() {
            @Override
            public void onNext(GoddessComment data) {
                showToastRes(R.string.comment_succeed);
                page = 1;
                loadComments(video.getId());
            }
        };
        ApiClient.getInstance().commentVideo(video.getId(), targetView.getText().toString().trim()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Users cannot comment on their own video: the current user id is compared as a string with
     * the video's user id. A new InputDialog is built on each call and dismisses itself after
     * sending.
     */
    private void showCommentInput() {
        if(video == null){
            return;
        }
        if(AppGlobals.currentUser.getId().equals(video.getUser_id() + "")){
            showToastRes(R.string.not_comment_yourself);
        }else{
            InputDialog inputDialog = new InputDialog();
            inputDialog.setListener(new InputDialog.OnInputActionListener() {
                @Override
                public void onEditorAction2(BaseBottomDialog dialog, TextView targetView, int actionId, KeyEvent event) {
                    sendComment(targetView);
                    dialog.dismiss();
                }
            });
            inputDialog.show(getSupportFragmentManager(), "input");
        }
    }

    //适配
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lets the player adjust its layout to the new configuration.
        super.onConfigurationChanged(newConfig);
        player.configurationChanged(newConfig);
    }

    /**
     * In landscape, back switches the screen to portrait instead of leaving; only in portrait does
     * it finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (ScreenUtils.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.onDestroy();
    }

    /**
     * Moves to the next page before loading, so loadComments appends the results.
     */
    @Override
    public void onLoadMore() {
        page ++;
        loadComments(video.getId());
    }

    @Override
    public void onRetry() {
        // The video may not have loaded yet, so retry with the id from the intent
        loadVideo(getIntent().getIntExtra(EXTRA_VIDEO_ID, 0));
    }

    /**
     * Runs when the share dialog closes and reports a share for the current video; the response is
     * ignored.
     */
    @Override
    public void onDismiss() {
        ErrorSubscriber<ResponseBody> subscriber = new ErrorSubscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody data) {

            }
        };
        ApiClient.getInstance().shareVideo(video.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * While the popup menu is showing, any touch only dismisses it and is not passed on to the
     * views, so one tap outside closes the menu without triggering anything under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean parent;
        if(popupMenu != null && popupMenu.isShowing()){
            popupMenu.dismiss();
            parent = false;
        }else{
            parent = super.dispatchTouchEvent(ev);
        }
        return parent;
    }

}
