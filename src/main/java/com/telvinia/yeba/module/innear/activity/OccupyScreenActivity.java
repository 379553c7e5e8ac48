/*
 * Composes and submits a screen takeover in text, picture or video form. The intent's occupyType
 * picks the title and the pager's fragment. The toolbar's right button resets the retry state and
 * asks that fragment to submit. A main-thread Handler then drives the follow-up: message 0
 * resubmits after a failed attempt, and message 1 re-polls while charge events arrive through the
 * EventBus method. The public handleError, handleRequestError, showApiError, onOccupySuccess and
 * setActionText methods are how outcomes reach this screen. canRequest is static, so its value is
 * shared by every instance.
 */
package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.dialog.LoadingDialog;
import com.telvinia.yeba.module.innear.adapter.TypePagerAdapter;
import com.telvinia.yeba.module.innear.fragment.OccupyScreenFragment;
import com.telvinia.yeba.module.innear.fragment.OccupyVideoFragment;
import com.telvinia.yeba.module.innear.overlay.GuideView2;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.params.IntHolder;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.ShapeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:占屏界面
 */

public class OccupyScreenActivity extends BaseInnearActivity implements View.OnClickListener {

    /**
     * onActivityResult only reacts to results returned under this request code.
     */
    public static final int REQUEST_CODE_OCCUPY = 71;
    public static final int OCCUPY_TYPE_TEXT = 1;
    public static final int OCCUPY_TYPE_PICTURE = 2;
    public static final int OCCUPY_TYPE_VIDEO = 3;
    private ViewPager viewPager;
    private TypePagerAdapter pagerAdapter;
    private OccupyScreenFragment pictureFragment;
    private OccupyVideoFragment videoFragment;
    /**
     * Counts the resubmissions made after errors, up to 15. It also selects the 10-second instead
     * of the 5-second delay between charge polls when it equals 1.
     */
    private int retryCount = 0;
    /**
     * Counts the charge polls since the last reset. No new poll is scheduled once it reaches 10.
     */
    private int chargeCheckCount = 0;
    private BackKeyDialog errorDialog;
    private GuideView2 guideView;
    public String occupyUserId;
    private int occupyType = OCCUPY_TYPE_TEXT;
    public OccupyScreen occupyScreen;
    /**
     * A static field, so it keeps its value after this activity is gone. In this class it is set
     * back to true only by initSwipeBack.
     */
    public static boolean canRequest = true;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1, the charge poll, is passed on only while canRequest is true. Any other
            // message, such as a retry with 0, always reaches the fragment along with its what
            // code.
            if (canRequest || msg.what != 1) refreshFragment(msg.what);

        }
    };




    @Override
    protected void initToolbar() {
        super.initToolbar();
        rightView.setBackground(ShapeUtils.createRoundDrawable(this, R.color.main_red, 4));
        rightView.setOnClickListener(this);
        // When the extra is missing, the picture type is used.
        occupyType = getIntent().getIntExtra("occupyType", OCCUPY_TYPE_PICTURE);
        boolean showUnComplete = getIntent().getBooleanExtra("showUnComplete", false);
        // Only startWithOccupy puts this extra. When it is present, its user id is kept in
        // occupyUserId.
        occupyScreen = getIntent().getParcelableExtra("freeOccupy");
        if(occupyScreen != null)
            occupyUserId = occupyScreen.getUser_id();
        viewPager = (ViewPager) getView2(R.id.vPager);
        pagerAdapter = new TypePagerAdapter(this, getSupportFragmentManager(), occupyType, showUnComplete);
        viewPager.setAdapter(pagerAdapter);
        if (occupyType == OCCUPY_TYPE_TEXT) {
            titleView.setText(R.string.occupy_text);
        } else if (occupyType == OCCUPY_TYPE_PICTURE){
            titleView.setText(R.string.occupy_picture);
        } else if (occupyType == OCCUPY_TYPE_VIDEO) {
            titleView.setText(R.string.occupy_video);
        }
    }

    private void setupGuide() {
        // Builds the guide overlay from the view stub only while preferences say the guide has not
        // yet been shown. The overlay is created at most once.
        if (!AppPreferences.getInstance().isOccupyGuideShown()) {
            if (guideView == null) {
                guideView = new GuideView2((ViewStub) getView2(R.id.vs_guide), 0);

            }

            guideView.setListener(new GuideView2.GuideListener() {
                @Override
                public void onStep(int step) {

                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            // Backing out of the loading dialog aborts the whole attempt. It shows the error
            // dialog, drops every pending handler message and cancels all subscriptions, so no
            // delayed retry or poll fires afterwards.
            loadingDialog = new LoadingDialog(this, R.style.LoadDialog){
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    showErrorDialog();
                    handler.removeCallbacksAndMessages(null);
                    unsubscribeAll();
                }
            };
        }
        loadingDialog.showMessage(message);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.occupy_money);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_occupyscreen;
    }

    /**
     * @param occupyType 占屏类型
     */
    public static void start(BaseActivity activity, int occupyType, boolean showUnComplete, int requestCode){
        Intent intent = new Intent(activity, OccupyScreenActivity.class);
        intent.putExtra("occupyType", occupyType);
        intent.putExtra("showUnComplete", showUnComplete);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_in_always);
    }




    /**
     * 免费占屏
     */
    public static void startWithOccupy(BaseActivity activity, int requestCode, OccupyScreen occupyScreen){
        Intent intent = new Intent(activity, OccupyScreenActivity.class);
        // The type is chosen with images first, then videos, otherwise text. For example, an empty
        // image list and one video gives the video type. showUnComplete is always true on this
        // path.
        if (occupyScreen.getImages() != null && occupyScreen.getImages().size() > 0) {
            intent.putExtra("occupyType", OCCUPY_TYPE_PICTURE);
        } else if (occupyScreen.getVideos() != null && occupyScreen.getVideos().size() > 0) {
            intent.putExtra("occupyType", OCCUPY_TYPE_VIDEO);
        } else {
            intent.putExtra("occupyType", OCCUPY_TYPE_TEXT);
        }
        intent.putExtra("showUnComplete", true);
        intent.putExtra("freeOccupy", occupyScreen);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_in_always);
    }

    /**
     * Starts a fresh submission: both counters return to 0 and canRequest to true, then the
     * fragment submits with what 0.
     */
    public void initSwipeBack() {
        retryCount = 0;
        chargeCheckCount = 0;
        canRequest = true;
        refreshFragment(0);
    }

    private void refreshFragment(int what) {
        if (occupyType == OCCUPY_TYPE_TEXT || occupyType == OCCUPY_TYPE_PICTURE) {
            // The fragment is fetched from pager position 0 once and cached. Text and picture
            // share OccupyScreenFragment. Any other type value submits nothing.
            if (pictureFragment == null) pictureFragment = (OccupyScreenFragment) pagerAdapter.getItem(0);
            pictureFragment.submitOccupy(canRequest, what);
        } else if (occupyType == OCCUPY_TYPE_VIDEO) {
            if (videoFragment == null) videoFragment = (OccupyVideoFragment) pagerAdapter.getItem(0);
            videoFragment.submitOccupy(canRequest, what);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped before the handler is released, so no delayed submit runs
        // after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOccuypScreenChargeChangeEvent(IntHolder type) {
        // A value of 2 sets the count to 10 and cancels the queued poll, so the increment gives 11
        // and nothing is rescheduled. A value of 1 resets the count, so it becomes 1 and a poll is
        // queued. Any other value only increments. After a 1, polls are queued at counts 1 through
        // 9, and the ninth further event stops them.
        if (type.value == 2) {
            chargeCheckCount = 10;
            handler.removeMessages(1);
        } else if (type.value == 1) {
            chargeCheckCount = 0;
        }
        chargeCheckCount++;
        if (chargeCheckCount < 10) {
            handler.sendEmptyMessageDelayed(1, retryCount == 1 ? 10000: 5000);
        }

    }

    public void handleError(Throwable error) {
        // An APIError with a code other than 20502 is shown right away. Other errors, and code
        // 20502, resend message 0 after 1.5 s. The 16th such failure in a row shows the error
        // dialog instead.
        if (error instanceof APIError && ((APIError) error).getCode() != 20502) {
            showApiError((APIError) error);
        } else {
            if (retryCount < 15) {
                retryCount++;
                handler.sendEmptyMessageDelayed(0, 1500);
            } else {
                showErrorDialog();
                dismissLoadingDialog();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning OK from REQUEST_CODE_OCCUPY while canRequest is false cancels the pending poll
        // and resubmits at once.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_OCCUPY && !canRequest){
            handler.removeMessages(1);
            handler.sendEmptyMessage(0);
        }
    }

    private void showErrorDialog() {
        // showErrorDialog and showApiError share one non-cancelable dialog. The isAdded check
        // keeps it from being shown twice.
        if (errorDialog == null){
            errorDialog = new BackKeyDialog();
            errorDialog.setCancelable(false);

        }
        errorDialog.setTitle(getString(R.string.error_occupy));
        if (!errorDialog.isAdded()) errorDialog.show(getSupportFragmentManager(), "occupyscreen error");
    }

    public void showApiError(APIError apiError) {
        dismissLoadingDialog();
        if (errorDialog == null){
            errorDialog = new BackKeyDialog();
            errorDialog.setCancelable(false);

        }
        errorDialog.setTitle(apiError.getMessage());
        if (!errorDialog.isAdded()) errorDialog.show(getSupportFragmentManager(), "occupyscreen error");
    }

    /**
     * Unlike handleError, this never retries. Code 20502 and non-API errors only dismiss the
     * loading dialog.
     */
    public void handleRequestError(Throwable error) {
        dismissLoadingDialog();
        if (error instanceof APIError && ((APIError) error).getCode() != 20502) {
            showApiError((APIError) error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toobar_right:
                initSwipeBack();
                break;
        }
    }

    public void onOccupySuccess() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slides down to the bottom, the reverse of the slide-in used by both start
        // methods.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back is handled only by finish, so the slide-out animation above is used here too.
        finish();
    }

    public void setActionText(boolean isShwoAction) {
        rightView.setText(isShwoAction ? "为我代付" : "发送");
    }
}
