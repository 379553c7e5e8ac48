/*
 * Hosts a web page in an AdvancedWebView set up from a WebViewUrl passed in the launch intent, and
 * lets that page call into the app by navigating to yebaapp URLs whose host names a command.
 * Commands open chat, recharge, order and share screens, or push data back into the page by
 * evaluating JavaScript functions such as setToken, setCurrentBarId, changeYcoin and changeMoney.
 * Results of started activities and of a Ping++ payment come back through onActivityResult, and a
 * later balance result arrives as an EventBus BoolMessage tagged with this class name. Both paths
 * end in a changeMoney call on the page. A placeholder EmptyView and an optional blurred
 * background cover the page until loading ends or the page asks to close them.
 */
package com.telvinia.yeba.module.money.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.ShareDialog;
import com.telvinia.yeba.module.counter.activity.PayInformationActivity;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.service.BalanceService;
import com.pingplusplus.android.Pingpp;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.bean.params.BoolMessage;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.KeyboardLayout;
import com.umeng.analytics.MobclickAgent;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

public class ProblemActivity extends BaseActivity implements View.OnClickListener,
        EmptyView.OnErrorRetryListener, KeyboardLayout.OnKbdStateListener, AdvancedWebView.Listener {
    private KeyboardLayout keyboardLayout;
    private View keyboardView;
    private AdvancedWebView webView;
    private EmptyView emptyView3;
    /**
     * Assigned only in getTitleText from the "type" extra; initToolbar and initViews dereference
     * it, so getTitleText must run before them.
     */
    private WebViewUrl webViewUrl;
    /**
     * Request codes matched in onActivityResult; the chat room uses the literal 112 instead.
     */
    private final int requestCodeRecharge = 101, requestCodeCharge = 102;
    /**
     * shareDialog is reused for both the bar activity share and the screenshot share, with
     * different fragment tags; normalShareDialog serves link shares.
     */
    private ShareDialog shareDialog, normalShareDialog;
    /**
     * Set by onReceivedError and cleared by onRetry; while true, onPageFinished leaves the error
     * view showing.
     */
    private boolean loadFailed = false;
    /**
     * Non-null only when the blur background stub was inflated, which changes how the placeholder
     * gets hidden.
     */
    private RelativeLayout blurBgLayout;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        WebViewUrl webViewUrlTemp = intent.getParcelableExtra("type");

        // When the new URL differs from the one currently shown, this instance closes and a fresh
        // one starts with the new WebViewUrl, because nothing here re-reads the intent or reloads
        // in place.
        if (!webViewUrlTemp.getUrl().equals(webView.getUrl())) {
            finish();
            startFromActivity(ProblemActivity.this, webViewUrlTemp);
        }
    }

    public static void startFromActivity(Activity activity, WebViewUrl webViewUrl) {
        Intent intent = new Intent(activity, ProblemActivity.class);
        intent.putExtra("type", webViewUrl);
        activity.startActivity(intent);
    }

    public static void startFromContext(Context context, WebViewUrl webViewUrl) {
        Intent intent = new Intent(context, ProblemActivity.class);
        intent.putExtra("type", webViewUrl);
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP removes activities
        // above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Needed so payInfoToH5 receives BoolMessage events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        keyboardLayout = (KeyboardLayout) getView2(R.id.root);
        keyboardView = getView2(R.id.keyboard_view);
        keyboardLayout.setOnkbdStateListener(this);

        emptyView3 = (EmptyView) this.getView2(R.id.tv_empty);
        // The same EmptyView acts as the placeholder: onRetry sets state 1 again and
        // onReceivedError sets state 0.
        emptyView3.setState(1);
        emptyView3.setOnErrorRetryListener(this);

        // webView
        webView = (AdvancedWebView) this.getView2(R.id.webView);
        webView.setListener(ProblemActivity.this, this);
        // A transparent page background lets the blurred image behind the web view show through.
        webView.setBackgroundColor(0);

        // The stub is inflated only on request; otherwise blurBgLayout stays null and
        // onPageFinished hides the placeholder by itself.
        if (webViewUrl.isShowBlurBg()) {
            ViewStub vs_bg = (ViewStub) getView2(R.id.vs_bg);
            View bgView = vs_bg.inflate();
            ImageView iv_bg = (ImageView) bgView.findViewById(R.id.iv_bg);
            blurBgLayout = (RelativeLayout) bgView.findViewById(R.id.rl_bg);
            ImageLoader.loadBlurImage(this, webViewUrl.getImageUrl() + AppGlobals.imageThumbSuffix, iv_bg, 700);
        }

        WebSettings webSettings = webView.getSettings();
        //Support Js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so an HTTPS page may load HTTP
            // subresources.
            webSettings.setMixedContentMode(0);
        }
        //Support store Settings
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        final WebClient mWebClient = new WebClient();
        final ChromeClient mChromeClient = new ChromeClient();
        webView.setWebChromeClient(mChromeClient);
        // WebClient is what intercepts yebaapp URLs; without it the bridge commands would never
        // run.
        webView.setWebViewClient(mWebClient);
        // setWebContentsDebuggingEnabled exists from API 19, and it is switched on only in debug
        // builds.
        if (Build.VERSION.SDK_INT >= 19 && AppGlobals.isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);  // 允许chrome远程调试
        }
    }


    @Override
    protected void initViews() {
        if (!webViewUrl.isShowToolbar()) {
            toolbar.setVisibility(View.GONE);
        }

        if (webViewUrl.isShowBack()) {
            ImageView iv_back = (ImageView) getView2(R.id.iv_back);
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnTouchListener(getTouchListener());
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        // With a bar activity attached, the share button appears and the URL to load is replaced
        // by the activity's info URL before initSwipeBack loads it; both branches end by loading
        // webViewUrl's URL.
        if (webViewUrl.getBarActivity() != null) {
            // 显示分享
            optionView.setVisibility(View.VISIBLE);
            optionView.setImageResource(R.drawable.ic_share);
            optionView.setOnClickListener(this);
            webViewUrl.setUrl(webViewUrl.getBarActivity().getActivity_info_url());
            initSwipeBack();
        } else {
            initSwipeBack();
        }
    }

    private void initSwipeBack() {
        // Every load goes through appendTimestamp, so each visit requests a distinct URL.
        webView.loadUrl(appendTimestamp(webViewUrl.getUrl()));
    }


    private void setupSwipeListener() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
        }
        // Called from onClick on iv_option; shares the bar activity held by webViewUrl.
        shareDialog.shareBarActivity(this, webViewUrl.getBarActivity());
        shareDialog.show(getSupportFragmentManager(), "share");
    }


    private void showScreenshotShare(String path) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
        }
        shareDialog.shareLocalImage(this, path);
        shareDialog.show(getSupportFragmentManager(), "share_screenshot");
    }

    @Override
    protected String getTitleText() {
        // The only place webViewUrl is assigned; getIntent keeps the launch intent, since
        // onNewIntent restarts instead of replacing it.
        webViewUrl = getIntent().getParcelableExtra("type");
        return webViewUrl.getTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover calls after onDestroy has cleared webView.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroy();
        }
        // Clearing the field lets the delayed runnable in evaluateMoneyChanged see that the page
        // is gone.
        webView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                setupSwipeListener();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The activity closes only when webView.onBackPressed() returns true; otherwise the web
        // view handled the press itself.
        if (webView.onBackPressed()) {
            super.onBackPressed();
        }
    }


    /**
     * The AdvancedWebView listener callbacks are left empty; page start, finish and error handling
     * live in WebClient.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int httpErrorCode, String description, String failingUrl) {

    }


    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                  String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {


    }

    private final static String SCHEME_YEBAAPP = "yebaapp";
    private final static String KEY_JUMP_CHATROOM = "jumpChatroom"; // 进入聊天界面
    private final static String KEY_RECHARGE_YB = "rechargeYB";  // 跳转我的YB币界面
    private final static String KEY_FINISH = "finish";
    private final static String KEY_GET_TOKEN = "getToken";
    private final static String KEY_RECHARGE_MONEY = "rechargeMoney";
    private final static String KEY_SHARE = "share";
    private final static String KEY_ORDER_SHARE = "ordershare";
    private final static String KEY_SCREENSHOT_SHARE = "screenshotShare"; // 截屏 分享
    private final static String KEY_GET_ORDER = "getOrder"; // 跳转钱包明细
    private final static String KEY_CLOSE_PLACEHOLDER = "closePlaceholder"; // 关闭 占位图
    private final static String KEY_GET_CURRENT_BAR_ID = "getCurrentBarId"; // 获取当前位置的id



    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String rawUrl) {
            Uri uri = Uri.parse(rawUrl);
            String scheme = uri.getScheme();
            String funName = uri.getHost();
            LogUtils.log("scheme: " + scheme + "   funNmae: " + funName);

            // String.valueOf turns a null current URL into "null", which parses with no host, so
            // the hosts differ unless the opened URL has none either.
            if (SCHEME_YEBAAPP.equals(scheme) && !TextUtils.equals(Uri.parse(webViewUrl.getUrl()).getHost(),
                    Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                return true; // only a page of the host the app opened may call the app
            }
            if (SCHEME_YEBAAPP.equals(scheme)) {
                if (KEY_JUMP_CHATROOM.equals(funName)) {
                    // Read back under request code 112 to measure how long the chat room stayed
                    // open.
                    chatroomStartTime = System.currentTimeMillis();
                    ChatroomEaseActivity.startFromBaseActivity(ProblemActivity.this, 112);
                } else if (KEY_RECHARGE_YB.equals(funName)) {
                    String strYb = uri.getQueryParameter("yb");
                    // A missing or empty yb parameter leaves the amount at 0.
                    int ybAmount = 0;
                    if (!TextUtils.isEmpty(strYb)) {
                        ybAmount = Integer.valueOf(strYb);
                    }
                    MyYBActivity.startForResult(ProblemActivity.this, ybAmount, requestCodeRecharge);
                } else if (KEY_FINISH.equals(funName)) { // 返回上一界面
                    finish();
                } else if (KEY_GET_TOKEN.equals(funName)) {
                    sendToken();
                } else if (funName.contains(KEY_RECHARGE_MONEY)) { // 跳转充值界面
                    handleRechargeUri(uri);
                } else if (KEY_SHARE.equals(funName)) { // 普通 分享
                    String title = uri.getQueryParameter("title");
                    String content = uri.getQueryParameter("content");
                    String url = uri.getQueryParameter("url");
                    String cover = uri.getQueryParameter("cover");
                    showNormalShare(title, content, url, cover, null);
                } else if (KEY_SCREENSHOT_SHARE.equals(funName)) {  // 截屏分享
                    takeScreenshot();
                } else if (KEY_GET_ORDER.equals(funName)) { // 跳转 钱包 账单详情
                    String id = uri.getQueryParameter("orderId");
                    PayInformationActivity.startById(ProblemActivity.this, id);
                    // Closing after opening the order details means going back skips this page.
                    finish();
                } else if (KEY_ORDER_SHARE.equals(funName)) {
                    // 账单分享
                    String title = uri.getQueryParameter("title");
                    String content = uri.getQueryParameter("content");
                    String url = uri.getQueryParameter("url");
                    String cover = uri.getQueryParameter("cover");
                    // Same parameters as share, but passing the key marks the dialog as pending
                    // for an order share.
                    showNormalShare(title, content, url, cover, KEY_ORDER_SHARE);
                } else if (KEY_CLOSE_PLACEHOLDER.equals(funName)) {
                    // 占位图消失
                    hidePlaceholder();
                    if (blurBgLayout != null) {
                        blurBgLayout.setVisibility(View.GONE);
                    }
                } else if (KEY_GET_CURRENT_BAR_ID.equals(funName)) {
                    sendCurrentBarId();
                }
            } else {
                // Other links reload in this same view with a timestamp; returning true stops
                // WebView from also loading the raw URL.
                view.loadUrl(appendTimestamp(rawUrl));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (blurBgLayout != null) {
                blurBgLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // E.g. with no blur background and no error the placeholder fades out; after an error
            // or with a blur background it stays.
            if (!loadFailed && blurBgLayout == null) {
                hidePlaceholder();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (blurBgLayout != null) {
                blurBgLayout.setVisibility(View.VISIBLE);
            }
            // State 0 shows the error view, and loadFailed keeps onPageFinished from fading it
            // out.
            emptyView3.setVisibility(View.VISIBLE);
            emptyView3.setState(0);
            loadFailed = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of continuing.
            handler.cancel();
        }
    }


    private long chatroomStartTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded first so AdvancedWebView can handle results for requests it started itself.
        webView.onActivityResult(requestCode, resultCode, intent);
        String js = "";
        int value = 0;  // 支付成功的值
        switch (requestCode) {
            case requestCodeRecharge:
                if (resultCode == RESULT_OK) {
                    if (intent == null) {
                        // RESULT_OK with no data reports -1 to the page.
                        js = "changeYcoin(" + "-1)";   // 取消充值 执行的命令
                    } else {
                        String orderId = intent.getStringExtra("orderId");
                        double money = intent.getDoubleExtra("money", 0);
                        int yb = intent.getIntExtra("yb", 0);
                        // E.g. ybCount 120, yb 50, money 5.0, orderId A1 gives
                        // changeYcoin(120,50,5.0,'A1').
                        js = "changeYcoin(" + AppGlobals.ybCount + "," + yb + "," + money + ",'" + orderId + "'" + ")";
                    }
                    webView.evaluateJavascript(js, null);
                }
                break;
            case requestCodeCharge:
                // The page receives 0 on RESULT_OK and -1 on anything else.
                value = resultCode == RESULT_OK ? 0 : -1;
                js = "changeMoney(" + value + ")";
                webView.evaluateJavascript(js, null);
                break;
            case 112:
                // Elapsed milliseconds are converted to whole seconds and sent as the Umeng event
                // value.
                int useTime = (int) ((System.currentTimeMillis() - chatroomStartTime) / 1000);
                MobclickAgent.onEventValue(this, "UMengAnalytics_ChatRoom_Time_ChatRoom", new HashMap<String, String>(), useTime);
                break;
        }

        // Handled outside the switch because the Ping++ library defines this request code.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = intent.getExtras().getString("pay_result");
                String errorMsg = intent.getExtras().getString("error_msg");
                dismissLoadingDialog();
                if ("success".equals(result)) {
                    showLoadingDialog(R.string.paying);
                    // The class name is passed as the message tag that payInfoToH5 later matches;
                    // paymentAmount was stored by startPayment.
                    BalanceService.start(this, paymentAmount, ProblemActivity.class.getName());
                } else if ("fail".equals(result) || "invalid".equals(result)) {
                    // A missing WeChat app gets its own toast; other failures get the generic one.
                    showToastRes("wx_app_not_installed".equals(errorMsg) ? R.string.wx_uninstall : R.string.pay_failed);
                    value = -1;
                } else {// cancel
                    value = -1;
                }
            } else {
                value = -1;
            }
            // Only pages opened as yeba_pay hear about a failure here; success is reported later
            // through payInfoToH5.
            if (webViewUrl.getFrom().equals(PAY_FROM_YEBA) && value == -1) {
                evaluateMoneyChanged(value);
            }

        }
    }

    private void evaluateMoneyChanged(final int value) {
        // The page is told 500 ms later, and only while webView still exists.
        webView.postDelayed(new Runnable() {

            @Override
            public void run() {
                String js = "changeMoney(" + value + ")";
                if (webView != null) webView.evaluateJavascript(js, null); // null once the page is closed
            }
        }, 500);
    }


    @Override
    public void onRetry() {
        // Restores the placeholder state and clears loadFailed before reloading, so a successful
        // reload can hide it.
        emptyView3.setState(1);
        loadFailed = false;
        webView.reload();
    }

    @Override
    public void onKeyBoardShow(int height) {
        // The spacer takes the keyboard's height so page content can sit above the keyboard.
        keyboardView.getLayoutParams().height = height;
        keyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyBoardHide() {
        keyboardView.getLayoutParams().height = 0;
        keyboardView.setVisibility(View.GONE);
    }

    class ChromeClient extends WebChromeClient {

    }

    private void sendCurrentBarId() {
        // "0" is sent when no bar information is available.
        String currentBarId = "0";
        if (AppGlobals.barInfo != null) {
            currentBarId = String.valueOf(AppGlobals.barInfo.getId());
        }
        String js = "setCurrentBarId('" + currentBarId + "')";
        webView.evaluateJavascript(js, null);
    }

    private void handleRechargeUri(Uri uri) {
        String money = uri.getQueryParameter("money");
        String type = uri.getQueryParameter("type");

        // An empty amount shows a toast and starts no payment; otherwise the text is parsed as a
        // double.
        if (TextUtils.isEmpty(money)) {
            showToast("充值金额不能为空");
            return;
        }
        double amount = Double.parseDouble(money);

        // Pages opened as yeba_pay pay through Ping++ here; others go through ChargeActivity,
        // whose result becomes changeMoney.
        if (PAY_FROM_YEBA.equals(webViewUrl.getFrom())) {
            startPayment(type, amount);
        } else {
            ChargeActivity.startForResult(ProblemActivity.this, amount, requestCodeCharge);
        }
    }

    public static final String PAY_FROM_YEBA = "yeba_pay";

    /**
     * Stays -1 until the balance request in startPayment returns.
     */
    private double paymentAmount = -1;

    private void startPayment(final String type, final double amount) {
        showLoadingDialog();
        // The String emitted by the chain is handed to Pingpp.createPayment, whose result returns
        // in onActivityResult under REQUEST_CODE_PAYMENT.
        ProgressSubscriber<String> progressSubscriber = new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String data) {
                createPayment(data);
            }

            private void createPayment(String data) {
                Pingpp.createPayment(ProblemActivity.this, data);
            }
        };
        // The balance request runs first; its getDistance() value is stored in paymentAmount, then
        // a deposit is created for the requested amount.
        ApiClient.getInstance().getWalletBalance().flatMap(new Func1<DoubleResult, Observable<String>>() {
            @Override
            public Observable<String> call(DoubleResult doubleResult) {
                paymentAmount = doubleResult.getDistance();
                // Type "2" selects the alipay channel; any other value, including null, selects
                // wx.
                boolean isAlipay = "2".equals(type);
                showLoadingDialog(isAlipay ? R.string.opening_alipay : R.string.opening_wx_pay);
                return ApiClient.getInstance().createDeposit(isAlipay ? "alipay" : "wx", amount);
            }
        }).subscribe(progressSubscriber);
        // Registering the subscriber with the base activity ties it to that activity's
        // subscription handling.
        addSubscription(progressSubscriber);
    }

    private void takeScreenshot() {
        String time = System.currentTimeMillis() + "";
        FileUtils2.createDir(AppGlobals.storageDir + File.separator + "image");
        // Named with the current milliseconds, e.g. <storageDir>/image/123456.jpg, after its
        // folder is created.
        String path = AppGlobals.storageDir + File.separator + "image" + File.separator + time + ".jpg";
        webView.saveWebArchive(path);
        showScreenshotShare(path);
    }

    public String appendTimestamp(String url) {
        int index = url.lastIndexOf("#");
        String fg = "";
        if (index != -1) {
            fg = url.substring(index);
            url = url.substring(0, index);
        }
        String paramsAddr;
        if (url.contains("?")) { // 是否有参数
            paramsAddr = "&";
        } else {
            paramsAddr = "?";
        }
        String timeStamp = System.currentTimeMillis() + fg;
        return url + paramsAddr + timeStamp;
    }

    private void showNormalShare(String title, String content, String from, String path, String key) {
        if (normalShareDialog == null) {
            normalShareDialog = new ShareDialog();
        }
        if (key != null) {
            // The pending flag changes only when a key is given, and is true only for ordershare.
            normalShareDialog.setSharePending(KEY_ORDER_SHARE.equals(key) ? true : false);
        }

        normalShareDialog.shareLink(this, title, content, from, path);
        normalShareDialog.show(getSupportFragmentManager(), "normalShare");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payInfoToH5(BoolMessage info) {
        // Only messages tagged with this class name, as passed to BalanceService, are handled.
        if (info.message.equals(ProblemActivity.class.getName())) {
            dismissLoadingDialog();
            if (info.success) {// 刷新H5余额
                // On success the page is told 0 so it can refresh its balance.
                evaluateMoneyChanged(0);
            } else {
                showToast("发生错误，支付失败，请前往更多-余额里查看余额");
            }
        }
    }

    private void sendToken() {
        // The token is serialized to JSON with Gson and passed to setToken inside single quotes.
        String token = new Gson().toJson(AppGlobals.accessToken);
        String js = "setToken('" + token + "')";
        webView.evaluateJavascript(js, null);
    }

    private void hidePlaceholder() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(emptyView3, "alpha", 1.0f, 0.0f);
        animator.setDuration(200);
        animator.start();
        // Hiding after the same 200 ms as the fade makes the faded view stop taking touches and
        // space.
        emptyView3.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyView3.setVisibility(View.GONE);
            }
        }, 200);
    }
}
