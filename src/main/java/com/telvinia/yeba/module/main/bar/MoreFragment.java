/*
 * Shows the current user's profile tab: name, id, avatar, level, wallet balance, yb count and
 * follower count, plus rows that open the wallet, gift, order, resume, setting and managed-bars
 * screens. initData looks up every view, so it must run before the other methods touch them.
 * afterInit fills the header from AppGlobals.currentUser once per shouldLoad cycle and registers
 * for EventBus updates. loadUserInfo refetches the user on each onVisible and onResume, updates
 * the counts and level on screen, and writes some values back into AppGlobals. Taps are routed by
 * view id; most record an analytics event before opening their screen.
 */
package com.telvinia.yeba.module.main.bar;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.RecyclerFragmentActivity;
import com.telvinia.yeba.module.counter.activity.BarOrderActivity;
import com.telvinia.yeba.module.gift.activity.GiftActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.MoneyActivity;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.telvinia.yeba.module.recruit.activity.BasicsActivity;
import com.telvinia.yeba.module.recruit.activity.ResumeActivity;
import com.telvinia.yeba.module.setting.activity.SettingActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.user.activity.UserCrossBarsActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.LevelInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.EmptyTag;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.CellItemView;
import com.obdanex.yebabase.view.GradientTextView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    public ConstraintLayout userInfoLayout;
    private TextView usernameText;
    private TextView useridText;
    private TextView attentionText;
    private TextView moneyText;
    private TextView ybText;
    private GradientTextView levelText;
    private ImageView avatarView;
    private ImageView levelIconView;
    private CellItemView packetItem;
    private CellItemView giftItem;
    private CellItemView settingItem;
    private CellItemView orderItem;
    private CellItemView crossBarsItem;
    private CellItemView resumeItem;

    @Override
    protected void afterInit() {
        if (!(created && userVisible && shouldLoad)) return;
        // Registration happens before the null-user check, so the fragment is subscribed even when
        // no user is set. onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        User user = AppGlobals.currentUser;
        if (user == null) {
            // shouldLoad is cleared even with no user, so the header stays unfilled until
            // shouldLoad is set again.
            shouldLoad = false;
            return;
        }
        usernameText.setText(user.getNickname());
        useridText.setText(getString(R.string.fill_yeba_account, user.getId()));
        // The managed-bars row shows only when admin_info is non-null and has at least one entry.
        crossBarsItem.setVisibility(user.getAdmin_info() != null && user.getAdmin_info().size() > 0 ? View.VISIBLE : View.GONE);
        ImageLoader.loadCircle(getActivity(), user.getThumAvatar(), avatarView, R.drawable.nopic_circle);
        shouldLoad = false;
        showLevel(user.getLevel());
    }

    private void showLevel(LevelInfo info) {
        // A null level leaves both level views as they were. Otherwise both become visible, the
        // title gets a gradient from the level's inner and outer colors, and the badge image is
        // loaded.
        if (info != null) {
            levelText.setVisibility(View.VISIBLE);
            levelIconView.setVisibility(View.VISIBLE);
            levelText.setTextColor(info.getTitle_color_in(), info.getTitle_color_out());
            levelText.setText(info.getTitle());
            ImageLoader.load(this, info.getLevel_img(), levelIconView);
        }
    }

    @Override
    protected void initData() {
        usernameText = (TextView) findView(R.id.tv_username);
        useridText = (TextView) findView(R.id.tv_userid);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        attentionText = (TextView) findView(R.id.tv_attention);
        moneyText = (TextView) findView(R.id.tv_money);
        ybText = (TextView) findView(R.id.tv_yb);
        levelText = (GradientTextView) findView(R.id.tv_level);
        levelIconView = (ImageView) findView(R.id.iv_level);

        attentionText.setOnClickListener(this);
        moneyText.setOnClickListener(this);
        ybText.setOnClickListener(this);
        findView(R.id.rl_user).setOnClickListener(this);
        // rl_user is looked up twice: once to attach the click handler and once to keep it in the
        // public userInfoLayout field.
        userInfoLayout = (ConstraintLayout) findView(R.id.rl_user);
        packetItem = (CellItemView) findView(R.id.cellItemView_packet);
        giftItem = (CellItemView) findView(R.id.cellItemView_gift);
        settingItem = (CellItemView) findView(R.id.cellItemView_setting);
        orderItem = (CellItemView) findView(R.id.cellItemView_order);
        crossBarsItem = (CellItemView) findView(R.id.cellItemView_cross_bars);
        resumeItem = (CellItemView) findView(R.id.cellItemView_resume);

        packetItem.setOnClickListener(this);
        giftItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        orderItem.setOnClickListener(this);
        crossBarsItem.setOnClickListener(this);
        resumeItem.setOnClickListener(this);
        findView(R.id.tv_attention_desc).setOnClickListener(this);
        findView(R.id.tv_money_desc).setOnClickListener(this);
        findView(R.id.tv_yb_desc).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_more;
    }

    /**
     * Delivered on the main thread for each posted EmptyTag while registered. It reads
     * AppGlobals.currentUser directly, so that must be non-null when such an event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMessageChangeEvent(EmptyTag emptyTag) {
        ImageLoader.loadCircle(getActivity(), AppGlobals.currentUser.getThumAvatar(), avatarView);
        usernameText.setText(AppGlobals.currentUser.getNickname());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Rows that set no id log nothing, because the check at the end skips the analytics call.
        String id = "";
        switch (v.getId()) {
            case R.id.tv_money:
                // This case sets the wallet event and falls through into tv_money_desc, so both
                // open MoneyActivity, but only tv_money records the event.
                id = "UMengAnalytics_More_Click_Wallet";
            case R.id.tv_money_desc:
                MoneyActivity.launch(getActivity());
                break;
            case R.id.tv_attention:
            case R.id.tv_attention_desc:
                id = "UMengAnalytics_More_Click_Follow";
                RecyclerFragmentActivity.start(getActivity(), "关注的人");
                break;
            case R.id.rl_user:
                id = "UMengAnalytics_More_Click_Info";
                UserActivity.start(getActivity(), AppGlobals.currentUser.getId(), AppGlobals.currentUser.getThumAvatar(), AppGlobals.currentUser.getNickname(), v);
                break;
            case R.id.tv_yb:
            case R.id.tv_yb_desc:
                id = "UMengAnalytics_More_Enter_YCoin";
                MyYBActivity.start(getActivity());
                break;
            case R.id.cellItemView_cross_bars:
                // Opening the managed-bars screen records no event.
                UserCrossBarsActivity.start(getActivity());
                break;
            case R.id.cellItemView_packet:
                id = "UMengAnalytics_More_Click_Wallet";
                MoneyActivity.launch(getActivity());
                break;
            case R.id.cellItemView_order:
                id = "UMengAnalytics_More_Click_Order";
                BarOrderActivity.start(getActivity());
                break;
            case R.id.cellItemView_gift:
                id = "UMengAnalytics_More_Click_Gift";
                GiftActivity.launchForUser(getActivity(), AppGlobals.currentUser.getId(), null);
                break;
            case R.id.cellItemView_resume:
                id = "UMengAnalytics_More_Click_Recruitment";
                // A candidate id of 0 opens the basics form with no data; any other id opens that
                // resume.
                if (AppGlobals.currentUser.getCandidate_id() == 0) {
                    BasicsActivity.start(getActivity(), null, 0);
                } else {
                    ResumeActivity.start(getActivity(), AppGlobals.currentUser.getCandidate_id());
                }
                break;
            case R.id.cellItemView_setting:
                id = "UMengAnalytics_More_Click_Setting";
                SettingActivity.start(getActivity());
                break;
        }
        if( !TextUtils.isEmpty(id))   MobclickAgent.onEvent(getActivity(), id);
    }



    @Override
    protected void onVisible() {
        afterInit();
        ((MainActivity) getActivity()).showUserGuide();
        // loadUserInfo is called from both onVisible and onResume, and each call issues its own
        // request.
        loadUserInfo();
    }

    private void loadUserInfo() {
        ErrorSubscriber<User> subscriber = new ErrorSubscriber<User>() {
            @Override
            public void onNext(User user) {
                onUserLoaded(user);
            }

            private void onUserLoaded(User user) {
                // crossBarsItem is null until initData runs, and in that case the row update is
                // skipped.
                if (crossBarsItem != null) {
                    if (user.getAdmin_info() != null && user.getAdmin_info().size() > 0) {
                        crossBarsItem.setVisibility(View.VISIBLE);
                        // Admin info is copied into AppGlobals.currentUser only when it is
                        // non-empty. An empty result hides the row but leaves the stored list as
                        // it was.
                        AppGlobals.currentUser.setAdmin_info(user.getAdmin_info());
                    } else {
                        crossBarsItem.setVisibility(View.GONE);
                    }

                }
                updateLevel(user.getLevel());
                moneyText.setText(getString(R.string.tab_money, user.getWallet_balance()));
                // The count is stored in AppGlobals.ybCount first, and the text is then formatted
                // from that global value.
                AppGlobals.ybCount = user.getYb_count();
                ybText.setText(getString(R.string.yb, AppGlobals.ybCount));
                // The attention label is filled from the follower count.
                attentionText.setText(getString(R.string.tab_attention, user.getFollower_count()));
            }
        };

        ApiClient.getInstance().getCurrentUser().subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void updateLevel(LevelInfo level) {
        if(level != null){
            LevelInfo currentLevel = AppGlobals.currentUser.getLevel();
            // Stores and redraws only when no level is stored or the ids differ. For example,
            // stored id 3 and fetched id 3 change nothing, while fetched id 4 replaces the stored
            // level and calls showLevel.
            if (currentLevel == null || !currentLevel.getId().equals(level.getId())) {
                AppGlobals.currentUser.setLevel(level);
                showLevel(level);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the user on every resume, independent of the shouldLoad flag that guards
        // afterInit.
        loadUserInfo();
    }



}
