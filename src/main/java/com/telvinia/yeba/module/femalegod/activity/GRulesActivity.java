/*
 * Shows the goddess contest rules page in a WebView and turns one link on that page into the start
 * of a video recording. initToolbar binds the views, loads the rule URL saved in AppPreferences
 * and installs a WebViewClient. That client reveals the page once it finishes loading, shows an
 * error state if loading fails, and intercepts every link. Only openUrl leads anywhere: it checks
 * the current user's gender and pending upload count, then launches the recording screen with
 * fresh output paths.
 */
package com.telvinia.yeba.module.femalegod.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.qupaivideo.QuPaiEditRecordActivity;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.EmptyView;

import java.util.UUID;

public class GRulesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Time in milliseconds of the last link handled; shouldOverrideUrlLoading ignores any link
     * that comes within 200 ms of it.
     */
    private long lastClickTime = 0;
    /**
     * Compared by exact string equality, so any difference in the query string means the link is
     * ignored.
     */
    private final String openUrl = "yeba://splash/openwith?addvideo=0";
    private String videoPath;
    private String coverPath;
    private WebView webView;
    private ImageView backButton;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GRulesActivity.class));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        webView = getView2(R.id.wv);
        emptyView = getView2(R.id.tv_empty);
        backButton = getView2(R.id.iv_back);
        emptyView.setState(1);
        backButton.setOnClickListener(this);
        // The URL is read from preferences, where GoddessHomeActivity stores it after fetching the
        // contest info.
        webView.loadUrl(AppPreferences.getInstance().getGoddessRuleUrl());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The empty view covers the page until loading finishes; here the two swap
                // visibility.
                emptyView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                super.onReceivedError(view, request, error);
                // The page stays hidden and the empty view switches to the load-error text and
                // image.
                emptyView.setDatas(R.string.error_load, R.drawable.ic_noattention);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a link handled at t=1000 sets lastClickTime; one at t=1150 is dropped
                // (150 < 200); one at t=1250 is handled.
                if (System.currentTimeMillis() - lastClickTime < 200) {
                    return true;
                }
                lastClickTime = System.currentTimeMillis();
                LogUtils.log(url);
                if (openUrl.equals(url)) {
                    // Users whose gender is not 2 get a toast instead of the recorder. A non-zero
                    // AppGlobals.retryTimes blocks a new recording while an upload is pending.
                    if (AppGlobals.currentUser.getGender() != 2) {
                        ToastUtils.showShortToast(R.string.goddess_girl_apply);
                    } else if (AppGlobals.retryTimes != 0) {
                        ToastUtils.showShortToast(R.string.video_has_uploading);
                    } else {
                        // Both output files share one random UUID base under the app's files
                        // directory, for example <files>/<uuid>.mp4 and <files>/<uuid>.png, so a
                        // new recording never reuses an earlier name.
                        String path = getFilesDir().getAbsolutePath() + "/" + UUID
                                .randomUUID().toString();
                        videoPath = path + ".mp4";
                        coverPath = path + ".png";
                        QuPaiEditRecordActivity.launchEditRecord(GRulesActivity.this, videoPath,
                                coverPath, 15000L, 300000L, 2, 2);
                    }
                }
                // Returning true for every URL, openUrl included, stops the WebView from
                // navigating, so the rules page always stays loaded.
                return true;
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.goddess_megagame);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_g_rules;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
