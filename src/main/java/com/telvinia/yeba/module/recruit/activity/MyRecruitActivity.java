/*
 * Shows a menu with two entries, one opening MyDeliverActivity and one opening the resume flow.
 * The resume entry branches on AppGlobals.currentUser: a candidate id of 0 leads to
 * BasicsActivity, any other id opens ResumeActivity for that id.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.customView.ResumeTextView;
import com.obdanex.yebabase.util.AppGlobals;

public class MyRecruitActivity extends BaseActivity implements View.OnClickListener {

    private ResumeTextView sendView;
    private ResumeTextView resumeView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyRecruitActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        sendView = (ResumeTextView) getView2(R.id.rtv_send);
        resumeView = (ResumeTextView) getView2(R.id.rtv_resume);
        sendView.setOnClickListener(this);
        resumeView.setOnClickListener(this);

    }

    /**
     * Nothing to load here; both entries are already wired up in initToolbar.
     */
    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rtv_send:
                MyDeliverActivity.start(this);
                break;
            case R.id.rtv_resume:
                initSwipeBack();
                break;
        }
    }

    private void initSwipeBack() {
        // Without a candidate id the basic info has to be filled in first
        if (setupSwipeListener()) {
            BasicsActivity.start(this, null, 0);
        } else {
            // A non-zero candidate id is passed straight to ResumeActivity.
            ResumeActivity.start(this, AppGlobals.currentUser.getCandidate_id());
        }
    }

    /**
     * True exactly when the current user's candidate id equals 0L.
     */
    private boolean setupSwipeListener() {
        return 0L == AppGlobals.currentUser.getCandidate_id();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.mine);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_recruit;
    }

}
