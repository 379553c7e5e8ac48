/*
 * A BaseActivity subclass whose start method launches nothing and whose initViews sets nothing up.
 * It supplies a null title and layout id 0.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import com.telvinia.yeba.base.BaseActivity;

public class ForgetPwdActivity extends BaseActivity {

    public static void start(BaseActivity context) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
