/*
 * Shows the about screen. A toolbar share icon opens a share dialog for the app, and one view is
 * sized from its container's measured height once layout has run.
 */
package com.telvinia.yeba.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.ShareDialog;
import com.obdanex.yebabase.util.DensityUtil;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {
    private ShareDialog shareDialog;

    public static void start(Activity where) {
        where.startActivity(new Intent(where, AboutMeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutme;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.aboutme);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        optionView.setImageResource(R.drawable.ic_share);
        optionView.setOnClickListener(this);
        optionView.setVisibility(View.VISIBLE);

        final View view = getView2(R.id.view);
        final RelativeLayout rl = (RelativeLayout) getView2(R.id.rl);
        // post delays the sizing until rl has been laid out, since getHeight returns 0 before
        // that. The view gets rl's height minus 30dp: at 3x density, 600px minus 90px gives 510px.
        rl.post(new Runnable() {
            @Override
            public void run() {
                view.getLayoutParams().height = rl.getHeight() - DensityUtil.dp2px(AboutMeActivity.this, 30.0F);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // The share dialog is built and configured once, then reused on later taps.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog();
                    shareDialog.shareYebaApp(this);
                }
                shareDialog.show(getSupportFragmentManager(), "share");
                break;
        }
    }
}
