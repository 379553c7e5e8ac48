/*
 * Shows the user agreement page in a WebView with JavaScript enabled, under a fixed title. start
 * opens it from any BaseActivity.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;

public class LicenseActivity extends BaseActivity {
    @Override
    protected void initViews() {
        WebView webView = (WebView) getView2(R.id.webView);
        // A color of 0 is fully transparent, so the layout behind the WebView shows through while
        // the page loads.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://m.portal.example/xy.html");
    }

    @Override
    protected String getTitleText() {
        return "用户协议";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }

    public static void start(BaseActivity baseActivity) {
        Intent starter = new Intent(baseActivity, LicenseActivity.class);
        baseActivity.startActivity(starter);
    }
}
