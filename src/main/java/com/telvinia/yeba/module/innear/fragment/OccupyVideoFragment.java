/*
 * Lets the user record a video with its cover image, upload both, pick a package and submit a
 * video screen-occupy order. afterInit chooses the package source and then either restores earlier
 * content or opens the recorder. A recording comes back through onActivityResult, which starts two
 * uploads; their progress fields drive the percent label and gate submitOccupy. Submission goes to
 * one of three requests: a create request for pay-for-me, an update request, or a distribution
 * order when the activity's screen is already paid. Drafts are kept in AppPreferences by
 * saveDraft, and deleting a video resets all upload state through onConfirm.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.OccupyActivityResultDialog;
import com.telvinia.yeba.dialog.OccupyRecyclerDialog;
import com.telvinia.yeba.module.innear.activity.OccupyScreenPayForMeActivity;
import com.telvinia.yeba.module.money.activity.ChargeActivity;
import com.telvinia.yeba.module.qupaivideo.QuPaiRecordActivity;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.service.ConsumingService;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.TextFormater;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenUpload;
import com.obdanex.yebabase.bean.params.IntHolder;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @代码描述 视频霸屏
 */
public class OccupyVideoFragment extends OccupyScreenBaseFragment {

    /**
     * Currently chosen package. It is set from the cached list, a load by id, or onPayTypeChanged,
     * and while it is null submitOccupy refuses to send.
     */
    private OccupyScreen occupyScreen;
    private OccupyRecyclerDialog packageDialog;
    /**
     * Position in AppGlobals.occupyScreenHistory; reset to 0 when a newly loaded list is shorter
     * than it.
     */
    private int packageIndex = 0;

    /**
     * Keys are assigned before an upload starts, so a non-empty videoPath alone does not mean the
     * upload finished; the progress fields decide that.
     */
    private String videoPath, coverPath;//上传后的远程路径
    /**
     * Both share one random base name chosen when recording starts; a non-null localVideoPath
     * makes playback use the local file instead of the remote key.
     */
    private String localVideoPath, localCoverPath;
    /**
     * videoDuration is in whole seconds. Progress runs 0 to 100, with -1 for a failed upload and
     * -2 for the state shown with the video_vio text.
     */
    private int videoDuration, videoProgress, coverProgress;
    /**
     * Set only when an upload ends at -1 or -2, and cleared by the next tap on the percent text,
     * so one tap starts one retry.
     */
    private boolean retryFlag = false;
    private ImageView videoAddView;
    private ImageView videoDeleteView;
    private LinearLayout videoContainer;
    private TextView timeText, sizeText, percentText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_occupyscreen_video;
    }

    @Override
    protected void initData() {
        // Clicks on rl_time match no case in this class's switch, so only super.onClick reacts to
        // them.
        super.initData();
        findView(R.id.rl_time).setOnClickListener(this);
        videoAddView = (ImageView) findView(R.id.iv_add);
        videoAddView.setOnClickListener(this);      //添加视频、播放视频
        videoContainer = (LinearLayout) findView(R.id.fl);
        videoDeleteView = (ImageView) findView(R.id.iv_video_delete);
        timeText = (TextView) findView(R.id.tv_video_time);
        sizeText = (TextView) findView(R.id.tv_video_size);
        percentText = (TextView) findView(R.id.tv_percent);
        percentText.setOnClickListener(this);   //重新上传视频
        videoDeleteView.setOnClickListener(this);
    }

    @Override
    protected void afterInit() {
        // A paid screen needs its exact package, fetched by id. Otherwise the cached list is
        // reused at packageIndex (0 at first) to avoid a request, and the list is fetched only
        // when nothing is cached.
        if (occupyActivity.occupyScreen != null && occupyActivity.occupyScreen.isPay()) {
            loadPackageById(occupyActivity.occupyScreen.getPackage_id());
        } else {
            if (AppGlobals.occupyScreenHistory == null) {
                loadBalance();
            } else {
                occupyScreen = AppGlobals.occupyScreenHistory.get(packageIndex).getData();
                refreshPriceText();
            }
        }
        // An existing screen from the activity takes priority over a saved draft.
        if (showUnComplete) { //未付款霸屏或者上次未完成霸屏
            OccupyScreenUpload upload = AppPreferences.getInstance().getLastOccupyMessage();
            if (occupyActivity.occupyScreen != null) {
                fillContent(occupyActivity.occupyScreen);
            } else if (upload != null) {
                bindUpload(upload);
            }
        } else {
            // No video is shown yet, so the click takes the recording branch of onClick.
            videoAddView.performClick(); //点击添加视频按钮，弹出录制页面
        }
    }

    @Override
    protected void fillContent(final OccupyScreen occupyScreen) {
        super.fillContent(occupyScreen);
        List<String> videos = occupyScreen.getVideos();
        if (videos != null && videos.get(0) != null) {
            percentText.setText(R.string.upload_success);
            videoDeleteView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            videoPath = occupyScreen.getVideos().get(0);
            // Cuts the full URL down to the key form that uploadVideo produces, e.g.
            // ".../occupyscreen/video/5_1.mp4" becomes "occupyscreen/video/5_1.mp4", so the same
            // key is sent on submit.
            videoPath = videoPath.substring(videoPath.indexOf("occupyscreen"));  //取occupyscreen开始的名字
            coverPath = occupyScreen.getCover();
            coverPath = coverPath.substring(coverPath.indexOf("occupyscreen"));
            // Marking both parts as uploaded lets submitOccupy pass its progress checks without
            // re-uploading.
            videoProgress = 100;
            coverProgress = 100;
            videoDuration = occupyScreen.getDuration();
            // Duration is stored in seconds, while toTime is given milliseconds.
            timeText.setText(DateUtils.toTime(videoDuration * 1000));
            sizeText.setText("");
            Glide.with(this).load(occupyScreen.getCover() + AppGlobals.imageThumbSuffix).into(videoAddView);
        }
        // For another user's screen the delete icon is hidden and the add view is selected, which
        // makes a tap play the video instead of recording.
        if (!AppGlobals.currentUser.getId().equals(occupyScreen.getUser_id())) {
            videoDeleteView.setVisibility(View.GONE);
            videoAddView.setSelected(true);
        }
        lockForPaid(occupyScreen);
    }

    /**
     * Draft entries already hold bare keys, so no trimming is needed, but the cover has to be
     * given a host before Glide can load it.
     */
    private void bindUpload(OccupyScreenUpload upload) {
        input.setText(upload.getContent());
        List<String> files = upload.getFiles();
        if (files != null && files.get(0) != null) {
            percentText.setText(R.string.upload_success);
            videoDeleteView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            videoPath = upload.getFiles().get(0);
            coverPath = upload.getCover();
            videoProgress = 100;
            coverProgress = 100;
            videoDuration = upload.getDuration();
            timeText.setText(DateUtils.toTime(videoDuration * 1000));
            sizeText.setText("");
            Glide.with(this).load("http://img.nightapp.example/" + upload.getCover()).into(videoAddView);
        }
        // Called at the end because the restored duration changes the price text.
        refreshPriceText();
    }

    private void loadBalance() {
        timeView.setText(R.string.loading_package);
        // On success the list is cached in AppGlobals.occupyScreenHistory, and openTimePicker and
        // onPayTypeChanged read packages from there.
        ErrorSubscriber<List<NewResponse<OccupyScreen>>> subscriber = new ErrorSubscriber<List<NewResponse<OccupyScreen>>>() {
            @Override
            public void onNext(List<NewResponse<OccupyScreen>> occupyScreens) {
                handlePackages(occupyScreens);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                timeView.setText(R.string.load_package_fail);
            }

            public void handlePackages(List<NewResponse<OccupyScreen>> occupyScreens) {
                // An empty or missing list closes the activity, because no package could be
                // chosen.
                if (occupyScreens == null || occupyScreens.size() == 0) {
                    getActivity().finish();
                    showToast("获取套餐列表为空");
                    return;
                }
                AppGlobals.occupyScreenHistory = occupyScreens;
                if (packageIndex >= occupyScreens.size()) {
                    packageIndex = 0;
                }
                occupyScreen = occupyScreens.get(packageIndex).getData();
                refreshPriceText();
            }
        };
        ApiClient.getInstance().getOccupyScreens(2).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void loadPackageById(int id) {
        timeView.setText(R.string.loading_package);
        // Only API errors switch the label to the failure text; other failures fall through to
        // ErrorSubscriber's default handling.
        ErrorSubscriber<OccupyScreen> subscriber = new ErrorSubscriber<OccupyScreen>() {
            @Override
            public void onNext(OccupyScreen occupyScreen) {
                handleOccupyScreen(occupyScreen);
            }

            @Override
            public void handleApiError(APIError e) {
                super.handleApiError(e);
                timeView.setText(R.string.load_package_fail);
            }

            public void handleOccupyScreen(OccupyScreen occupyScreen) {
                OccupyVideoFragment.this.occupyScreen = occupyScreen;
                refreshPriceText();
            }
        };
        ApiClient.getInstance().getOccupyScreen(id).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 提交视频霸屏
     */
    public void submitOccupy(final boolean useBalance, final int mode) {
        // The checks run in a fixed order: missing package, blank text, no video key, failed
        // upload, the -2 state, then unfinished upload. For example, video at 100 and cover at 60
        // gives video_uploading.
        if (occupyScreen == null) {
            showToastRes(R.string.first_choose_occupy);
            return;
        }
        if (TextUtils.isEmpty(input.getText().toString().trim())) {
            showToastRes(R.string.say_something);
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            showToastRes(R.string.first_upload_video);
            return;
        }
        if (coverProgress == -1 || videoProgress == -1) {
            showToastRes(R.string.upload_video_faild);
            return;
        }
        if (coverProgress == -2 || videoProgress == -2) {
            showToastRes(R.string.video_vio_choose);
            return;
        }
        if (videoProgress != 100 || coverProgress != 100) {
            showToastRes(R.string.video_uploading);
            return;
        }
        occupyActivity.hideKeyboard2();
        if (mode == 0) {//点击支付按钮
            occupyActivity.showLoadingDialog(R.string.publicing);
            // The draft is saved before the request, so the content survives if the submit fails.
            saveDraft();
        }

        // Pay-for-me creates the screen and hands it to the pay-for-me screen instead of paying
        // here.
        if (payForMeCheck.isChecked()) {
            ProgressSubscriber<OccupyScreen> createSubscriber = new ProgressSubscriber<OccupyScreen>(occupyActivity) {
                @Override
                public void onNext(OccupyScreen occupyScreen) {
                    handleSubmitResult(occupyScreen);
                }

                public void handleSubmitResult(OccupyScreen occupyScreen) {
                    occupyActivity.dismissLoadingDialog();
                    OccupyScreenPayForMeActivity.start(occupyActivity, occupyScreen);
                }
            };
            ApiClient.getInstance().createOccupyActivity(occupyScreen.getId(), videoPath, coverPath,
                    input.getText().toString(), videoDuration, occupyActivity.occupyUserId).subscribe(createSubscriber);
            addSubscription(createSubscriber);
        } else {
            ErrorSubscriber<OccupyScreen> subscriber = new ErrorSubscriber<OccupyScreen>() {
                @Override
                public void onNext(OccupyScreen screen) {
                    handleSubmitResult(screen);
                }

                public void handleSubmitResult(OccupyScreen response) {
                    // Clearing the draft and setting type to 10 also stop later saveDraft calls,
                    // including the one in onDestroy, because saveDraft only acts when type is 3.
                    AppPreferences.getInstance().clearLastOccupyMessage();
                    type = 10;
                    AppGlobals.giftCount = 0;
                    AppGlobals.lastUpdateTime = System.currentTimeMillis();
                    if (response.getOccupyActivityWinner() != null) {
                        OccupyActivityResultDialog.start(getActivity(), response.getOccupyActivityWinner());
                    }
                    sendComment(response);
                    occupyActivity.onOccupySuccess();
                    Map<String, String> props = MapBuilder.of("类型", "" + type,
                            "时长", "" + occupyScreen.getDuration(),
                            "金额", "" + occupyScreen.getPrice(),
                            "超级霸屏", "" + occupyScreen.isSuper());
                    MobclickAgent.onEvent(getActivity(), "UMengAnalytics_ChatRoom_Click_OccupySucceed", props);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // In mode 1 the failure is posted as an IntHolder event rather than shown.
                    // Otherwise the activity's handler is chosen by whether balance was used.
                    if (mode == 1) {
                        EventBus.getDefault().post(new IntHolder());
                    } else if (!useBalance) {
                        occupyActivity.handleError(e);
                    } else {
                        occupyActivity.handleRequestError(e);
                    }
                }

                @Override
                public void handleApiError(APIError error) {
                    // Only code 20502 gets a reaction here. With balance in mode 0, the charge
                    // screen opens for the video price at the current duration, with request code
                    // 71.
                    if (error.getCode() == 20502) {
                        if (useBalance && mode == 0) {
                            ToastUtils.showShortToast(R.string.wallet_not_enough);
                            ChargeActivity.startForResult(getActivity(), occupyScreen.getVideoPrice(videoDuration), 71);
                        } else {
                            MobclickAgent.onEvent(getActivity(), "UMengAnalytics_ChatRoom_Click_OccupyFail", error.getCode() + "");
                        }
                    }
                }
            };
            // When the activity has no screen or its screen is unpaid, the screen is updated with
            // the new content; a paid screen only gets a distribution order by its id.
            if (occupyActivity.occupyScreen == null || !occupyActivity.occupyScreen.isPay()) {
                ApiClient.getInstance().updateOccupyActivity(occupyScreen.getId(), videoPath, coverPath,
                        input.getText().toString(), videoDuration, occupyActivity.occupyUserId).subscribe(subscriber);
                addSubscription(subscriber);
            } else {
                ApiClient.getInstance().submitDistributionOrder(occupyActivity.occupyScreen.getId()).subscribe(subscriber);
                addSubscription(subscriber);
            }
        }
    }

    /**
     * Posts the occupy text as a night-talk entry that points at the new screen id and the video
     * key. The bar id, name and coordinates are added only when AppGlobals.barInfo is set.
     */
    private void sendComment(OccupyScreen response) {
        String body = input.getText().toString();
        if (TextUtils.isEmpty(body)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", body);
        params.put("anonymous", 0);
        params.put("origin", 2);
        params.put("target_id", response.getId());
        params.put("video", videoPath);
        if (AppGlobals.barInfo != null) {
            params.put("bar_id", AppGlobals.barInfo.getId());
            params.put("address", AppGlobals.barName);
            params.put("lat", AppGlobals.barInfo.getLat());
            params.put("lng", AppGlobals.barInfo.getLng());
        }
        ConsumingService.startNightTalk(getContext(), params, null);
    }

    private void saveDraft() {
        // Drafts are written only for type 3. If there is no text and no keys, the stored draft is
        // cleared instead of being overwritten with an empty one.
        if (type == 3) {
            String occupyText = input.getText().toString().trim();
            if (TextUtils.isEmpty(occupyText) && coverPath == null && videoPath == null) {
                AppPreferences.getInstance().clearLastOccupyMessage();
            } else {
                OccupyScreenUpload upload = new OccupyScreenUpload();
                boolean uploaded = videoProgress == 100 && coverProgress == 100; // a draft keeps only an uploaded video
                upload.setCover(uploaded ? coverPath : null);
                upload.setFile(uploaded ? videoPath : null);
                // Duration and text are kept even when the video keys are dropped.
                upload.setDuration(videoDuration);
                upload.setContent(occupyText);
                upload.setType(type);
                AppPreferences.getInstance().setLastOccupyMessage(new Gson().toJson(upload));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add://添加视频按钮
                // A visible delete icon means a video is present, and a selected view means
                // someone else's screen; in both cases the tap plays. The local file is preferred
                // when one was recorded.
                if (videoDeleteView.getVisibility() == View.VISIBLE || v.isSelected()) {
                    if (localVideoPath != null) {
                        VideoPlayerActivity.start(getActivity(), "file://" + localVideoPath, null);
                    } else {
                        VideoPlayerActivity.start(getActivity(), AppGlobals.fileBaseUrl + videoPath, null);
                    }
                } else {
                    // The .mp4 and .png get the same random base name inside the app's files
                    // directory.
                    String path = getActivity().getFilesDir().getAbsolutePath() + "/" + UUID.randomUUID().toString();
                    localVideoPath = path + ".mp4";
                    localCoverPath = path + ".png";
                    QuPaiRecordActivity.launchRecord(this, localVideoPath, localCoverPath);
                }
                break;
            case R.id.iv_video_delete:    //删除视频
                showDeleteDialog("deleteVideo");
                break;
            case R.id.tv_percent:   //重新上传视频
                // Retry runs only after a failure has set the flag.
                if (retryFlag) {
                    retryFlag = false;
                    uploadVideo();
                }
                break;
        }
    }

    @Override
    protected void submit() {
        // Submitting here only reloads the package list.
        loadBalance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //录制返回后上传视频
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            // The "time" extra is read as milliseconds, defaulting to 0. setVideoState runs first
            // so videoDuration is set before the upload, which passes the duration along.
            setVideoState(true, data.getLongExtra("time", 0));
            uploadVideo();
        }
    }

    private void uploadVideo() {
        // A part already at 100 is skipped, so a retry re-uploads only the part that failed. Each
        // attempt builds a fresh key from the user id and the current millis, e.g. user 42 gives
        // "occupyscreen/video/42_<millis>.mp4".
        if (videoProgress != 100) {
            videoPath = "occupyscreen/video/" + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".mp4";
            ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {
                @Override
                public void onNext(Integer progress) {
                    handleVideoProgress(progress);
                }

                public void handleVideoProgress(Integer progress) {
                    videoProgress = progress;
                    updateUploadProgress();
                }
            };
            QiniuUploader.getInstance().uploadWithProgressAndSave(localVideoPath, videoPath, videoDuration, true).subscribe(subscriber);
            addSubscription(subscriber);
        }
        if (coverProgress != 100) {
            coverPath = "occupyscreen/cover/" + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".png";
            ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {
                @Override
                public void onNext(Integer progress) {
                    handleCoverProgress(progress);
                }

                public void handleCoverProgress(Integer progress) {
                    coverProgress = progress;
                    updateUploadProgress();
                }
            };
            QiniuUploader.getInstance().compressAndUpload(localCoverPath, coverPath).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    private void updateUploadProgress() {
        // The average of the two parts is shown first, e.g. video 40 and cover 100 gives 70. The
        // checks below may then replace it, with success first, then -1, then -2, then the video
        // reaching 99.
        percentText.setText(getContext().getString(R.string.percent, (coverProgress + videoProgress) / 2));
        if (coverProgress == 100 && videoProgress == 100) {
            percentText.setText(R.string.upload_success);
        } else if (coverProgress == -1 || videoProgress == -1) {
            percentText.setText(R.string.upload_failed_retry);
            retryFlag = true;
        } else if (coverProgress == -2 || videoProgress == -2) {
            percentText.setText(R.string.video_vio);
            retryFlag = true;
        } else if (videoProgress == 99) {
            percentText.setText(R.string.processing);
        }
    }

    /**
     * time is in milliseconds and the duration is rounded up, e.g. 15200 ms becomes 16 seconds.
     * The size shown is read from the local file.
     */
    private void setVideoState(boolean state, long time) {
        videoDeleteView.setVisibility(state ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(state ? View.VISIBLE : View.GONE);
        percentText.setVisibility(state ? View.VISIBLE : View.GONE);
        if (state) {
            timeText.setText(DateUtils.toTime((int) time));
            videoDuration = (int) Math.ceil(time / 1000f);
            sizeText.setText(TextFormater.getDataSize(new File(localVideoPath).length()));

            Glide.with(this).load(localCoverPath).into(videoAddView);
        } else {
            videoAddView.setImageResource(R.drawable.ic_occupyscreen_video_add);
        }
        // Price depends on duration, so the text is refreshed after showing and after clearing a
        // video.
        refreshPriceText();
    }

    @Override
    protected void openTimePicker() {
        // When nothing is cached, the list is only fetched and the dialog is not opened by this
        // call.
        if (AppGlobals.occupyScreenHistory == null) {
            loadBalance();
        } else {
            showPackageDialog();
        }
    }

    private void showPackageDialog() {
        // The dialog instance is reused, opened on the current packageIndex and limited to a
        // single choice.
        if (packageDialog == null) {
            packageDialog = new OccupyRecyclerDialog();
        }
        packageDialog.setPosition(packageIndex);
        packageDialog.setAllowMulti(false);
        packageDialog.show(getChildFragmentManager(), "occupypackage_video");
    }

    @Override
    public void onPayTypeChanged(int position) {
        packageIndex = position;
        // position indexes the cached package list.
        occupyScreen = AppGlobals.occupyScreenHistory.get(position).getData();
        refreshPriceText();
    }

    private void refreshPriceText() {
        if (occupyScreen != null) {
            // Shows only the play count until a duration is known, then adds the price for that
            // duration, truncated to an int.
            timeView.setText(getString(R.string.fill_occupy_times, occupyScreen.getPlay_count()));
            if (videoDuration != 0) {
                timeView.setText(getString(R.string.occupy_video_time_money,
                        occupyScreen.getPlay_count(), (int) occupyScreen.getVideoPrice(videoDuration)));
            }
        }
    }

    @Override
    public void onConfirm(String tag) { //删除视频
        // The tag is not checked. Progress goes back to 0 so the next recording uploads both
        // parts; localCoverPath is left as it is and gets replaced when recording starts again.
        localVideoPath = null;
        videoDuration = 0;
        videoProgress = coverProgress = 0;
        coverPath = videoPath = null;
        setVideoState(false, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps unsent content as a draft when the screen closes; after a successful submit, type
        // is 10, so nothing is saved.
        saveDraft();
    }
}
