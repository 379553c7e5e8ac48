/*
 * Shows one night-talk post (a Yehua) in full: author, text with emoticons, images or a video,
 * place and distance, likers, and a paged comment list, with an input menu for posting comments
 * and replies. A caller opens it through launch with a full post or launchById with only an id.
 * getLayoutId reads those extras; initToolbar wires views, adapters and keyboard callbacks;
 * initViews binds what the extras hold and then requests the likers, the full detail (which
 * rebinds the header) and the first comment page. The fields yehua, liked, page and replyPosition
 * are shared across these asynchronous callbacks. Like, comment and delete actions change the UI
 * locally and post EventBus events carrying the post id.
 */
package com.telvinia.yeba.module.yehua.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.NineGridlayout;
import com.telvinia.yeba.customView.LinearDividerDecoration;
import com.telvinia.yeba.customView.PhotoGridAdapter;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.dialog.CommentPopup;
import com.telvinia.yeba.dialog.OccupyPopup;
import com.telvinia.yeba.dialog.ShareDialog;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.yehua.adapter.AvatarPicAdapter;
import com.telvinia.yeba.module.yehua.adapter.YehuaCommentAdapter;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryChatroomMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryYehuaMenu;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.gsonbean.YehuaComment;
import com.obdanex.yebabase.bean.params.StatusMessage;
import com.obdanex.yebabase.bean.params.StatusText;
import com.obdanex.yebabase.bean.params.YehuaResult;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.KeyboardLayout;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, list, popup, input-menu, empty-view, keyboard and load-more callbacks
 * itself, so every listener registered in initToolbar, onClick and the adapters calls back into
 * this one instance.
 */
public class YehuaDetailActivity extends BaseActivity implements View.OnClickListener, BGAOnItemChildClickListener, BGAOnRVItemClickListener,
        CommentPopup.ActionListener, OccupyPopup.OnItemSelectListener, EaseChatPrimaryChatroomMenu.ChatroomExtentItemListener, EmptyView.OnErrorRetryListener, KeyboardLayout.OnKbdStateListener
        , LoadRecyclerView.OnLoadListener {

    /**
     * Intent extra keys shared by the two launch helpers and getLayoutId; changing one key without
     * the others loses the extra.
     */
    private final static String EXTRA_YEHUA_ITEM = "yehuaItem";
    private final static String EXTRA_IS_LIKE = "isLike";

    private TextView tvAddress;
    private TextView tvAge;
    private TextView tvContent;
    private TextView tvDate;
    private TextView tvComment;
    private TextView tvLike;
    private TextView tvName;
    private ImageView ivAvatar;
    private ImageView ivLike;
    private NineGridlayout nineGridLayout;
    private TextView tvDistance;
    private RecyclerView rvPraise;
    private TextView tvLikeNum;
    private RelativeLayout rlCover;

    private AvatarPicAdapter praiseAdapter;
    /**
     * May hold only an id (from launchById) until the detail request replaces it; methods that
     * need user data check getUser_id() first.
     */
    private Yehua yehua;
    /**
     * Whether the current user has liked the post. It starts from the intent extra, or false if
     * absent, and is overwritten by the detail response's meta result.
     */
    private boolean liked;
    private YehuaCommentAdapter commentAdapter;
    private EaseChatInputMenu inputMenu;
    private EaseChatPrimaryYehuaMenu primaryMenu;
    /**
     * Stays false until the post's user_id is known, so the owner menu can only be right after
     * bindable data arrives.
     */
    private boolean isOwnYehua;
    private CommentPopup commentMenuPopup;
    private OccupyPopup itemListPopup;
    /**
     * 1-based comment page used by loadComments; onLoadMore raises it and a failed load of a page
     * above 1 lowers it again.
     */
    private int page = 1;
    /**
     * Adapter position of the comment being replied to, or -1 for a top-level comment; onSendText
     * reads it and resets it to -1.
     */
    private int replyPosition = -1;
    private ChooseDialog2 confirmDialog;
    private ShareDialog shareDialog;
    /**
     * Ensures the extend menu is sized to the keyboard height once per screen, either at setup
     * from a saved height or on the first keyboard show.
     */
    private boolean keyboardHeightSet;

    private final static AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Overshoot tension 4 makes the like icon's scale pass 1 before settling.
     */
    private final static OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * Passes the whole post and its like state, so the header can be bound before any request
     * returns.
     */
    public static void launch(Activity context, Yehua yehua, boolean liked) {
        Intent intent = new Intent(context, YehuaDetailActivity.class);
        intent.putExtra(EXTRA_YEHUA_ITEM, yehua);
        intent.putExtra(EXTRA_IS_LIKE, liked);
        context.startActivity(intent);
    }

    /**
     * Only the id is set, so user_id is null and bindYehua shows nothing until the detail request
     * fills the post. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
     */
    public static void launchById(Context context, String yehuaId) {
        Intent intent = new Intent(context, YehuaDetailActivity.class);
        Yehua yehua = new Yehua();
        yehua.setId(yehuaId);
        intent.putExtra(EXTRA_YEHUA_ITEM, yehua);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The extras are read here because initViews dereferences yehua and must see it already
        // set.
        yehua = getIntent().getParcelableExtra(EXTRA_YEHUA_ITEM);
        liked = getIntent().getBooleanExtra(EXTRA_IS_LIKE, false);
        return R.layout.activity_yehua_detail;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        commentMenuPopup = new CommentPopup(this);
        commentMenuPopup.setListener(this);
        // The custom yehua primary menu must be set on the input menu before init, which builds
        // the menu from it.
        inputMenu = getView2(R.id.input_menu);
        rlCover = getView2(R.id.rl_cover);
        primaryMenu = new EaseChatPrimaryYehuaMenu(this);
        primaryMenu.setChatroomExtentItemListener(this);
        inputMenu.setCustomPrimaryMenu(primaryMenu);
        inputMenu.init(null);
        ((KeyboardLayout) getView2(R.id.keyboardlayout)).setOnkbdStateListener(this);

        // The comment list uses the empty view for both the no-data and the error-retry states;
        // retry calls onRetry.
        recyclerView = getView2(R.id.rv);
        emptyView = getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        emptyView.setDatas(getString(R.string.get_sf), R.drawable.ic_noattention);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new DividerDecoration.Builder(recyclerView)
                .height(8).setDrawable(R.drawable.diver_marginleft15_cellbg_50).build();
        commentAdapter = new YehuaCommentAdapter(recyclerView, this);
        recyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnRVItemClickListener(this);
        commentAdapter.setOnItemChildClickListener(this);
        recyclerView.setOnLoadListener(this);
        // Tapping the list collapses the inner extend panel if it is open, otherwise hides the
        // keyboard. Returning false lets the list still scroll and receive the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //选择其他菜单时,内敛键盘也要隐藏
                if (inputMenu.getInnearVisibile()) {
                    inputMenu.hideExtendMenuContainer();
                } else {
                    hideKeyboard2();
                }
                return false;
            }
        });

        tvAddress = getView2(R.id.tv_address);
        tvAge = getView2(R.id.tv_age);
        tvContent = getView2(R.id.tv_content);
        tvDate = getView2(R.id.tv_date);
        tvComment = getView2(R.id.tv_comment);
        tvDistance = getView2(R.id.tv_distance);
        tvLike = getView2(R.id.tv_like);
        tvLikeNum = getView2(R.id.tv_like_num);
        tvName = getView2(R.id.tv_name);
        ivAvatar = getView2(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        ivLike = getView2(R.id.iv_like);
        nineGridLayout = getView2(R.id.nineGridLayout);
        rvPraise = getView2(R.id.rv_praise);

        tvDistance.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        rvPraise.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A transparent 10dp divider only adds spacing between liker avatars.
        LinearDividerDecoration colorDecoration = new LinearDividerDecoration(this, 0, new ColorDrawable(0x00000000));
        colorDecoration.setDividerSize(DensityUtil.dp2px(this, 10));
        rvPraise.addItemDecoration(colorDecoration);
        praiseAdapter = new AvatarPicAdapter(rvPraise, this);
        // praiseList is a field initialised at declaration, so it already exists here; the likers
        // request later appends into it through the adapter.
        praiseAdapter.setDatas(praiseList);
        rvPraise.setAdapter(praiseAdapter);
        praiseAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View v, int position) {
                // Opens the profile of the tapped liker, using the adapter's current data at that
                // position.
                User user = praiseAdapter.getDatas().get(position).getData();
                UserActivity.start(YehuaDetailActivity.this, user.getId(), user.getThumAvatar(), user.getNickname(), v);
            }
        });


        ivLike.setOnClickListener(this);

        //已保存键盘高度时直接设置扩展菜单高度
        if (AppGlobals.keyboardHeight > 0) {
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            keyboardHeightSet = true;
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.yehua_detail);
    }

    @Override
    protected void initViews() {
        // Binds whatever the intent supplied; for a launchById post both calls do nothing because
        // user_id is still null.
        updateOwnerState();
        bindYehua();
        //加载赞列表
        ErrorSubscriber<List<NewResponse<User>>> praisesSubscriber = new ErrorSubscriber<List<NewResponse<User>>>() {
            @Override
            public void onNext(List<NewResponse<User>> newResponses) {
                onPraisesLoaded(newResponses);
            }

            public void onPraisesLoaded(List<NewResponse<User>> newResponses) {
                praiseAdapter.addMoreDatas(newResponses);
            }
        };
        // The likers list is loaded independently of the detail request and only appended to the
        // adapter.
        ApiClient.getInstance().listNighttalkLikeUsers(yehua.getId()).subscribe(praisesSubscriber);
        addSubscription(praisesSubscriber);
        //加载详细数据(会影响赞)
        ErrorSubscriber<MetaData<Yehua, OneResultResponse>> detailSubscriber = new ErrorSubscriber<MetaData<Yehua, OneResultResponse>>() {
            @Override
            public void onNext(MetaData<Yehua, OneResultResponse> response) {
                onDetailLoaded(response);
            }

            public void onDetailLoaded(MetaData<Yehua, OneResultResponse> response) {
                // Replaces the intent copy of the post with the server's version and takes the
                // like state from the response meta, then rebinds the header and owner state with
                // it.
                yehua = response.getData();
                liked = response.getMeta().isResult();
                bindYehua();
                updateOwnerState();
            }

            @Override
            public void handleApiError(APIError error) {
                super.handleApiError(error);
                // API error code 20401 closes the screen after the base handling has run.
                if (error.getCode() == 20401) {
                    finish();
                }
            }
        };
        ApiClient.getInstance().getYehuaDetail(yehua.getId()).subscribe(detailSubscriber);
        addSubscription(detailSubscriber);
        //加载评论列表
        loadComments();
    }

    /**
     * Needs AppGlobals.currentUser to be set. The option button is shown and wired only once the
     * author id is known; its clicks reach onClick.
     */
    private void updateOwnerState() {
        if (yehua.getUser_id() != null) {
            isOwnYehua = yehua.getUser_id().equals(AppGlobals.currentUser.getId());
            optionView.setVisibility(View.VISIBLE);
            optionView.setOnClickListener(this);
        }
    }

    /**
     * Does nothing while user_id is null. Anonymous posts get a placeholder avatar and no age
     * badge; otherwise the author's avatar, nickname and age are shown when the user object is
     * present.
     */
    private void bindYehua() {
        if (yehua.getUser_id() != null) {
            User user = yehua.getUser();
            if (yehua.isAnonymous()) {
                ImageLoader.loadCircle(this, R.drawable.ic_annoyons_head, ivAvatar);
                tvName.setText(R.string.user_anonymity);
                tvAge.setVisibility(View.GONE);
            } else if (user != null) {
                ImageLoader.loadCircle(this, yehua.getUser().getThumAvatar(), ivAvatar, R.drawable.nopic_circle);
                tvName.setText(yehua.getUser().getNickname());
                tvAge.setVisibility(View.VISIBLE);
                tvAge.setText(DateUtils2.getAgeYears(user.getBirthday()));
                // The age badge is selected for any gender value other than 1.
                tvAge.setSelected(user.getGender() != 1);
            }

            // A post without an id shows the publishing placeholder text instead of a relative
            // time.
            tvDate.setText(yehua.getId() == null ? getString(R.string.publicing_elli) : DateUtils2.timeAgoFromString(yehua.getCreated_at()));
            Spannable span = EaseSmileUtils.getSmiledText(this, yehua.getContent());
            tvContent.setText(span, TextView.BufferType.SPANNABLE);

            // dislay address
            if (TextUtils.isEmpty(yehua.getAddress())) {
                tvAddress.setVisibility(View.GONE);
                tvDistance.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvDistance.setVisibility(View.VISIBLE);
                tvAddress.setText(yehua.getAddress());
                // Distance is computed from the post's latitude and longitude and formatted for
                // display.
                double distance = DoubleResult.calucateDisatance(yehua.getLat(), yehua.getLng());
                tvDistance.setText(StringUtils.formatDistance(distance));
            }

            // Address and distance are clickable only when bar_id is non-null and not "0"; their
            // clicks open the bar detail page in onClick.
            tvAddress.setEnabled(yehua.getBar_id() == null || "0".equals(yehua.getBar_id()) ? false : true);
            tvDistance.setEnabled(yehua.getBar_id() == null || "0".equals(yehua.getBar_id()) ? false : true);
            tvComment.setText(yehua.getComment_count() + "");
            ivLike.setImageResource(liked ? R.drawable.ic_like_select : R.drawable.ic_like_normal);
            tvLike.setText(yehua.getLike_count() + "");
            tvLikeNum.setText(getString(R.string.fill_like_num, yehua.getLike_count()));

            //更新图片
            final int count = yehua.getImages() == null ? 0 : yehua.getImages().size();
            if (count > 0) {
                //有图片
                rlCover.setVisibility(View.VISIBLE);
                nineGridLayout.setVisibility(View.VISIBLE);
                // A new adapter and click listener are set on every bind, so a rebind after the
                // detail request replaces the earlier ones.
                PhotoGridAdapter adapter = new PhotoGridAdapter(this, yehua.getImages(), false);
                nineGridLayout.setAdapter(adapter);
                nineGridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int index) {
                        // With more than three images, tapping the third cell (index 2) of a post
                        // that has an id opens this screen again for the same post; any other tap
                        // opens the photo viewer. Example: 5 images, tap index 2 relaunches, tap
                        // index 1 opens the viewer at 1; with exactly 3 images index 2 opens the
                        // viewer.
                        if (index == 2 && yehua.getId() != null && count > 3) {
                            launch(YehuaDetailActivity.this, yehua, liked);
                        } else {
                            // Wraps each image URL in a NewPhoto, rebuilt on every tap, for the
                            // viewer's list.
                            ArrayList<NewPhoto> photos = new ArrayList<>();
                            for (String photoUrl : yehua.getImages()) {
                                NewPhoto photo = new NewPhoto();
                                photo.setPhoto(photoUrl);
                                photos.add(photo);
                            }
                            PhotoViewActivity.start(YehuaDetailActivity.this, photos, index, view, yehua.getUser_id());
                        }
                    }
                });
            } else {
                nineGridLayout.setVisibility(View.GONE);
                rlCover.setVisibility(View.GONE);
                // The video area is checked only when there are no images; the cover is shown
                // again if a video URL exists.
                View rlVideo = getView2(R.id.rl_video);
                if (!TextUtils.isEmpty(yehua.getVideo())) {
                    rlCover.setVisibility(View.VISIBLE);
                    rlVideo.setVisibility(View.VISIBLE);
                    rlVideo.setOnClickListener(this);
                    ImageLoader.load(this, yehua.getVideoThum(), getView2(R.id.iv_video));
                } else {
                    rlVideo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // Uses the current value of page: page 1 replaces the list and later pages append, and the
        // pagination meta tells the list whether more can load.
        ErrorSubscriber<MetaData<List<NewResponse<YehuaComment>>, Page>> commentsSubscriber = new ErrorSubscriber<MetaData<List<NewResponse<YehuaComment>>, Page>>(recyclerView) {
            @Override
            public void onNext(MetaData<List<NewResponse<YehuaComment>>, Page> metaData) {
                onCommentsLoaded(metaData);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment from onLoadMore so the next load asks for the same page
                // again. Example: loading page 3 fails, page returns to 2, and the next onLoadMore
                // requests 3. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void onCommentsLoaded(MetaData<List<NewResponse<YehuaComment>>, Page> metaData) {
                if (page == 1) {
                    commentAdapter.setData(metaData.getData());
                } else {
                    commentAdapter.addAllLast(metaData.getData());
                }
                Page.PageEntity pageEntity = metaData.getMeta().getPagination();
                recyclerView.setPageEntity(pageEntity);
            }
        };
        ApiClient.getInstance().getCommentPage(yehua.getId(), page).subscribe(commentsSubscriber);
        addSubscription(commentsSubscriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar: //打开用户资料
                // Anonymous posts ignore avatar taps, so the author's identity is not opened.
                if (!yehua.isAnonymous()) {
                    User user = yehua.getUser();
                    UserActivity.start(this, yehua.getUser_id(), user.getThumAvatar(), user.getNickname(), v);
                }
                break;
            case R.id.iv_option: //打开夜话菜单
                // The popup is built once and cached, so its items reflect isOwnYehua and
                // anonymity at the first tap. The owner gets delete; others get report plus
                // blacklist unless the post is anonymous. Item positions must match the cases in
                // onItemSelected.
                if (itemListPopup == null) {
                    List<Item> items = new ArrayList<>();
                    if (isOwnYehua) {
                        items.add(new Item(R.drawable.ic_deletel, getString(R.string.delete)));
                    } else {
                        items.add(new Item(R.drawable.ic_user_report, getString(R.string.report)));
                        if (!yehua.isAnonymous()) {
                            items.add(new Item(R.drawable.ic_user_shield, getString(R.string.put_blacklist)));
                        }
                    }
                    itemListPopup = new OccupyPopup(v);
                    itemListPopup.setItems(items);
                    itemListPopup.setOnItemSelectListener(this);
                }
                // Shown 10dp from the corner, level with the bottom of the tapped view.
                itemListPopup.showAtCorner(DensityUtil.dp2px(this, 10), v.getBottom());
                break;
            case R.id.tv_address:
            case R.id.tv_distance:
                // The bar page receives a BarInfo holding only the id.
                BarInfo bar = new BarInfo();
                bar.setId(yehua.getBar_id());
                BarDetailActivity.start(this, bar);
                break;
            case R.id.rl_video:
                if (yehua != null) {
                    VideoPlayerActivity.start(this, yehua.getVideo());
                }
                break;
            case R.id.iv_like:
                // A like is sent only once per screen; a liked post ignores further taps.
                if (!liked) {
                    likeYehua();
                }
                break;
        }
    }

    /**
     * 点赞
     */
    private void likeYehua() {
        // The like count, liker list and icon animation are updated before the request is made;
        // onNext does nothing with the result.
        liked = true;
        yehua.addLikeCount();
        tvLike.setText(yehua.getLike_count() + "");
        tvLikeNum.setText(getString(R.string.fill_like_num, yehua.getLike_count()));
        praiseAdapter.addEmptyItem();
        animateLike();
        // StatusMessage carries true and the post id, announcing the like to EventBus subscribers.
        EventBus.getDefault().post(new StatusMessage(true, yehua.getId()));

        ErrorSubscriber<Object> likeSubscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }
        };
        ApiClient.getInstance().likeYehua(yehua.getId()).subscribe(likeSubscriber);
        addSubscription(likeSubscriber);
    }

    private void animateLike() {
        // Plays a 300ms accelerating full rotation first, then scaleX and scaleY from 0.2 to 1
        // together for 300ms with overshoot, about 600ms in all.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(ivLike, "rotation", 0f, 360f);
        bgScaleXAnim.setDuration(300);
        bgScaleXAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.2f, 1f);
        bgScaleYAnim.setDuration(300);
        bgScaleYAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.2f, 1f);
        bgAlphaAnim.setDuration(300);
        bgAlphaAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);

        // The selected icon is swapped in when the scale phase starts, so it appears mid-animation
        // rather than at the tap.
        bgAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivLike.setImageResource(R.drawable.ic_like_select);
            }
        });

        animatorSet.play(bgScaleYAnim).with(bgAlphaAnim).after(bgScaleXAnim);
        animatorSet.start();
    }

    /**
     * Keeps the header count and the adapter's count display in step after a comment is posted.
     */
    public void onCommentAdded() {
        yehua.addCommentCount();
        tvComment.setText(yehua.getComment_count() + "");
        commentAdapter.updateCommentCount();
    }

    /**
     * Counterpart of onCommentAdded after a comment is deleted.
     */
    public void onCommentRemoved() {
        yehua.deleteCommentCount();
        tvComment.setText(yehua.getComment_count() + "");
        commentAdapter.updateCommentCount();
    }

    @Override
    public void onReportComment(int position) {
    }

    /**
     * Records which comment is being replied to, for the reply id in onSendText and the scroll in
     * onKeyBoardShow, then puts an @ mention of its author into the input.
     */
    @Override
    public void onReplyCommentToPerson(int position) {
        replyPosition = position;
        YehuaComment comment = commentAdapter.getItem(position).getData();
        primaryMenu.atUser(comment.getUser(), true);
    }

    /**
     * The comment id is read from the adapter when the request is built, and the same position is
     * removed on success. The success posts StatusText with false and the post id.
     */
    @Override
    public void onDeleteComment(final int position) {
        ErrorSubscriber<Object> deleteCommentSubscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                commentAdapter.removeAt(position);
                onCommentRemoved();
                EventBus.getDefault().post(new StatusText(false, yehua.getId()));
            }
        };
        ApiClient.getInstance().deleteNighttalkComment(yehua.getId(), commentAdapter.getItem(position).getData().getId()).subscribe(deleteCommentSubscriber);
        addSubscription(deleteCommentSubscriber);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While either popup is showing, a touch only dismisses it and is not passed to the views
        // underneath.
        if (commentMenuPopup != null && commentMenuPopup.isShowing()) {
            commentMenuPopup.dismiss();
            return false;
        }
        if (itemListPopup != null && itemListPopup.isShowing()) {
            itemListPopup.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onKeyBoardShow(int keyboardHeight) {
        // Clears the input menu's edit-click flag that onKeyBoardHide checks.
        EaseChatInputMenu.onEtClick = false;
        if (replyPosition >= 0) {
            inputMenu.getChatExtendMenuContainer().setVisibility(View.VISIBLE);
            // After 200ms the list scrolls to the comment being replied to; replyPosition is
            // checked again because a send may have reset it to -1 in the meantime.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (replyPosition >= 0) {
                        recyclerView.scrollToPosition(replyPosition);
                    }
                }
            }, 200);

        }

        // Saves the height both globally and in preferences when none is stored or it changed.
        // Example: stored 0, keyboard 700, so 700 is saved; a later 700 saves nothing.
        if (AppGlobals.keyboardHeight == 0 || AppGlobals.keyboardHeight != keyboardHeight) {
            //没拿到键盘高度 或 键盘高度变化了
            LogUtils.log("changekeyboardheight");
            AppGlobals.keyboardHeight = keyboardHeight;
            AppPreferences.getInstance().setKeyboardHeight(AppGlobals.keyboardHeight);
        }
        // Sizes the extend menu to the keyboard only the first time per screen unless initToolbar
        // already did it.
        if (!keyboardHeightSet) {
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            keyboardHeightSet = true;
        }
        inputMenu.showChatExtendMenuContainer();
    }

    @Override
    public void onKeyBoardHide() {
        // The extend container is hidden only when the inner panel is not visible and the hide was
        // not caused by an edit-text click.
        if (!inputMenu.getInnearVisibile() && !EaseChatInputMenu.onEtClick) {
            inputMenu.hideChatExtendMenuContainer();
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View v, int position) {
        // Child clicks inside a comment open that commenter's profile.
        User user = commentAdapter.getItem(position).getData().getUser();
        UserActivity.start(this, user.getId(), user.getThumAvatar(), user.getNickname(), v);
    }

    @Override
    public void onLoadMore() {
        // Raises page before loading; loadComments rolls it back if the request fails.
        page++;
        loadComments();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View v, int position) {
        // Opens the comment action popup at the tapped row, passing its position and the
        // commenter's user id; report, reply and delete callbacks come back with that position.
        commentMenuPopup.showPopupForUser(v, position, commentAdapter.getItem(position).getData().getUser_id());
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the input menu reports it had nothing to collapse.
        if (inputMenu.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Collapses the extend menu and keyboard so they are not left open when the screen
        // returns.
        super.onPause();
        // 收起拓展菜单
        inputMenu.hideExtendMenuContainer();
        // 收起键盘
        inputMenu.getPrimaryMenu().hideKeyboard();
    }

    @Override
    public void onWantToAt() {

    }

    @Override
    public void onMagicChoose() {

    }

    @Override
    public void onSendText(String content, List<String> atUsers) {
        MobclickAgent.onEvent(this, "UMengAnalytics_NightTalk_Click_Comment");
        // Puts the primary menu into its sending state; completeSend later ends it with success or
        // failure.
        primaryMenu.sendTexting();
        ErrorSubscriber<YehuaComment> commentSubscriber = new ErrorSubscriber<YehuaComment>() {
            @Override
            public void onNext(YehuaComment comment) {
                onCommentPosted(comment);
            }

            // On success the new comment is inserted first, the row that used to be first (now
            // position 1) is refreshed, and the list scrolls to the top. Counts are then updated
            // and StatusText with true and the post id is posted.
            public void onCommentPosted(YehuaComment comment) {
                MobclickAgent.onEvent(YehuaDetailActivity.this, "UMengAnalytics_NightTalk_Click_CommentSucceed");
                showToastRes(R.string.comment_succeed);
                primaryMenu.completeSend(true);
                primaryMenu.hideKeyboard();
                NewResponse<YehuaComment> commentNewResponse = new NewResponse<>();
                commentNewResponse.setData(comment);
                commentAdapter.insertFirst(commentNewResponse);
                commentAdapter.notifyItemChanged(1);
                recyclerView.scrollToPosition(0);
                onCommentAdded();
                EventBus.getDefault().post(new StatusText(true, yehua.getId()));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                primaryMenu.completeSend(false);
            }
        };
        // The reply id is taken before replyPosition is reset, so the next send is top-level.
        // Example: replying at position 4 sends that comment's id; position -1 sends null.
        String replyId = replyPosition==-1?null:commentAdapter.getItem(replyPosition).getData().getId();
        replyPosition = -1;
        ApiClient.getInstance().commentNighttalk(yehua.getId(), content, replyId).subscribe(commentSubscriber);
        addSubscription(commentSubscriber);
    }

    @Override
    public void onRetry() {
        // Retries the current page without changing it.
        loadComments();
    }

    /**
     * Backing list for the liker adapter, filled by the likers request and by likes made here.
     */
    private List<NewResponse<User>> praiseList = new ArrayList<>();

    private void showShareDialog() {
        // Without a share URL a toast is shown and no dialog opens.
        if (TextUtils.isEmpty(yehua.getNighttalk_share_url())) {
            showToast("暂时无法分享夜话");
            return;
        }

        // One dialog instance is reused and given the current post each time it opens.
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
        }
        shareDialog.shareYehua(this, yehua);
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    @Override
    public void onItemSelected(int position) {
        // Positions follow the items built in onClick: for the owner 0 is delete; for others 0 is
        // report and 1 is blacklist.
        if (isOwnYehua) {
            switch (position) {
                case 0: //删除
                    // The confirm dialog is created once and keeps the title and listener set at
                    // creation, and blockUser reuses the same field.
                    if (confirmDialog == null) {
                        confirmDialog = new ChooseDialog2();
                        confirmDialog.setTitle(getString(R.string.confirm_to_delete));
                        confirmDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String password) {
                                showLoadingDialog();
                                ProgressSubscriber<Object> deleteSubscriber = new ProgressSubscriber<Object>(YehuaDetailActivity.this) {
                                    @Override
                                    public void onNext(Object o) {
                                        dismissLoadingDialog();
                                        showToastRes(R.string.delete_success);
                                        // Posts YehuaResult with false and the post id, then
                                        // closes the screen because the post no longer exists.
                                        EventBus.getDefault().post(new YehuaResult(false, yehua.getId()));
                                        finish();
                                    }
                                };
                                ApiClient.getInstance().deleteNighttalk(yehua.getId()).subscribe(deleteSubscriber);
                                addSubscription(deleteSubscriber);
                            }
                        });
                    }
                    confirmDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
                    break;

                // Share is reached only if position 1 is selected for the owner.
                case 1: //分享
                    showShareDialog();
                    break;
            }

        } else {
            switch (position) {
                case 0: //举报
                    openReward();
                    break;

                case 1: //拉黑
                    blockUser();
                    break;
            }
        }
    }

    /**
     * Opens RewardActivity for the author, passing the anonymous-user label, rightView and 1.
     */
    private void openReward() {
        //跳转到赞赏页面
        RewardActivity.startWithViewShot(this, yehua.getUser_id(), getString(R.string.anonymous_user), rightView, 1);
    }

    /**
     * Blacklists the post's author by user_id after confirmation; only a toast follows success and
     * the screen stays open.
     */
    private void blockUser() {
        if (confirmDialog == null) {
            confirmDialog = new ChooseDialog2();
            confirmDialog.setTitle(getString(R.string.confirm_to_blacklist));
            confirmDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String password) {
                    showLoadingDialog();
                    ProgressSubscriber<Object> blacklistSubscriber = new ProgressSubscriber<Object>(YehuaDetailActivity.this) {
                        @Override
                        public void onNext(Object o) {
                            dismissLoadingDialog();
                            showToastRes(R.string.blacklist_succeed);
                        }
                    };
                    ApiClient.getInstance().addToBlacklist(yehua.getUser_id()).subscribe(blacklistSubscriber);
                    addSubscription(blacklistSubscriber);
                }
            });
        }
        confirmDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }


}
