/*
 * Shows one position's details, fetched by the id in the launching Intent, and offers resume
 * delivery, chat with the bar's contact, the bar's page, its location, and sharing. loadPosition
 * stores the result in the position field, swaps the empty view for the main layout and fills it
 * through showPosition; on failure the empty view gets state 0, and retry sets state 1 and loads
 * again. Delivering and chatting both pass through checkResume, which stops when no resume exists,
 * and hasDelivered, which decides whether sendDeliver must first record a delivery. A successful
 * delivery then has sendResume send the resume card and an application message before an optional
 * chat opens.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.ResumeStatusDialog;
import com.telvinia.yeba.dialog.ShareDialog;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarContactInfo;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.Deliver;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.view.EmptyView;

/**
 * 单个职位详情
 */

public class EmploymentActivity extends BaseActivity implements View.OnClickListener, EmptyView.OnErrorRetryListener {

    /**
     * Intent key for the position id; loadPosition reads it with a default of 0.
     */
    public static final String EXTRA_EMPLOYMENT_ID = "employment_id";
    private PositionData position;
    private ShareDialog shareDialog;
    private ResumeStatusDialog resumeDialog;

    private TextView titleView3;
    private TextView wageView;
    private TextView dutyView;
    private TextView cityView;
    private TextView experienceView;
    private TextView barNameView;
    private TextView locationView;
    private TextView descriptionView;
    private TextView welfareView;
    private TextView hrView;
    private TextView activeView;
    private ImageView logoView;
    private ImageView avatarView;
    private Button sendButton;
    private Button chatButton;
    private RelativeLayout mainLayout;
    private RelativeLayout barLayout;
    private LinearLayout welfareLayout;

    public static void start(Activity activity, int employmentId) {
        Intent intent = new Intent(activity, EmploymentActivity.class);
        intent.putExtra(EXTRA_EMPLOYMENT_ID, employmentId);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // showPosition and the click handlers rely on the views bound here.
        findViews();
    }

    @Override
    protected void initViews() {
        loadPosition();
    }

    private void showPosition() {
        if (position != null) {
            BarInfo barInfo = position.getBar();
            BarContactInfo userInfo = position.getUser();
            // The activity line defaults to the unactive text and is replaced only when the
            // contact is present.
            activeView.setText(R.string.unactive);
            // The welfare block shows the bar's culture text and is hidden when the bar is missing
            // or the text is empty.
            if (position.getBar() != null && !TextUtils.isEmpty(position.getBar().getCulture())) {
                welfareView.setText(position.getBar().getCulture());
            } else {
                welfareLayout.setVisibility(View.GONE);
            }
            descriptionView.setText(position.getContent());
            experienceView.setText(position.getJob_experience_type_name());
            // A missing region or duty shows the without string instead.
            cityView.setText(position.getRegion() == null ? getString(R.string.without) : position.getRegion().getName());
            dutyView.setText(position.getDuty() == null ? getString(R.string.without) : position.getDuty().getDuty_name());
            titleView3.setText(position.getAdvertise_name());
            // The wage type is shortened to its first character, e.g. wage 8000 with type name
            // "Month" shows "¥ 8000/M".
            wageView.setText("¥ " + position.getWage() + "/" + position.getWage_type_name().charAt(0));
            setDrawableLeft(experienceView, R.drawable.icon_ex);

            locationView.setText(barInfo == null ? getString(R.string.without) : barInfo.getAddress());
            barNameView.setText(barInfo == null ? getString(R.string.without) : barInfo.getName());
            // With no bar, an empty string is passed as the logo URL.
            ImageLoader.loadRounded(this, barInfo == null ? "" : barInfo.getLogo(), logoView, R.drawable.nopic_round);


            if (userInfo != null) {
                ImageLoader.loadCircle(this, userInfo.getAvatar(), avatarView, R.drawable.nopic_circle);
                hrView.setText(userInfo.getNickname());
                activeView.setText(getString(R.string.fill_active, DateUtils2.timeAgoFromString(position.getUser().getLast_login_at())));
            }

        }
    }

    private void setDrawableLeft(TextView textView, @DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so a 12dp square is set
        // first; without this the bounds would be empty.
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                openLocation();
                break;
            case R.id.rl_bar:
                // Opens the bar's page with the loaded position, which BarRecruitActivity reads
                // from its "data" extra.
                BarRecruitActivity.start(this, position);
                break;
            case R.id.btn_send:
                deliverResume();
                break;
            case R.id.btn_chat:
                openChat();
                break;
            case R.id.iv_option:
                sharePosition();
                break;
        }
    }

    /**
     * 分享职位
     */
    private void sharePosition() {
        // Sharing does nothing until a position has loaded; the dialog is created once and reused.
        if (position != null) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog();
            }
            BarInfo barInfo = position.getBar();
            // The description is the welfare label plus the bar's culture, or empty when either is
            // missing.
            String welfare = barInfo != null && !TextUtils.isEmpty(barInfo.getCulture())
                    ? getString(R.string.corporate_welfare_mark) + barInfo.getCulture() : "";
            // The position and bar names are wrapped in corner brackets, e.g. "Bartender" at "Blue
            // Note" gives 「Bartender · Blue Note」 followed by the recruitment text.
            String title = "「" + position.getAdvertise_name() + " · " + (barInfo == null ? "" : barInfo.getName()) + "」" + getString(R.string.recruitment);
            shareDialog.shareLink(this, title, welfare, position.getH5_share_url(), barInfo == null ? "" : barInfo.getLogo());
            shareDialog.show(getSupportFragmentManager(), "share");
        }
    }

    private void openLocation() {
        BarInfo barInfo = position.getBar();
        if (barInfo != null) {
            // Same map page as the bar screen: bar and user coordinates go in as query parameters,
            // and the title comes from on_location.
            String url = "http://m.host.example/js-bridge-test/bar_address.html?lat=" + barInfo.getLat() + "&lng=" + barInfo.getLng() + "&userLat=" + AppGlobals.currentUser.getLat() + "&userLng=" + AppGlobals.currentUser.getLng();
            ProblemActivity.startFromActivity(this, new WebViewUrl(getString(R.string.on_location, barInfo.getName()), url));
        }
    }

    private void loadPosition() {
        ErrorSubscriber<PositionData> subscriber = new ErrorSubscriber<PositionData>() {
            @Override
            public void onNext(PositionData positionData) {
                onPosition(positionData);
            }

            protected void onPosition(PositionData data) {
                position = data;
                // On success the empty view is hidden and the main layout shown before the views
                // are filled.
                emptyView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                showPosition();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After the base error handling, the empty view gets state 0; onRetry sets it back
                // to 1 before loading again.
                emptyView.setState(0);
            }
        };
        // A missing extra yields id 0, which is still sent.
        ApiClient.getInstance().getPositionById(getIntent().getIntExtra(EXTRA_EMPLOYMENT_ID, 0)).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 打开聊天
     * 检测是否投递过简历
     * -- 投递过直接打开聊天
     * -- 没投递过直接投递后再打开
     * 若未创建简历弹出创建引导
     */
    private void openChat() {
        // checkResume returns true when it has shown the create-resume dialog, and then nothing
        // else happens. With a delivery from the last week the chat opens directly, provided a
        // contact exists; otherwise a delivery is made first and sendResume opens the chat
        // afterwards.
        if (!checkResume()) {
            if (hasDelivered()) {
                if (position.getUser() != null) {
                    ChatActivity.start(this, position.getUser().getId() + "", position.getUser().getNickname(), true);
                }
            } else {
                sendDeliver(true);
            }
        }
    }

    /**
     * 投递简历
     * 已投递过则提示已投递
     * 未投递点击后执行投递操作
     */
    private void deliverResume() {
        if (!checkResume()) {
            // A delivery within the last week only produces a toast; otherwise a new delivery is
            // sent without opening the chat.
            if (hasDelivered()) {
                showToastRes(R.string.has_deliver);
            } else {
                sendDeliver(false);
            }
        }
    }

    /**
     * 投递简历，成功后发送简历卡片
     */
    private void sendDeliver(final boolean startChat) {
        // The sending toast appears before the request. The returned Deliver is stored on position
        // so hasDelivered treats later taps as delivered, and only then does sendResume run with
        // startChat unchanged.
        showToastRes(R.string.yeping_sending);
        ErrorSubscriber<Deliver> subscriber = new ErrorSubscriber<Deliver>() {
            @Override
            public void onNext(Deliver deliver) {
                onDeliver(deliver);
            }

            protected void onDeliver(Deliver deliver) {
                position.setDeliver(deliver);
                sendResume(startChat);
            }
        };
        ApiClient.getInstance().deliverToCandidate(position.getId() + "").subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 发送简历卡片和申请消息，需要时再打开聊天界面
     */
    private void sendResume(final boolean startChat) {
        ErrorSubscriber<ResumeInfo> subscriber = new ErrorSubscriber<ResumeInfo>() {
            @Override
            public void onNext(ResumeInfo resumeInfo) {
                onResume(resumeInfo);
            }

            protected void onResume(ResumeInfo info) {
                // Both messages go to the contact's id, so without a contact nothing is sent and
                // no toast is shown.
                if (position.getUser() == null) {
                    return;
                }
                EMMessage message = EaseCommonUtils.createResumeCardMessage(position.getUser().getId() + "", info);
                // Besides the resume card, a text message is built from fill_apply_job with the
                // resume's nickname and the position's title; the card is sent first, then the
                // text.
                EMMessage message1 = EMMessage.createTxtSendMessage(getString(R.string.fill_apply_job, info.getNickname(), position.getAdvertise_name()), position.getUser().getId() + "");
                EMClient.getInstance().chatManager().sendMessage(message);
                EMClient.getInstance().chatManager().sendMessage(message1);
                showToastRes(R.string.send_resume_succeed);
                if (startChat) {
                    // The chat is titled with the contact's nickname.
                    ChatActivity.start(EmploymentActivity.this, position.getUser().getId() + "", position.getUser().getNickname(), true);
                }
            }
        };
        ApiClient.getInstance().getResumeById(AppGlobals.currentUser.getCandidate_id()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 检测是否创建过简历，没有的话弹出创建引导页并结束
     */
    private boolean checkResume() {
        // A candidate id of 0 means no resume yet. The guide dialog is created on first need with
        // status 5 and a listener that opens BasicsActivity with null and 0, then shown on every
        // blocked call; true tells the caller to stop.
        if (AppGlobals.currentUser.getCandidate_id() == 0) {
            if (resumeDialog == null) {
                resumeDialog = new ResumeStatusDialog();
                resumeDialog.setStatus(5);
                resumeDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                    @Override
                    public void onSelect(String title) {
                        BasicsActivity.start(EmploymentActivity.this, null, 0);
                    }
                });
            }
            resumeDialog.show(getSupportFragmentManager(), "resumeStatus");
            return true;
        }
        return false;
    }

    /**
     * 判断是否投递过简历
     */
    private boolean hasDelivered() {
        Deliver deliver = position.getDeliver();
        // Only a delivery created within the last week counts, so older ones allow delivering
        // again.
        return deliver != null && DateUtils2.isWithinLastWeek(deliver.getCreated_at());
    }

    @Override
    public void onRetry() {
        // The empty view returns to the state 1 that findViews set before the first load.
        emptyView.setState(1);
        loadPosition();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.position_info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employment;
    }

    private void findViews() {
        titleView3 = getView2(R.id.tv_job_title);
        wageView = getView2(R.id.tv_wage);
        dutyView = getView2(R.id.tv_duty);
        cityView = getView2(R.id.tv_city);
        experienceView = getView2(R.id.tv_ex);
        barNameView = getView2(R.id.tv_bar);
        locationView = getView2(R.id.tv_location);
        descriptionView = getView2(R.id.tv_description);
        welfareView = getView2(R.id.tv_welfare);
        hrView = getView2(R.id.tv_hr);
        activeView = getView2(R.id.tv_active);
        logoView = getView2(R.id.iv_logo);
        avatarView = getView2(R.id.iv_avatar);
        sendButton = getView2(R.id.btn_send);
        chatButton = getView2(R.id.btn_chat);
        emptyView = getView2(R.id.tv_empty);
        mainLayout = getView2(R.id.rl_main);
        barLayout = getView2(R.id.rl_bar);
        welfareLayout = getView2(R.id.ll_welfare);

        // optionView comes from the base activity; here it shows the share icon and is routed to
        // onClick.
        optionView.setImageResource(R.drawable.btn_share);
        optionView.setVisibility(View.VISIBLE);
        // State 1 is set before the first load; loadPosition's error path changes it to 0.
        emptyView.setState(1);

        sendButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        emptyView.setOnErrorRetryListener(this);
        barLayout.setOnClickListener(this);
        locationView.setOnClickListener(this);
        optionView.setOnClickListener(this);
    }
}
