/*
 * Shows a target user's resume: basic fields, the advantage text, a work-experience list and a
 * video list. The resume is loaded once by candidate id when the fragment first becomes visible.
 * An EmptyView covers the content until the response arrives, then llMain is shown and filled, and
 * on error the empty view changes state so the user can retry. For the owner, edit links open
 * sub-screens whose results come back through onActivityResult or onBasicInfoUpdated, and the
 * first video tile starts a recording that is uploaded through ConsumingService. Opening a video
 * launches a player whose result can ask for that video to be deleted.
 */
package com.telvinia.yeba.module.user.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BasePermissionFragment;
import com.telvinia.yeba.module.qupaivideo.QuPaiEditRecordActivity;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.recruit.activity.BasicsActivity;
import com.telvinia.yeba.module.recruit.activity.SubitemActivity;
import com.telvinia.yeba.module.recruit.activity.WorkExListActivity;
import com.telvinia.yeba.module.recruit.adapter.UserVideoAdapter;
import com.telvinia.yeba.module.recruit.adapter.WorkExperienceAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.service.ConsumingService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.params.MediaResult;
import com.obdanex.yebabase.bean.params.ResumeHolder;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.decoration.DividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class UserResumeFragment extends BasePermissionFragment implements View.OnClickListener,
        EmptyView.OnErrorRetryListener {


    //简历信息
    private ResumeInfo resumeInfo;

    //视频的adapter
    private UserVideoAdapter resumeVideoAdapter;

    //工作经历刷新
    private WorkExperienceAdapter experienceAdapter;

    /**
     * All view fields are assigned in bindViews.
     */
    private TextView tvExperience;
    private LoadRecyclerView rvExperience;
    private TextView tvJobStatus;
    private TextView tvAdvantage;

    private TextView tvEditBasic;
    private TextView tvEditAdv;
    private TextView tvEditExp;

    private TextView tvHeight;
    private TextView tvSalary;
    private LoadRecyclerView rvVideos;
    private TextView tvDuty;
    private LinearLayout llVideo;
    private TextView tvBwh;
    private TextView tvCity;
    private LinearLayout llMain;

    /**
     * Generated in shoot from one random base name; coverImagePath is read by uploadVideo when the
     * recording returns.
     */
    private String coverVideoPath;
    private String coverImagePath;

    private UserActivity userActivity;

    private EmptyView evExperience;

    /**
     * The user shown on the host UserActivity; isReportReceived reads it.
     */
    private User user;

    private boolean isSelf;

    @Override
    protected void initData() {
        // Must run first, because every following line uses the bound views, emptyView included.
        bindViews();

        emptyView.setVisibility(View.VISIBLE);

        // State 1 is set while loading; onError switches it to state 0.
        emptyView.setState(1);

        userActivity = (UserActivity) getActivity();

        user = userActivity.getTargetUser();

        isSelf = user.getId().equals(AppGlobals.currentUser.getId());

        // isSelf lets the adapter treat position 0 as the record tile, which setupVideoClicks
        // relies on.
        resumeVideoAdapter = new UserVideoAdapter(rvVideos, R.layout.item_resume_video, R.layout.item_resume_photo_header, isSelf);
        experienceAdapter = new WorkExperienceAdapter(rvExperience, R.layout.item_user_work_exp, false);

        rvVideos.setAdapter(resumeVideoAdapter);
        rvExperience.setAdapter(experienceAdapter);

        // evExperience, showing no_record, appears when the experience list is empty.
        rvExperience.setEmptyView(evExperience);

        evExperience.setDatas(getString(R.string.no_record));

        //防止滚动冲突
        rvVideos.setNestedScrollingEnabled(false);
        rvExperience.setNestedScrollingEnabled(false);

        // Spacing of 10 between video columns and rows.
        new DividerDecoration(rvVideos).setColumnSpace(10).height(10).build();

        //设置点击
        //规则不能编辑
        if (!isSelf) {
            // INVISIBLE keeps the links' layout space while hiding them from other viewers; only
            // the owner gets click handling.
            tvEditExp.setVisibility(View.INVISIBLE);
            tvEditBasic.setVisibility(View.INVISIBLE);
            tvEditAdv.setVisibility(View.INVISIBLE);
        } else {
            tvEditExp.setOnClickListener(this);
            tvEditAdv.setOnClickListener(this);
            tvEditBasic.setOnClickListener(this);
        }

        setupVideoClicks();

        emptyView.setOnErrorRetryListener(this);
    }

    private void bindViews() {
        tvExperience = (TextView) findView(R.id.tv_experience);
        rvExperience = (LoadRecyclerView) findView(R.id.rv_experience);
        tvJobStatus = (TextView) findView(R.id.tv_job_status);
        tvAdvantage = (TextView) findView(R.id.tv_advantage);
        tvEditBasic = (TextView) findView(R.id.tv_edit_basic);
        tvEditAdv = (TextView) findView(R.id.tv_edit_adv);
        tvEditExp = (TextView) findView(R.id.tv_edit_exp);
        emptyView = (EmptyView) findView(R.id.ev_empty);
        tvHeight = (TextView) findView(R.id.tv_height);
        tvSalary = (TextView) findView(R.id.tv_salary);
        rvVideos = (LoadRecyclerView) findView(R.id.rv_videos);
        tvDuty = (TextView) findView(R.id.tv_duty);
        llVideo = (LinearLayout) findView(R.id.ll_video);
        tvBwh = (TextView) findView(R.id.tv_bwh);
        tvCity = (TextView) findView(R.id.tv_city);
        llMain = (LinearLayout) findView(R.id.ll_main);
        evExperience = (EmptyView) findView(R.id.ev_ex);
    }

    @Override
    protected void afterInit() {
        // The guard makes the fetch happen once, on first visibility after creation; onRetry calls
        // loadResume directly.
        if (created && userVisible && shouldLoad) {
            loadResume();
            shouldLoad = false;
        }
    }

    /**
     * 加载简历
     */
    private void loadResume() {
        ErrorSubscriber<ResumeInfo> subscriber = new ErrorSubscriber<ResumeInfo>() {
            @Override
            public void onNext(ResumeInfo resumeInfo) {
                onResumeLoaded(resumeInfo);
            }

            public void onResumeLoaded(ResumeInfo resume) {
                LogUtils.log("获取到简历信息");
                // Kept for the edit screens and for merging in onBasicInfoUpdated.
                resumeInfo = resume;
                //显示内容
                emptyView.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);
                //填写信息
                fillResumeFields();
                // The video section stays visible for the owner even with no videos, so the record
                // tile can be reached.
                llVideo.setVisibility(resumeInfo.getVideos().size() != 0 || isSelf ? View.VISIBLE : View.GONE);
                resumeVideoAdapter.setData(resume.getVideos());

                // Appends the experiences rather than replacing them; the work-experience result
                // in onActivityResult replaces them instead.
                experienceAdapter.addMoreDatas(resume.getExperiences());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                emptyView.setState(0);
            }
        };

        // Requested by the target user's candidate id, not the user id.
        ApiClient.getInstance().getResumeById(userActivity.getTargetUser().getCandidate_id())
                .subscribe(subscriber);

        addSubscription(subscriber);
    }

    /**
     * 填写简历字段信息
     */
    private void fillResumeFields() {
        // A missing job status shows the "without" text.
        tvJobStatus.setText(getString(R.string.job_status) + " :  " + (resumeInfo.getJob_status_info() == null ? getString(R.string.without) :
                resumeInfo.getJob_status_info().getStatus_description()));
        tvExperience.setText(getString(R.string.work_ex) + " :  " + resumeInfo.getWork_age() + getString(R.string.year));
        // The height is truncated to an int, so 170.6 shows as 170cm.
        tvHeight.setText(getString(R.string.stature) + " :  " + (int) resumeInfo.getHeight() + "cm");
        tvCity.setText(getString(R.string.target_city) + " :  " + (TextUtils.isEmpty(resumeInfo.getTarget_city()) ? getString(R.string.without) : resumeInfo.getTarget_city()));
        // A duty id of 0 shows "without" instead of reading the duty.
        tvDuty.setText(getString(R.string.target_position) + " :  " + (resumeInfo.getDuty_id() == 0 ? getString(R.string.without) : resumeInfo.getDuty().getDuty_name()));

        // Wage type 1 is shown per day; every other value is shown per month.
        String wageType = resumeInfo.getWage_type() == 1 ? getString(R.string.day) : getString(R.string.month);

        tvSalary.setText(getString(R.string.target_salary) + " :  " + StringUtils.formatCountWan(resumeInfo.getWage()) + "/" + wageType);
        //优势
        tvAdvantage.setText(TextUtils.isEmpty(resumeInfo.getAdvantage()) ? getString(R.string.empty_advan) : resumeInfo.getAdvantage());
        //三围
        if (resumeInfo.getBust() != 0 && resumeInfo.getWaist() != 0 && resumeInfo.getHip() != 0) {
            tvBwh.setVisibility(View.VISIBLE);
            tvBwh.setText(getString(R.string.bwh) + " :  " + resumeInfo.getBust() + "-" + resumeInfo.getWaist() + "-" + resumeInfo.getHip());
        }
    }

    /**
     * 设置item点击
     */
    private void setupVideoClicks() {
        resumeVideoAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                LogUtils.log("position " + position);
                // For the owner, position 0 is the record tile; a nonzero retryTimes counts as an
                // upload in progress and blocks recording.
                if (position == 0 && isSelf) {
                    //判断有无正在上传
                    if (AppGlobals.retryTimes != 0) {
                        showToastRes(R.string.uploading_in_bar);
                    } else {
                        shoot();
                    }
                } else {
                    // Any other tile opens the player under request code 104; the boolean after
                    // the video is true only when no upload is running.
                    VideoPlayerActivity.start(UserResumeFragment.this,
                            resumeVideoAdapter.getVideo(position).getVideo(),
                            AppGlobals.retryTimes == 0,
                            isSelf,
                            position,
                            resumeInfo.getNickname(), 104);
                }
            }
        });
    }

    /**
     * EasyPermissions calls this method again once the permissions for request code 790 are
     * granted, so the recording starts without another tap.
     */
    @AfterPermissionGranted(790)
    private void shoot() {
        if (!hasCameraPermission()) {
            requestCameraPermission();
        } else {
            // Same path scheme as the photos screen: <files>/<uuid>.mp4 for the video and
            // <files>/<uuid>.png for the cover.
            String basePath = getActivity().getFilesDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString();
            coverVideoPath = basePath + ".mp4";
            coverImagePath = basePath + ".png";
            QuPaiEditRecordActivity.launchEditRecordFromFragment(this, coverVideoPath, coverImagePath, 15 * 1000, 5 * 60 * 1000, 2, 3);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resume;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_basic://基本信息
                openBasicEdit();
                break;
            case R.id.tv_edit_adv://优势简介
                SubitemActivity.start(getActivity(), resumeInfo.getNickname(), resumeInfo.getAdvantage(),
                        102);
                break;
            case R.id.tv_edit_exp://工作经历
                // The edited list returns in onActivityResult under 103.
                WorkExListActivity.startFromFragment(this, 103);
                break;
            default:
                break;
        }
    }

    public void openBasicEdit() {
        BasicsActivity.start(this, resumeInfo, 102);
    }

    public void onBasicInfoUpdated(ResumeHolder holder) {
        // The holder's resume carries only the edited fields, so the user, experiences, photos and
        // videos are copied over from the current resume.
        ResumeInfo resume = holder.getResumeInfo();

        resume.setUser(resumeInfo.getUser());
        resume.setExperiences(resumeInfo.getExperiences());
        resume.setPhotos(resumeInfo.getPhotos());
        resume.setVideos(resumeInfo.getVideos());

        // When the holder's position is 1, duty and job status are also kept from the current
        // resume.
        if (holder.getPosition() == 1) {
            resume.setDuty(resumeInfo.getDuty());
            resume.setJob_status(resumeInfo.getJob_status());
        }

        resumeInfo = resume;

        // Only the text fields are refreshed; the adapters keep their data.
        fillResumeFields();
    }

    public void onVideoUploaded(MediaResult result) {
        // Photo results are ignored here; only videos are inserted at the front of the list.
        if (result.mediaInfo.isPhoto()) {
            //不做处理
        } else {
            UserVideo video = result.mediaInfo.getUserVideo();
            resumeVideoAdapter.insertFirst(video);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Recording result; the upload goes through uploadVideo.
            case 99://录制视频
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //提交到服务这边
                    uploadVideo(data);
                }
                break;
            case 103://工作经历
                if (resultCode == Activity.RESULT_OK) {
                    // The full edited list under "data" replaces both the stored experiences and
                    // the adapter's contents.
                    ArrayList experiences = data.getParcelableArrayListExtra("data");
                    resumeInfo.setExperiences(experiences);
                    experienceAdapter.setDatas(experiences);
                }
                break;
            case 104://video删除
                if (resultCode == Activity.RESULT_OK) {
                    // A missing "position" extra defaults to -1 and is reported as a failed
                    // delete.
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        deleteVideo(position);
                    } else {
                        showToastRes(R.string.delete_failed);
                    }
                }
                break;
        }
    }

    private void deleteVideo(final int position) {
        ErrorSubscriber<Object> subscriber = new ErrorSubscriber<Object>() {

            @Override
            public void onNext(Object o) {
                showToastRes(R.string.delete_success);
                // The item is removed only after the server confirms, at the position captured
                // when the request was made.
                resumeVideoAdapter.removeAt(position);
            }
        };
        ApiClient.getInstance().deleteVideo(resumeVideoAdapter.getVideo(position).getId())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void uploadVideo(Intent data) {
        showToastRes(R.string.uploading_in_bar);
        UserVideo video = new UserVideo(data.getStringExtra("outPath"),
                coverImagePath, 1, (int) data.getLongExtra("time", 0));
        // Uses the goddess video upload, unlike the photos screen.
        ConsumingService.startUploadGoddessVideo(this.getActivity(), video);
        // Raising retryTimes marks an upload as running; the record tile and the player flag both
        // check for zero.
        AppGlobals.retryTimes++;
    }



    private boolean isReportReceived() {
        // True only when report receiver info exists and its status is 2.
        return user.getReport_receiver_info() != null
                && user.getReport_receiver_info().getStatus() == 2;
    }

    @Override
    public void onRetry() {
        // Retries the resume request directly, bypassing the shouldLoad guard.
        loadResume();
    }


    @Override
    protected void onVisible() {
        // Re-checks the load guard each time the fragment becomes visible.
        afterInit();
    }
}
