// Stand-in for Umeng share's WXCallbackActivity (com.umeng.socialize.weixin.view), which no registry here serves.
// Own code written from the caller (wxapi.WXEntryActivity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** The screen WeChat calls back after a share or sign-in; WeChat is not installed here, so there is nothing to take. */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
