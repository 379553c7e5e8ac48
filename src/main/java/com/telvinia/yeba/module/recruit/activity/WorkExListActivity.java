/*
 * Lists the current user's work experiences and lets the user add one, up to 10, or edit one
 * through SubitemActivity. The list is reloaded whenever such an editor returns RESULT_OK. Any
 * successful edit sets hasChanged, and leaving by system or toolbar back then returns the
 * adapter's current list to the caller under "data". It also fills the shared duty cache while
 * that cache is still null.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.recruit.adapter.WorkExperienceAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.WorkExperience;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工作经历列表
 */
public class WorkExListActivity extends BaseActivity implements View.OnClickListener, BGAOnItemChildClickListener,
        EmptyView.OnErrorRetryListener {

    private WorkExperienceAdapter adapter;

    /**
     * Set once any add or edit returns RESULT_OK; only then does finishWithResult attach data.
     */
    private boolean hasChanged = false;
    private RelativeLayout addLayout;

    /**
     * One request code serves both adding and editing, since either outcome triggers the same
     * reload.
     */
    private final int REQUEST_CODE = 102;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WorkExListActivity.class), requestCode);
    }

    // 从Fragment启动，结果返回给该Fragment
    public static void startFromFragment(Fragment f, int requestCode) {
        f.startActivityForResult(new Intent(f.getActivity(), WorkExListActivity.class), requestCode);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        recyclerView = getView2(R.id.rv);
        addLayout = getView2(R.id.rl_add);
        emptyView = getView2(R.id.tv_empty);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setNestedScrollingEnabled(false);

        emptyView.setOnErrorRetryListener(this);

        adapter = new WorkExperienceAdapter(recyclerView, R.layout.item_work_experience, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        addLayout.setOnClickListener(this);
    }

    @Override
    protected void goBack() {
        finishWithResult();
    }

    @Override
    protected void initViews() {
        // Loads the experience list and, if the cache is null, the duty categories.
        initSwipeBack();
        setupSwipeListener();
    }

    private void initSwipeBack() {
        ErrorSubscriber<List<WorkExperience>> subscriber = new ErrorSubscriber<List<WorkExperience>>(recyclerView) {
            @Override
            public void onNext(List<WorkExperience> data) {
                showWorkExperiences(data);
            }

            public void showWorkExperiences(List<WorkExperience> data) {
                adapter.setDatas(data);
            }
        };
        ApiClient.getInstance().getWorkExperiences(AppGlobals.currentUser.getCandidate_id()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void setupSwipeListener() {
        // Only a null cache triggers a fetch here; the result is stored in AppGlobals.dutyList for
        // other screens.
        if (AppGlobals.dutyList == null) {
            ErrorSubscriber<List<Duty>> subscriber = new ErrorSubscriber<List<Duty>>() {
                @Override
                public void onNext(List<Duty> data) {
                    setDuties(data);
                }

                public void setDuties(List<Duty> data) {
                    AppGlobals.dutyList = data;
                }
            };
            ApiClient.getInstance().getDuties().subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.resume_work_experience);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_ex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add:
                // At 10 or more entries adding is refused with a toast.
                if (adapter.getDatas().size() >= 10) {
                    showToastRes(R.string.upper_limit);
                    return;
                }
                // A null experience opens the editor without existing data.
                SubitemActivity.startForExperience(this, null, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_edit:
                WorkExperience data = adapter.getItem(position);
                // Editing passes the tapped entry so the editor starts from its values.
                SubitemActivity.startForExperience(this, data, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onRetry() {
        initSwipeBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled editor leaves the list as it is; a successful one reloads it from the server
        // and marks the screen as changed.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            initSwipeBack();
            hasChanged = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        if (hasChanged) {
            Intent intent = new Intent();
            // The adapter's list is passed as the result, and the cast needs it to be an ArrayList
            // at runtime.
            intent.putParcelableArrayListExtra("data", (ArrayList<WorkExperience>) adapter.getDatas());
            setResult(RESULT_OK, intent);
        }
        // Finishes in both cases; without changes no result is set, so the caller gets
        // RESULT_CANCELED.
        finish();
    }
}
