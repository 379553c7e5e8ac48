/*
 * Shows a bar activity's web page in a WebView, with a share button in the title bar. The
 * BarActivity arrives as a Parcelable intent extra. getTitleText reads it, then initData uses it
 * to build the page URL and onClick uses it to set up sharing. The URL base comes from the shared
 * AppState.config; while that is null, fetchConfig requests it, caches it and then loads the page.
 * Inner clients keep link taps inside the WebView and drive the progress bar, and the lifecycle
 * overrides pass pause, resume and destroy on to the WebView.
 */
package com.telvinia.yeba.module.bar.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.ShareDialog;
import com.obdanex.yebabase.bean.gsonbean.BarActivity;
import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;
import com.obdanex.yebabase.util.AppState;

/**
 * 酒吧活动详情
 */
public class BarActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_BAR_ACTIVITY = "barActivity";

    private WebView webView;

    private BarActivity bar;
    private ProgressBar progressBar;

    private ShareDialog shareDialog;

    /**
     * Stores the BarActivity under EXTRA_BAR_ACTIVITY, the key getTitleText reads it back from.
     */
    public static void start(Activity activity, BarActivity bar) {
        Intent intent = new Intent(activity, BarActivityDetailActivity.class);
        intent.putExtra(EXTRA_BAR_ACTIVITY, bar);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The page URL is the configured base plus bar_id and id query parameters: base B with
        // bar_id 5 and id 12 loads B?bar_id=5&id=12. This needs bar set by getTitleText and
        // webView set by initViews before it runs.
        if (AppState.config == null) {
            fetchConfig();
        } else {
            webView.loadUrl(AppState.config.getBar_info_configs().getBar_activity_url_android() + "?bar_id=" + bar.getBar_id() + "&id=" + bar.getId());
        }
    }

    /**
     * On a reply, the config is cached in AppState.config so that later openings take the direct
     * branch in initData, and then the same URL is loaded.
     */
    private void fetchConfig() {
        ApiSubscriber<Config> configApiSubscriber = new ApiSubscriber<Config>() {
            @Override
            public void onNext(Config config) {
                saveConfig(config);
            }

            public void saveConfig(Config config) {
                AppState.config = config;
                webView.loadUrl(AppState.config.getBar_info_configs().getBar_activity_url_android() + "?bar_id=" + bar.getBar_id() + "&id=" + bar.getId());
            }
        };
        ApiClient.getInstance().getConfig().subscribe(configApiSubscriber);
        addSubscription(configApiSubscriber);
    }

    @Override
    protected void initViews() {

        //分享按钮
        optionView.setVisibility(View.VISIBLE);
        optionView.setImageResource(R.drawable.ic_share);
        optionView.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(0); // 透明背景
        DetailWebViewClient detailWebViewClient = new DetailWebViewClient();
        DetailChromeClient detailChromeClient = new DetailChromeClient();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(detailWebViewClient);
        webView.setWebChromeClient(detailChromeClient);
    }

    @Override
    protected String getTitleText() {
        // bar is assigned only here, but initData and onClick both read it, so they depend on this
        // having run first.
        bar = getIntent().getParcelableExtra(EXTRA_BAR_ACTIVITY);
        return bar.getBar_name();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bar_activity_detail;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is cleared after destroy so the null checks in onPause and onResume skip a
        // destroyed WebView.
        if (webView != null)
            webView.destroy();
        webView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // The dialog is built and bound to bar on the first tap only, then reused for
                // every later tap.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog();
                    shareDialog.setIcon(R.drawable.ic_share);
                    shareDialog.setMessage("分享");
                    shareDialog.shareBarActivity(this, bar);
                }
                shareDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
                break;
        }
    }

    /**
     * 在当前WebView中打开页面内的链接
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true marks the navigation as handled, so the
            // WebView does not hand it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    class DetailChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. A value below 100, such as 40, shows the bar at that
            // level; 100 hides it until a later load reports progress again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);

            } else {
                progressBar.setProgress(newProgress);

                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

}
