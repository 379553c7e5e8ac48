/*
 * Bottom dialog that lets the user pick a gift from a paged grid and send it to one target, with
 * the current yb balance shown. onStart sizes the window, shows the cached balance, fills the
 * pager from AppGlobals.giftList or fetches that list, and asks the server for a fresh balance.
 * The send button picks its request by type: 0 uses sendGift for a User, any other value uses
 * giftVideo. Each request's subscriber goes into one CompositeSubscription, which onDestroy
 * unsubscribes. initViews reads type, user, nickname and avatarUrl, so the fluent setters must run
 * before the views are built.
 */
package com.telvinia.yeba.dialog;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.telvinia.yeba.R;
import com.telvinia.yeba.module.gift.adapter.GiftPagerAdapter;
import com.telvinia.yeba.module.innear.overlay.GuideView2;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.GiftResult;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.YB;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.BackTouchListener;
import com.obdanex.yebabase.view.EmptyView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

/**
 * Listens for clicks on the close area, the recharge link and the send button, and for the empty
 * view's retry so a failed gift list fetch can run again.
 */
public class SendGiftDialog extends BaseBottomDialog implements View.OnClickListener, EmptyView.OnErrorRetryListener {

    /**
     * Index into AppGlobals.giftList of the first gift marked selected, or -1 when there is none;
     * it is set here only when the pager is first built from the cached list.
     */
    public int selectedGiftIndex = -1;
    private User user;
    /**
     * 0 targets the User from setUser or setUserInfo; any other value is passed to giftVideo as
     * the request type.
     */
    private int type;
    private String nickname;

    private TextView moneyView;
    private TextView descView;
    private ProgressBar progressBar;
    private FrameLayout sendLayout;

    private GiftPagerAdapter giftAdapter;
    private EmptyView emptyView;

    private CircleIndicator indicator;
    private ViewPager viewPager;

    private GuideView2 guideView;

    /**
     * Both send paths read its id, price and count without a null check, so a gift must be
     * assigned before the send button can be pressed.
     */
    public Gift gift;

    /**
     * Created on the first addSubscription call and dropped in onDestroy, so one object holds
     * every request started by this dialog.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private String avatarUrl;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Top gravity with the full screen size makes the window cover the whole screen; the dim
        // amount is applied by the second setAttributes call.
        params.gravity = Gravity.TOP;
        params.width = AppGlobals.screenWidth;
        params.height = AppGlobals.screenHeight;
        window.setAttributes(params);
        params.dimAmount = 0.2f;
        window.setAttributes(params);
        // The cached AppGlobals.ybCount is shown at once, and bindMoneyUpdates later replaces it
        // with the server's value.
        moneyView.setText(getMoneyText());
        loadGifts();
        bindMoneyUpdates();
    }

    /**
     * Asks for the balance once per onStart; the result goes into AppGlobals.ybCount so other
     * screens share it, and then the label is redrawn.
     */
    private void bindMoneyUpdates() {
        ErrorSubscriber<YB> subscriber = new ErrorSubscriber<YB>() {
            @Override
            public void onNext(YB o) {
                updateBalance(o);
            }

            public void updateBalance(YB data) {
                AppGlobals.ybCount = data.getYb();
                moneyView.setText(getMoneyText());
            }
        };
        ApiClient.getInstance().getYbBalance().subscribe(subscriber);
        addSubscription(subscriber);
    }


    /**
     * The adapter is built only once, so an onStart after a restart does not rebuild the pager.
     * For example, with five cached gifts where index 2 reports isSelect, selectedGiftIndex
     * becomes 2, gift becomes that entry and send is enabled; if none is selected the index stays
     * -1 and send stays disabled.
     */
    private void loadGifts() {
        if (null != AppGlobals.giftList) {
            emptyView.setVisibility(View.GONE);
            if (giftAdapter == null) {
                int count = AppGlobals.giftList.size();

                for (int i = 0; i < count; i++) {
                    if (AppGlobals.giftList.get(i).isSelect()) {
                        selectedGiftIndex = i;
                        break;
                    }
                }

                if (selectedGiftIndex >= 0) {
                    gift = AppGlobals.giftList.get(selectedGiftIndex);
                }

                sendLayout.setEnabled(selectedGiftIndex >= 0);
                // The adapter gets the indicator, and the pager must have its adapter before
                // indicator.setViewPager is called.
                giftAdapter = new GiftPagerAdapter(getChildFragmentManager(), indicator);
                viewPager.setAdapter(giftAdapter);
                indicator.setViewPager(viewPager);
                showGuide();
            }
        } else {
            fetchGifts();
        }
    }

    /**
     * Empty view state 1 is set while the request runs and state 0 on failure, and onRetry calls
     * this method again. Send stays disabled throughout. The success path does not scan for a
     * preselected gift, so send stays off until setSendEnabled is called.
     */
    private void fetchGifts() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);
        sendLayout.setEnabled(false);
        ErrorSubscriber<List<Gift>> subscriber = new ErrorSubscriber<List<Gift>>() {
            @Override
            public void onNext(List<Gift> o) {
                onGiftsLoaded(o);
            }

            public void onGiftsLoaded(List<Gift> data) {
                emptyView.setVisibility(View.GONE);
                // Caches the list globally so that later openings take the loadGifts path without
                // a request.
                AppGlobals.giftList = data;
                giftAdapter = new GiftPagerAdapter(getChildFragmentManager(), indicator);
                viewPager.setAdapter(giftAdapter);
                indicator.setViewPager(viewPager);
                showGuide();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                emptyView.setState(0);
            }
        };
        ApiClient.getInstance().getGiftList(AppGlobals.barId).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_send_gift;
    }

    @Override
    protected void initViews(View contentView) {
        // The translucent status flag lets the full-height window draw under the status bar.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ImageView avatarView = (ImageView) contentView.findViewById(R.id.iv_avatar);
        TextView nicknameView = (TextView) contentView.findViewById(R.id.tv_nickname);
        indicator = (CircleIndicator) contentView.findViewById(R.id.circleIndicator);
        moneyView = (TextView) contentView.findViewById(R.id.tv_money);
        sendLayout = (FrameLayout) contentView.findViewById(R.id.fl_send);
        viewPager = (ViewPager) contentView.findViewById(R.id.vPager);
        sendLayout.setOnClickListener(this);
        sendLayout.setOnTouchListener(new BackTouchListener(2));
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        // Type 0 takes avatar, name and gender from user; other types use the nickname and
        // avatarUrl given to setTarget or setTargetWithAvatar.
        if (type == 0) {
            ImageLoader.load(getContext(), user.getThumAvatar(), avatarView, R.drawable.nopic_circle);
            nicknameView.setText(user.getNickname());
            // Selected state is true for any gender other than 1; setUserInfo stores only 1 or 2.
            nicknameView.setSelected(1 != user.getGender());
        } else {
            nicknameView.setText(nickname);
            ImageLoader.load(getContext(), avatarUrl, avatarView, R.drawable.nopic_circle);
        }
        contentView.findViewById(R.id.tv_charge).setOnClickListener(this);
        emptyView = (EmptyView) contentView.findViewById(R.id.empty_view);
        emptyView.setOnErrorRetryListener(this);
        // Tapping this view closes the dialog.
        contentView.findViewById(R.id.view).setOnClickListener(this);
    }

    /**
     * Runs only until the guide has been completed once. GuideView2 is created a single time by
     * inflating the vs_guide stub, and the caller must already have set giftAdapter.
     */
    private void showGuide() {
        if (!AppPreferences.getInstance().isGiftGuideShown()) {
            if (guideView == null) {
                guideView = new GuideView2((ViewStub) getView().findViewById(R.id.vs_guide), 0);
                guideView.completeButton.setTranslationY(-DensityUtil.dp2px(getContext(), 20));
            }

            // The 500 ms delay lets the pager lay out its first page, so that the views have real
            // screen positions to highlight.
            sendLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View selectedView = giftAdapter == null ? null : giftAdapter.getFirstView(); // null once dismissed

                    if (null != selectedView) {
                        int[] location = new int[2];
                        selectedView.getLocationOnScreen(location);
                        Drawable drawable = getResources().getDrawable(R.drawable.guide_gift);
                        // Highlights the first gift cell and places the guide_gift image just
                        // above its top-left corner; a cell at (40, 600) with a drawable 120 px
                        // tall puts the image at (40, 480).
                        guideView.setHighlight(location[0], location[1], selectedView.getWidth(), selectedView.getHeight()
                                , true, drawable, location[0], location[1] - drawable.getIntrinsicHeight(), 0);

                        int[] location2 = new int[2];
                        sendLayout.getLocationOnScreen(location2);
                        drawable = getResources().getDrawable(R.drawable.guide_sendgift);
                        // Highlights the send button with its image right-aligned to the button's
                        // right edge and sitting just above it; a button at x 500 and 200 wide,
                        // with a drawable 150 wide, puts the image at x 550.
                        guideView.setHighlight(location2[0], location2[1], sendLayout.getWidth(), sendLayout.getHeight()
                                , true, drawable, location2[0] + sendLayout.getWidth() - drawable.getIntrinsicWidth(), location2[1] - drawable.getIntrinsicHeight(), 0);

                    }
                }
            }, 500);

            guideView.setListener(new GuideView2.GuideListener() {
                @Override
                public void onCompleted() {
                    // The flag is saved only on completion, so a guide closed before then is shown
                    // again next time.
                    AppPreferences.getInstance().setGiftGuideShown();
                }

                @Override
                public void onStep(int step) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.view:
                dismiss();
                break;
            case R.id.tv_charge:
                MyYBActivity.start(getActivity());
                break;
            // sendGiftDirect handles every nonzero type, and sendGift handles type 0.
            case R.id.fl_send:
                if (type != 0) {
                    sendGiftDirect();
                } else sendGift();
                break;
        }
    }

    /**
     * A visible progress bar marks a request in flight, so repeated taps do not send the gift
     * twice.
     */
    private void sendGift() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            MobclickAgent.onEvent(getActivity(), "UMengAnalytics_ChatRoom_Click_GiftSend");
            progressBar.setVisibility(View.VISIBLE);
            descView.setVisibility(View.INVISIBLE);
            ErrorSubscriber<GiftResult> subscriber = new ErrorSubscriber<GiftResult>() {
                @Override
                public void onNext(GiftResult result) {
                    onGiftResult(result);
                }

                public void onGiftResult(GiftResult result) {
                    progressBar.setVisibility(View.GONE);
                    descView.setVisibility(View.VISIBLE);
                    if (!result.isFree()) {
                        // Price times count is taken from the local balance unless the result is
                        // free; a gift costing 10 with count 3 deducts 30.
                        AppGlobals.ybCount -= gift.getYb() * gift.getCount();
                    }
                    moneyView.setText(getMoneyText());
                    // Resets the global giftCount and stores the time of this send in
                    // lastUpdateTime.
                    AppGlobals.giftCount = 0;
                    AppGlobals.lastUpdateTime = System.currentTimeMillis();
                    Map<String, String> map = MapBuilder.of("昵称", user.getNickname(), "性别", "" + user.getGender(),
                            "礼物名称", gift.getName(), "价格", "" + gift.getYb(), "数量", "" + gift.getCount());
                    MobclickAgent.onEvent(getContext(), "UMengAnalytics_ChatRoom_Click_GiftSendSucceed", map);
                }

                @Override
                public void onError(Throwable e) {
                    progressBar.setVisibility(View.GONE);
                    descView.setVisibility(View.VISIBLE);
                    // an unparsable response body is still treated as a sent gift
                    if (e instanceof JsonSyntaxException) {
                        AppGlobals.ybCount -= gift.getYb() * gift.getCount();
                        moneyView.setText(getMoneyText());
                        AppGlobals.giftCount = 0;
                        AppGlobals.lastUpdateTime = System.currentTimeMillis();
                    } else {
                        super.onError(e);
                    }
                }

                @Override
                public void handleApiError(APIError error) {
                    super.handleApiError(error);
                    // For code 20703 it shows the lack_Yb toast and opens MyYBActivity with this
                    // gift's yb price; other codes are logged as a failure event.
                    if (error.getCode() == 20703) {
                        ToastUtils.showShortToast(R.string.lack_Yb);
                        MyYBActivity.startWithYb(getActivity(), gift.getYb());
                    } else {
                        MobclickAgent.onEvent(getContext(), "UMengAnalytics_ChatRoom_Click_GiftSendFail", error.getCode() + "");
                        super.handleApiError(error);
                    }
                }
            };
            // The third argument comes from getClickNum for the receiving user's id.
            ApiClient.getInstance().sendGift(gift.getId(),
                    user.getId(),
                    gift.getClickNum(user.getId()),
                    gift.getCount())
                    .subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    private String getMoneyText() {
        // Formats AppGlobals.ybCount into the fill_Yb string resource; each balance update on the
        // type 0 path goes through here.
        return getString(R.string.fill_Yb, AppGlobals.ybCount);
    }

    /**
     * Sends to the giftVideo endpoint with type, gift id and count, and no user id.
     */
    private void sendGiftDirect() {
        if (progressBar.getVisibility() == View.VISIBLE) return; // the gift is being sent
        progressBar.setVisibility(View.VISIBLE);
        descView.setVisibility(View.INVISIBLE);
        ErrorSubscriber<ResponseBody> subscriber = new ErrorSubscriber<ResponseBody>() {

            @Override
            public void onNext(ResponseBody o) {
                onSendSuccess(o);
            }

            public void onSendSuccess(ResponseBody data) {
                progressBar.setVisibility(View.GONE);
                descView.setVisibility(View.VISIBLE);
                AppGlobals.ybCount -= gift.getYb() * gift.getCount();
                // Shows the bare number instead of the fill_Yb text that getMoneyText builds.
                moneyView.setText("" + AppGlobals.ybCount);

                ToastUtils.showShortToast(getString(R.string.gift) + gift.getName()
                        + "x" + gift.getCount() + getString(R.string.give_succeed));
                ToastUtils.showShortToast(getString(R.string.send_gift, gift.getName(), gift.getCount()));
                // The listener gets the gift's name, image and count; this is the only place it is
                // called.
                if (listener3 != null) listener3.onGiftSent(gift.getName(), gift.getImage(), gift.getCount());
                // This path runs only for a nonzero type, so the dialog always closes after a
                // successful send.
                if (type != 0) {
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                descView.setVisibility(View.VISIBLE);
                if (e instanceof JsonSyntaxException) {
                    AppGlobals.ybCount -= gift.getYb() * gift.getCount();
                    moneyView.setText("" + AppGlobals.ybCount);
                } else {
                    super.onError(e);
                }
            }

            @Override
            public void handleApiError(APIError error) {
                super.handleApiError(error);
                if (error.getCode() == 20703) {
                    ToastUtils.showShortToast(R.string.lack_Yb);
                    MyYBActivity.startWithYb(getActivity(), gift.getYb());
                } else {
                    super.handleApiError(error);
                }
            }
        };
        ApiClient.getInstance().giftVideo(type, gift.getId(), gift.getCount()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Each setter returns this, so calls can be chained before the dialog is shown.
     */
    public SendGiftDialog setUser(User user) {
        this.user = user;
        return this;
    }

    public SendGiftDialog setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Sets the target for a nonzero type, together with the avatar that initViews loads.
     */
    public SendGiftDialog setTargetWithAvatar(int type, String nickname, String avatar) {
        this.type = type;
        this.nickname = nickname;
        this.avatarUrl = avatar;
        return this;
    }

    /**
     * Builds a User from loose strings; gender "1" maps to 1, and any other value, null included,
     * maps to 2.
     */
    public SendGiftDialog setUserInfo(String userId, String nickName, String avatar, String gender) {
        user = new User();
        user.setId(userId);
        user.setNickname(nickName);
        user.setAvatar(avatar);
        user.setGender("1".equals(gender) ? 1 : 2);
        return this;
    }

    /**
     * After onDestroy clears the field, a later call creates a new CompositeSubscription rather
     * than adding to the disposed one.
     */
    public void addSubscription(rx.Subscription subscription) {
        if (null == subscriptions) subscriptions = new rx.subscriptions.CompositeSubscription();
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending callbacks from touching views after the dialog is gone.
        if (subscriptions != null) subscriptions.unsubscribe();
        subscriptions = null;
        giftAdapter = null;
    }

    public SendGiftDialog setTarget(int type, String nickname) {
        this.type = type;
        this.nickname = nickname;
        return this;
    }

    /**
     * Only valid once initViews has set sendLayout.
     */
    public void setSendEnabled(boolean selected) {
        sendLayout.setEnabled(selected);
    }

    /**
     * Passes the index to the adapter, so it works only while giftAdapter exists, which is after
     * the gift list loads and before onDestroy.
     */
    public void selectGift(int index) {
        giftAdapter.updateSelection(index);
    }

    @Override
    public void onRetry() {
        fetchGifts();
    }

    public void setListener(GiftSentListener listener) {
        this.listener3 = listener;
    }

    private GiftSentListener listener3;

    /**
     * Receives the name, image and count of each gift that sendGiftDirect sends successfully.
     */
    public interface GiftSentListener {
        void onGiftSent(String giftName, String giftIcon, int count);
    }
}
