/*
 * Shows a bar's recruiting page: a header with the bar contact's and the bar's details taken from
 * the PositionData in the launching Intent, and a list of that bar's positions requested from the
 * API. initViews reads the extra, fills the header and starts the position request, whose result
 * fills the adapter and the list's pagination; a failed load can be retried from the empty view.
 * Tapping a list item opens the detail screen for that position, the location line opens a map web
 * page, and the chat line opens a conversation with the contact. The toolbar's opacity follows the
 * app bar's collapse offset.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.ResumeStatusDialog;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.telvinia.yeba.module.recruit.adapter.RecruitPositionAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarContactInfo;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.Deliver;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.view.EmptyView;

import java.util.List;

/**
 * 酒吧招聘主页
 */

public class BarRecruitActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {

    private PositionData position;
    private ImageView avatarView;
    private ImageView logoView;
    private TextView nameView;
    private TextView activeView;
    private TextView barView;
    private TextView locationView;
    private TextView recruitView;
    private TextView chatView;

    private ResumeStatusDialog resumeDialog;
    private RecruitPositionAdapter adapter;
    /**
     * Collapse distance in pixels (160dp) over which the toolbar fades in; it is set in initData
     * and is the divisor in onOffsetChanged.
     */
    private int maxScrollOffset;

    /**
     * The position goes under the "data" key, which initViews reads back as a Parcelable, so the
     * two keys must stay equal.
     */
    public static void start(Activity activity, PositionData position) {
        Intent intent = new Intent(activity, BarRecruitActivity.class);
        intent.putExtra("data", position);
        activity.startActivity(intent);
    }


    @Override
    protected void initData() {
        super.initData();
        maxScrollOffset = DensityUtil.dp2px(this, 160);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        recyclerView = getView2(R.id.rv);
        avatarView = getView2(R.id.iv_avatar);
        logoView = getView2(R.id.iv_logo);
        nameView = getView2(R.id.tv_name);
        activeView = getView2(R.id.tv_active);
        barView = getView2(R.id.tv_bar);
        locationView = getView2(R.id.tv_location);
        emptyView = getView2(R.id.tv_empty);
        chatView = getView2(R.id.tv_chat);
        recruitView = getView2(R.id.tv_recruit);
        AppBarLayout appBarLayout = getView2(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(this);
        getView2(R.id.iv_back).setOnClickListener(this);
        // Nested scrolling is turned off on the list, so its scrolls are not passed up to
        // nested-scrolling parents.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setEmptyView(emptyView);

        adapter = new RecruitPositionAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnRVItemClickListener(this);
        emptyView.setOnErrorRetryListener(this);
        chatView.setOnClickListener(this);
        locationView.setOnClickListener(this);

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.bar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bar_recruit;
    }

    @Override
    protected void initViews() {
        // Null if the activity is started without the extra; start() always supplies it.
        position = getIntent().getParcelableExtra("data");
        showBarInfo();
        loadBarPositions();
    }

    /**
     * 填充数据
     */
    private void showBarInfo() {
        BarInfo barInfo = position.getBar();
        BarContactInfo userInfo = position.getUser();
        // The header is filled only when both the bar and its contact are present; otherwise the
        // views keep their layout defaults. The title joins nickname and bar name, e.g. "Ann" and
        // "Blue Note" give "Ann@Blue Note".
        if (position != null && barInfo != null && userInfo != null) {
            titleView.setText(userInfo.getNickname() + "@" + barInfo.getName());
            nameView.setText(userInfo.getNickname());
            activeView.setText(getString(R.string.fill_active, DateUtils2.timeAgoFromString(position.getUser().getLast_login_at())));
            barView.setText(barInfo.getName());
            locationView.setText(barInfo.getAddress());
            chatView.setText(getString(R.string.fill_chat_someone, userInfo.getNickname()));
            ImageLoader.loadCircle(this, userInfo.getAvatar(), avatarView, R.drawable.nopic_circle);
            ImageLoader.loadCircle(this, barInfo.getLogo(), logoView, R.drawable.nopic_circle);
        }
    }

    /**
     * 跳转聊天界面
     */
    private void openChat() {
        // Without a contact there is no chat target, so nothing opens; the contact's numeric id,
        // as a string, is the conversation id and their nickname is the title.
        if (position.getUser() == null) {
            return;
        }
        ChatActivity.start(this, position.getUser().getId() + "", position.getUser().getNickname(), true);
    }

    /**
     * 投递简历，成功后发送简历卡片
     */
    private void sendDeliver(final boolean startChat) {
        // Records a delivery for this position. On success the returned Deliver is stored on
        // position so hasDelivered sees it, and only then is the resume card sent, with startChat
        // passed through.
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
     * 发送简历卡片，需要时再打开聊天界面
     */
    private void sendResume(final boolean startChat) {
        // Fetches the current user's resume by candidate id, then sends it as a resume card
        // message through the chat SDK to the contact's id; when startChat is true the chat opens
        // afterwards, titled with the resume's nickname.
        ErrorSubscriber<ResumeInfo> subscriber = new ErrorSubscriber<ResumeInfo>() {
            @Override
            public void onNext(ResumeInfo resumeInfo) {
                onResume(resumeInfo);
            }

            protected void onResume(ResumeInfo info) {
                // The contact id is the recipient, so without a contact nothing is sent and no
                // toast is shown.
                if (position.getUser() == null) {
                    return;
                }
                EMMessage message = EaseCommonUtils.createResumeCardMessage(position.getUser().getId() + "", info);
                EMClient.getInstance().chatManager().sendMessage(message);
                showToastRes(R.string.send_resume_succeed);
                if (startChat) {
                    ChatActivity.start(BarRecruitActivity.this, position.getUser().getId() + "", info.getNickname(), true);
                }
            }
        };
        ApiClient.getInstance().getResumeById(AppGlobals.currentUser.getCandidate_id()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 刷新当前酒吧下其他职位
     */
    private void loadBarPositions() {
        // Skipped when the position has no bar, leaving the list and the recruit header unchanged;
        // the request uses the position's bar_id field.
        if (position.getBar() != null) {
            ErrorSubscriber<MetaData<List<PositionData>, Page>> subscriber = new ErrorSubscriber<MetaData<List<PositionData>, Page>>(recyclerView) {
                @Override
                public void onNext(MetaData<List<PositionData>, Page> listPageMetaData) {
                    onMetaData(listPageMetaData);
                }

                protected void onMetaData(MetaData<List<PositionData>, Page> data) {
                    // The recruit header is made visible once a page of positions arrives; the
                    // pagination from the meta block is handed to the list along with the items.
                    recruitView.setVisibility(View.VISIBLE);
                    adapter.setData(data.getData());
                    recyclerView.setPageEntity(data.getMeta().getPagination());
                }
            };
            ApiClient.getInstance().getPositionsByBar(position.getBar_id()).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }


    protected boolean useDefaultStyle() {
        return false;
    }

    /**
     * 判断是否投递过简历
     */
    private boolean hasDelivered() {
        // A delivery counts only if it exists and was created within the last week, so an older
        // one allows delivering again.
        Deliver deliver = position.getDeliver();
        return deliver != null && DateUtils2.isWithinLastWeek(deliver.getCreated_at());
    }

    /**
     * 检测是否创建过简历，没有的话弹出创建引导页并结束
     */
    private boolean checkResume() {
        // A candidate id of 0 means no resume exists. The guide dialog is built once, kept for
        // later calls and shown on every blocked call; choosing an option opens BasicsActivity
        // with null and 0. Returns true when the caller must stop.
        if (AppGlobals.currentUser.getCandidate_id() == 0) {
            if (resumeDialog == null) {
                resumeDialog = new ResumeStatusDialog();
                resumeDialog.setStatus(5);
                resumeDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                    @Override
                    public void onSelect(String title) {
                        BasicsActivity.start(BarRecruitActivity.this, null, 0);
                    }
                });
            }
            resumeDialog.show(getSupportFragmentManager(), "resumeStatus");
            return true;
        }
        return false;
    }

    /**
     * 列表项点击，打开职位详情
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // The index parameter shadows the position field; it picks the adapter item whose id opens
        // its detail screen.
        EmploymentActivity.start(this, adapter.getItem(position).getId());
    }

    @Override
    public void onRetry() {
        // Re-runs the same bar request; onMetaData replaces the adapter data, so nothing is
        // cleared first.
        loadBarPositions();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // AppBarLayout reports 0 when fully expanded and a negative offset while collapsing, so
        // alpha works out to -i / maxScrollOffset. With maxScrollOffset 480: i = 0 gives alpha 0,
        // i = -240 gives 0.5, and i = -480 gives 1. The float sum keeps the division from
        // truncating.
        float scrollOffset = i + maxScrollOffset;
        toolbar.setAlpha(1 - scrollOffset / maxScrollOffset);
    }


    private void openLocation() {
        BarInfo barInfo = position.getBar();
        if (barInfo != null) {
            // The page receives the bar's coordinates and the current user's coordinates as query
            // parameters; the screen title names the bar.
            String url = "http://m.host.example/js-bridge-test/bar_address.html?lat=" + barInfo.getLat() + "&lng=" + barInfo.getLng() + "&userLat=" + AppGlobals.currentUser.getLat() + "&userLng=" + AppGlobals.currentUser.getLng();
            ProblemActivity.startFromActivity(this, new WebViewUrl(getString(R.string.fill_location, barInfo.getName())
                    , url));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the location and chat views are registered with this listener in
        // initToolbar.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_location:
                openLocation();
                break;
            case R.id.tv_chat:
                openChat();
                break;
        }
    }
}
