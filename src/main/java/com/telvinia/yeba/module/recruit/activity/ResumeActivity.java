/*
 * Shows one candidate's resume, loaded by the id passed to start(), and lets its owner edit it.
 * initData reads the id and sets isSelf, which initToolbar and the adapters depend on, so initData
 * must run first. fetchResume hands the server result to displayResume, which fills the photo,
 * video and experience lists, binds the header fields and builds the "more" popup. Owner-only
 * paths upload picked photos behind a placeholder item, record videos for ConsumingService to
 * upload, and open editors whose results return through onActivityResult or a ResumeHolder
 * EventBus event. Other viewers get chat, share and the second popup item instead.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BigAvatarActivity;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.ResumeTextView;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.dialog.ResumeStatusDialog;
import com.telvinia.yeba.dialog.ShareDialog;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.qupaivideo.QuPaiEditRecordActivity;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.recruit.adapter.NewPhotoAdapter;
import com.telvinia.yeba.module.recruit.adapter.SpaceItemDecoration;
import com.telvinia.yeba.module.recruit.adapter.UserVideoAdapter;
import com.telvinia.yeba.module.recruit.adapter.WorkExperienceAdapter;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.telvinia.yeba.service.ConsumingService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.params.CountHolder;
import com.obdanex.yebabase.bean.params.ResumeHolder;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own app-bar offset listener for the toolbar fade, click listener for header views,
 * popup item listener and empty-view retry listener.
 */
public class ResumeActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
    PopupBuilder.OnItemClickListener, EmptyView.OnErrorRetryListener {

  /**
   * 160dp converted to pixels once in initData and used as the full fade range in onOffsetChanged.
   */
  private int expandedHeight;
  public static final int REQUEST_PHOTO_PICK = 101;
  public static final int REQUEST_EDIT_BASICS = 102;
  public static final int REQUEST_EXPERIENCE = 103;
  /**
   * A result under this code carries a "position" extra, which onActivityResult passes to
   * deleteVideo.
   */
  public static final int REQUEST_DELETE_EXPERIENCE = 104;
  private static final String EXTRA_RESUME_ID = "resume_id";
  private static final String EXTRA_NICKNAME = "nickname";

  /**
   * Falls back to 0 when the launching intent has no id extra.
   */
  private long resumeId;
  /**
   * True when the current user's candidate id equals resumeId; it picks owner editing, popup items
   * and whether the adapters get a leading add header.
   */
  private boolean isSelf;//是否是本人

  private NewPhotoAdapter photoAdapter;
  private UserVideoAdapter videoAdapter;
  private WorkExperienceAdapter workExperienceAdapter;
  private LoadRecyclerView photoList;
  private LoadRecyclerView videoList;
  private LoadRecyclerView experienceList;
  private EmptyView experienceEmptyView;
  private ShareDialog shareDialog;
  private PopupBuilder popupMenu;

  /**
   * Stays null until the first fetch succeeds; the avatar and non-owner chat clicks check for
   * this, while other handlers assume it is set.
   */
  private ResumeInfo resumeInfo;
  private User user;

  /**
   * Set when picked photos start uploading and cleared on completion or error; while set, a
   * status-1 placeholder sits among the photo items and click positions shift by one.
   */
  private boolean isPhotoUploading;

  private ImageView avatarImage;
  private LinearLayout sexLayout;
  private CoordinatorLayout coordinatorLayout;
  private ImageView genderImage;
  private TextView nameText;
  private TextView dutyText;
  private TextView employmentText;
  private TextView experienceText;
  private TextView ageText;
  private TextView heightText;
  private TextView bwhText;
  private TextView cityText;
  private TextView advantageText;
  private TextView wageText;
  private TextView chatText;
  private FrameLayout moreLayout;
  private LinearLayout videoLayout;
  private ResumeTextView advantageEdit;
  private ResumeTextView experienceEdit;
  private RelativeLayout editLayout;
  private ImageView bwhIcon;

  public static void start(Activity activity, long resumeId) {
    start(activity, resumeId, null);
  }

  public static void start(Activity activity, long resumeId, String nickname) {
    Intent intent = new Intent(activity, ResumeActivity.class);
    intent.putExtra(EXTRA_RESUME_ID, resumeId);
    intent.putExtra(EXTRA_NICKNAME, nickname);
    activity.startActivity(intent);
  }

  @Override protected void initData() {
    EventBus.getDefault().register(this);
    // Pixel value depends on screen density, e.g. 480 at density 3.
    expandedHeight = DensityUtil.dp2px(this, 160.0F);
    // The id also drives retries, since onRetry fetches it again.
    resumeId = getIntent().getLongExtra(EXTRA_RESUME_ID, 0L);
    isSelf = AppGlobals.currentUser.getCandidate_id() == resumeId;
  }

  @Override protected void initViews() {
    fetchResume(resumeId);
  }

  @Override protected String getTitleText() {
    return getString(R.string.my_resume);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_resume;
  }

  @Override protected void initToolbar() {
    super.initToolbar();
    initSwipeBack();
    // The empty view starts in state 1 and only changes when the fetch fails or the resume is
    // offline.
    emptyView.setState(1);
    ((AppBarLayout) getView2(R.id.appBarLayout)).addOnOffsetChangedListener(this);
    chatText.setOnClickListener(this);
    moreLayout.setOnClickListener(this);
    avatarImage.setOnClickListener(this);
    emptyView.setOnErrorRetryListener(this);
    // Editing listeners are attached only for the owner, so the onClick branches for rl_edit,
    // rtv_advantage and rtv_ex are reached only then.
    if (!isSelf) {
      advantageEdit.setIvMoreVisibility(false);
      experienceEdit.setIvMoreVisibility(false);
      titleView.setText(R.string.resume);
    } else {
      chatText.setText(R.string.edit_resume);
      editLayout.setVisibility(View.VISIBLE);
      editLayout.setOnClickListener(this);
      advantageEdit.setOnClickListener(this);
      experienceEdit.setOnClickListener(this);
    }
    setupSwipeListener();
  }

  /**
   * Looks up every view this screen uses; it runs at the start of initToolbar because the listener
   * calls just after it would fail on unset fields.
   */
  private void initSwipeBack() {
    coordinatorLayout = (CoordinatorLayout) getView2(R.id.cd_main);
    photoList = (LoadRecyclerView) getView2(R.id.rv_photos);
    videoList = (LoadRecyclerView) getView2(R.id.rv_video);
    experienceList = (LoadRecyclerView) getView2(R.id.rv_experience);
    editLayout = (RelativeLayout) getView2(R.id.rl_edit);
    advantageEdit = (ResumeTextView) getView2(R.id.rtv_advantage);
    experienceEdit = (ResumeTextView) getView2(R.id.rtv_ex);
    nameText = (TextView) getView2(R.id.tv_name);
    employmentText = (TextView) getView2(R.id.tv_employment);
    experienceText = (TextView) getView2(R.id.tv_ex);
    ageText = (TextView) getView2(R.id.tv_age);
    heightText = (TextView) getView2(R.id.tv_height);
    bwhText = (TextView) getView2(R.id.tv_bwh);
    cityText = (TextView) getView2(R.id.tv_city);
    avatarImage = (ImageView) getView2(R.id.iv_avatar);
    experienceEmptyView = (EmptyView) getView2(R.id.ev_ex);
    advantageText = (TextView) getView2(R.id.tv_advantage);
    wageText = (TextView) getView2(R.id.tv_wage);
    moreLayout = (FrameLayout) getView2(R.id.fl_more);
    videoLayout = (LinearLayout) getView2(R.id.ll_video);
    chatText = (TextView) getView2(R.id.tv_chat);
    genderImage = (ImageView) getView2(R.id.iv_gender);
    dutyText = (TextView) getView2(R.id.tv_duty);
    sexLayout = (LinearLayout) getView2(R.id.ll_sex);
    emptyView = (EmptyView) getView2(R.id.tv_empty);
    bwhIcon = (ImageView) getView2(R.id.iv_ic_bwh);
  }

  /**
   * Sets up spacing and adapters; nested scrolling is turned off so the lists scroll with the
   * coordinator layout instead of on their own.
   */
  private void setupSwipeListener() {
    SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(DensityUtil.dp2px(this, 10.0F));

    photoList.addItemDecoration(spaceDecoration);
    videoList.addItemDecoration(spaceDecoration);
    photoList.setNestedScrollingEnabled(false);
    videoList.setNestedScrollingEnabled(false);
    experienceList.setNestedScrollingEnabled(false);

    workExperienceAdapter =
        new WorkExperienceAdapter(experienceList, R.layout.item_work_experience, false);
    photoAdapter =
        new NewPhotoAdapter(photoList, R.layout.item_resume_photo, R.layout.item_resume_photo_header,
            isSelf);
    videoAdapter =
        new UserVideoAdapter(videoList, R.layout.item_resume_video, R.layout.item_resume_photo_header,
            isSelf);
    ((SimpleItemAnimator) videoList.getItemAnimator()).setSupportsChangeAnimations(false);
    photoList.setAdapter(photoAdapter);
    videoList.setAdapter(videoAdapter);
    experienceList.setAdapter(workExperienceAdapter);
    experienceList.setEmptyView(experienceEmptyView);
    experienceEmptyView.setDatas(getString(R.string.no_record));
    setPhotoItemClickListener();
    setVideoItemClickListener();
  }

  //初始化个人信息
  private void bindResumeInfo() {
    // Fills the header from resumeInfo; it is called on first display and again after each
    // ResumeHolder event.
    nameText.setText(resumeInfo.getNickname());
    employmentText.setText(
        resumeInfo.getJob_status_info() == null ? getString(R.string.without)
            : resumeInfo.getJob_status_info().getStatus_description());
    experienceText.setText(getString(R.string.fill_year, resumeInfo.getWork_age()));
    ageText.setText(getString(R.string.fill_age, resumeInfo.getAge()));
    // The cast drops any fraction, so a height of 170.5 shows as "170cm".
    heightText.setText((int) resumeInfo.getHeight() + "cm");
    cityText.setText(
        TextUtils.isEmpty(resumeInfo.getTarget_city()) ? getString(R.string.without)
            : resumeInfo.getTarget_city());
    advantageText.setText(
        TextUtils.isEmpty(resumeInfo.getAdvantage()) ? getString(R.string.empty_advan)
            : resumeInfo.getAdvantage());
    // Any gender value other than 1 puts both views into their selected state.
    sexLayout.setSelected(resumeInfo.getGender() != 1);
    genderImage.setSelected(resumeInfo.getGender() != 1);
    // A non-zero duty id is taken to mean getDuty() is present.
    dutyText.setText(resumeInfo.getDuty_id() == 0 ? getString(R.string.without)
        : resumeInfo.getDuty().getDuty_name());
    // Wage type 1 is shown per day and every other type per month.
    String unit = resumeInfo.getWage_type() == 1 ? getString(R.string.day) : getString(R.string.month);
    wageText.setText(StringUtils.formatCountWan(resumeInfo.getWage()) + "/" + unit);
    // The measurements appear only when all three are non-zero; otherwise the text and icon keep
    // whatever state they already had.
    if (resumeInfo.getBust() != 0 && resumeInfo.getWaist() != 0 && resumeInfo.getHip() != 0) {
      bwhIcon.setVisibility(View.VISIBLE);
      bwhText.setText(resumeInfo.getBust() + "-" + resumeInfo.getWaist() + "-" + resumeInfo.getHip());
    }
    ImageLoader.load(this, resumeInfo.getUser().getThumAvatar(), avatarImage, R.drawable.nopic_circle);
  }

  private ResumeStatusDialog statusDialog;

  /**
   * Applies only when isOffline is true; the dialog object is reused across loads, and the title
   * switches to the offline text.
   */
  private void showOfflineDialog() {
    if (isOffline()) {
      if (statusDialog == null) {
        statusDialog = new ResumeStatusDialog();
      }
      statusDialog.setStatus(6);
      statusDialog.show(getSupportFragmentManager(), "resumeStatus");
      titleView.setText(R.string.my_reusme_offline);
    }
  }

  private void setPhotoItemClickListener() {
    photoAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
      // For the owner, position 0 is the add header, and while an upload runs position 1 is the
      // placeholder.
      @Override public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        if (isSelf) {
          if (position == 0) {
            if (isPhotoUploading) {
              showToastRes(R.string.photo_uploading);
            } else {
              PhotoPickerActivity.start(ResumeActivity.this, 9, true, REQUEST_PHOTO_PICK);
            }
          } else {
            if (isPhotoUploading) {
              if (position == 1) {
                showToastRes(R.string.photo_uploading);
                return;
              }
              // Skips the placeholder; tapping position 3 during an upload reaches the viewer as
              // index 1, and without an upload as index 2.
              position--;
            }
            String from = !isPhotoUploading ? "myResumePhoto" : "otherPhoto";
            PhotoViewActivity.start(ResumeActivity.this, (ArrayList) photoAdapter.getData(),
                isSelf ? position - 1 : position, from, itemView, true, resumeInfo.getUser_id());
          }
        } else {
          PhotoViewActivity.start(ResumeActivity.this, (ArrayList) photoAdapter.getData(),
              isSelf ? position - 1 : position, "otherPhoto", itemView, true, resumeInfo.getUser_id());
        }
      }
    });
  }

  private String videoPath, coverPath;

  private void setVideoItemClickListener() {
    videoAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
      @Override public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Only the owner's first item starts recording; every other tap, including all of a
        // non-owner's, plays the video at that adapter position.
        if (position == 0 && isSelf) {
          // retryTimes is raised by uploadVideo, so a non-zero count blocks new recordings until
          // it is back to zero.
          if (AppGlobals.retryTimes != 0) {
            showToastRes(R.string.video_has_uploading);
          } else {
            // The video and its cover share one random base name under the app files directory;
            // coverPath is kept in a field because uploadVideo reads it after the recorder
            // returns.
            String tmpPath = getFilesDir().getAbsolutePath() + File.separator + UUID.randomUUID();
            videoPath = tmpPath + ".mp4";
            coverPath = tmpPath + ".png";
            QuPaiEditRecordActivity.launchEditRecord(ResumeActivity.this, videoPath,
                coverPath, 15000L, 300000L, 2, 3);
          }
        } else {
          VideoPlayerActivity.start(ResumeActivity.this, videoAdapter.getVideo(position).getVideo());
        }
      }
    });
  }

  //请求简历
  private void fetchResume(long resumeId) {
    ErrorSubscriber resumeSubscriber = new ErrorSubscriber() {
      @Override public void onNext(Object o) {
        displayResume((ResumeInfo) o);
      }

      // After the base error handling, state 0 lets the user retry, and the retry goes to onRetry,
      // which fetches the same id again.
      @Override public void onError(Throwable e) {
        super.onError(e);
        emptyView.setState(0);
      }
    };
    ApiClient.getInstance().getResumeById(resumeId).subscribe(resumeSubscriber);
    addSubscription(resumeSubscriber);
  }

  //显示简历信息
  private void displayResume(ResumeInfo resumeInfo) {
    this.resumeInfo = resumeInfo;
    user = this.resumeInfo.getUser();
    // Non-owners see only an offline message for a reported-offline resume, with the click
    // listener removed; the owner still sees the content plus the status dialog.
    if (isOffline() && !isSelf) {
      emptyView.setErrorString(getString(R.string.resume_offline));
      emptyView.setState(0);
      emptyView.setOnClickListener(null);
    } else {
      emptyView.setVisibility(View.GONE);
      coordinatorLayout.setVisibility(View.VISIBLE);
      getView2(R.id.view_line).setVisibility(View.VISIBLE);
      getView2(R.id.ll_communicate).setVisibility(View.VISIBLE);
      if (this.resumeInfo.getDuty() != null) {
        // Copies the duty id onto the duty object so screens that receive it, such as
        // BasicsActivity, see both values agree.
        this.resumeInfo.getDuty().setId(this.resumeInfo.getDuty_id());
      }
      workExperienceAdapter.setDatas(resumeInfo.getExperiences());
      // The owner always sees the photo and video sections because they hold the add header, but
      // for others an empty list hides the section.
      photoList.setVisibility(
          resumeInfo.getPhotos().size() == 0 && !isSelf ? View.GONE : View.VISIBLE);
      photoAdapter.setData(this.resumeInfo.getPhotos());
      videoLayout.setVisibility(
          resumeInfo.getVideos().size() == 0 && !isSelf ? View.GONE : View.VISIBLE);
      videoAdapter.setData(this.resumeInfo.getVideos());
      titleView.setText(resumeInfo.getNickname());
      showOfflineDialog();
      bindResumeInfo();
      // Runs on each successful load, so the popup is rebuilt with the current item list.
      showPopupMenu();
    }
  }

  //显示右上角更多按钮弹窗
  private void showPopupMenu() {
    // The owner gets only share at index 0; others get share at index 0 and a second item at index
    // 1, which onItemClick maps to openReward.
    List<String> data = new ArrayList<>();
    if (isSelf) {
      data.add(getString(R.string.share));
    } else {
      data.add(getString(R.string.share));
      data.add(getString(R.string.report));
    }
    popupMenu = PopupBuilder.create((Context) this)
        .setAnchor(moreLayout)
        .setContentLayout(R.layout.dialog_popupwindow)
        .setItemLayout(R.layout.item_popup_extra)
        .setMode(1)
        .setWidth(DensityUtil.dp2px(this, 120.0F))
        .setItems(data)
        .setRightMargin(DensityUtil.dp2px(this, 22.0F))
        .show();
    popupMenu.setListener((PopupBuilder.OnItemClickListener) this);
  }

  //上传图片
  private void uploadPhotos(ArrayList<String> photos) {
    // Each uploaded photo replaces the placeholder at index 0 and a new placeholder is pushed in
    // front of it. With the picks reversed to c, b, a and results arriving in that order, the data
    // goes through [ph, c], [ph, b, c] and [ph, a, b, c], and finishing removes the placeholder,
    // leaving a, b, c in the order picked.
    ProgressSubscriber photoSubscriber = new ProgressSubscriber(this) {
      @Override public void onNext(Object o) {
        addNewPhoto((NewPhoto) o);
      }

      public void addNewPhoto(NewPhoto photo) {
        photoAdapter.setAt(0, photo);
        photoAdapter.insertFirst(new NewPhoto(1));
      }

      @Override public void onCompleted() {
        super.onCompleted();
        isPhotoUploading = false;
        // Finishing, whether it succeeds or fails, checks the item getPhoto(1) returns and removes
        // it when its status is 1, the placeholder status, so no stale placeholder stays in the
        // list.
        if (photoAdapter.getPhoto(1).getStatus() == 1) {
          photoAdapter.removeAt(1);
        }
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        isPhotoUploading = false;
        if (photoAdapter.getPhoto(1).getStatus() == 1) {
          photoAdapter.removeAt(1);
        }
      }
    };
    ApiClient.getInstance().uploadPhotos(this, photos, 2).subscribe(photoSubscriber);
    addSubscription(photoSubscriber);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // A successful result under request code 99 carries the recorded file, which is handed to
      // uploadVideo.
      case 99:
        //视频录制成功
        if (resultCode == Activity.RESULT_OK) {
          uploadVideo(data);
        }
        break;
      case REQUEST_PHOTO_PICK:
        // Cancelled or empty picks return before any placeholder is inserted, so isPhotoUploading
        // is never left set.
        if (resultCode != RESULT_OK || data == null) {
          return;
        }
        ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
        if (photoList == null || photoList.size() == 0) {
          return;
        }
        isPhotoUploading = true;
        // Reversed so the front-insertion in uploadPhotos ends up in the picked order.
        Collections.reverse(photoList);
        photoAdapter.insertFirst(new NewPhoto(1));
        uploadPhotos(photoList);
        break;
      case REQUEST_EXPERIENCE:
        if (resultCode == RESULT_OK) {
          ArrayList experiences = data.getParcelableArrayListExtra("data");
          // Updating the model as well as the adapter keeps these experiences when updateResume
          // later copies them onto new info.
          resumeInfo.setExperiences(experiences);
          workExperienceAdapter.setDatas(experiences);
        }
        break;
      case REQUEST_DELETE_EXPERIENCE:
        if (resultCode == RESULT_OK) {
          int position = data.getIntExtra("position", -1);
          if (position != -1) {
            deleteVideo(position);
          } else {
            showToastRes(R.string.delete_failed);
          }
        }
        break;
      default:
        break;
    }
  }

  private void uploadVideo(Intent data) {
    showToastRes(R.string.uploading_in_bar);
    // The video path comes from the recorder's "outPath" extra while the cover uses the coverPath
    // chosen at launch; the duration extra is cast from long to int.
    ConsumingService.startUploadGoddessVideo(this,
        new UserVideo(data.getStringExtra("outPath"), coverPath, 1,
            (int) data.getLongExtra("time", 0L)));
    // Raising the count is what blocks new recordings in setVideoItemClickListener.
    AppGlobals.retryTimes++;
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void deletePhoto(CountHolder countHolder) {

  }

  /**
   * Replaces the bound info with the edited copy, carrying over user, experiences, photos and
   * videos from the current one so the lists are not lost. Position 1 also keeps the old duty and
   * job status. It needs resumeInfo to be loaded already.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateResume(ResumeHolder resumeHolder) {
    ResumeInfo info = resumeHolder.getResumeInfo();
    info.setUser(resumeInfo.getUser());
    info.setExperiences(resumeInfo.getExperiences());
    info.setPhotos(resumeInfo.getPhotos());
    info.setVideos(resumeInfo.getVideos());
    if (resumeHolder.getPosition() == 1) {
      info.setDuty(resumeInfo.getDuty());
      info.setJob_status(resumeInfo.getJob_status());
    }
    this.resumeInfo = info;
    bindResumeInfo();
  }

  /**
   * The item is removed from the adapter only after the server confirms the delete; position is
   * final so the callback removes the same index that was sent.
   */
  private void deleteVideo(final int position) {
    ErrorSubscriber deleteSubscriber = new ErrorSubscriber<Object>() {
      @Override public void onNext(Object o) {
        showToastRes(R.string.delete_success);
        videoAdapter.removeAt(position);
      }
    };
    ApiClient.getInstance()
        .deleteVideo(videoAdapter.getVideo(position).getId())
        .subscribe(deleteSubscriber);
    addSubscription(deleteSubscriber);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_avatar:
        if (resumeInfo != null) {
          BigAvatarActivity.startWithAnimation(this, v, resumeInfo.getUser().getAvatar());
        } else {
          showToastRes(R.string.try_again_moment);
        }
        break;
      case R.id.tv_chat:
        // The owner's chat button was relabelled to edit in initToolbar, so it opens the basics
        // editor.
        if (isSelf) {
          BasicsActivity.start(this, resumeInfo, REQUEST_EDIT_BASICS);
        } else {
          if (resumeInfo != null) {
            ChatActivity.start(this, "" + resumeInfo.getUser_id(), resumeInfo.getNickname(), true);
          } else {
            showToastRes(R.string.wait);
          }
        }
        break;
      case R.id.rl_edit:
        BasicsActivity.start(this, resumeInfo, REQUEST_EDIT_BASICS);
        break;
      case R.id.rtv_advantage:
        // Opens the sub-item editor with the nickname and advantage text, using the basics request
        // code.
        SubitemActivity.start(this, resumeInfo.getNickname(), resumeInfo.getAdvantage(),
            REQUEST_EDIT_BASICS);
        break;
      case R.id.rtv_ex:
        WorkExListActivity.start(this, REQUEST_EXPERIENCE);
        break;
      case R.id.fl_more:
        if (popupMenu != null) {
          popupMenu.showAsDropDown();
        }
        break;
      default:
    }
  }

  private void showShareDialog() {
    if (shareDialog == null) {
      shareDialog = new ShareDialog();
    }
    // Uses work age and advantage for the description, and builds the title as duty name or
    // "without", then a middle dot and the nickname inside corner brackets, followed by the
    // video-resume label.
    String description = getString(R.string.fill_exp_advan, resumeInfo.getWork_age(), resumeInfo.getAdvantage());
    String title =
        "「" + (resumeInfo.getDuty() == null ? getString(R.string.without)
            : resumeInfo.getDuty().getDuty_name()) + "·" + resumeInfo.getNickname() + "」" + getString(
            R.string.video_resume);
    shareDialog.shareLink(this, title, description, resumeInfo.getH5_share_url(),
        resumeInfo.getUser().getAvatar());
    shareDialog.show(getSupportFragmentManager(), "share");
  }

  private void openReward() {
    RewardActivity.startForUser(this, user.getId(), true, 7);
  }

  @Override public void onRetry() {
    fetchResume(resumeId);
  }

  /**
   * i is 0 when the bar is fully expanded and goes negative as it collapses. With expandedHeight
   * 480, i = 0 gives alpha 0, i = -240 gives 0.5 and i = -480 gives 1.
   */
  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    float v = expandedHeight + i;
    toolbar.setAlpha(1.0F - v / expandedHeight);
  }

  /**
   * While the popup is open, any touch only dismisses it and returns false without passing the
   * event on to the rest of the screen.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (popupMenu != null && popupMenu.isShowing()) {
      popupMenu.dismiss();
      return false;
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * The owner's single item always means share, which is refused while offline. For others,
   * position 0 shares and position 1 opens the reward screen for the resume's user.
   */
  @Override public void onItemClick(ViewGroup parent, View itemView, int position) {
    if (isSelf) {
      if (!isOffline()) {
        showShareDialog();
      } else {
        showToastRes(R.string.resume_offline_no_share);
      }
    } else {
      if (position == 1) {
        openReward();
      } else if (position == 0) {
        showShareDialog();
      }
    }
  }

  /**
   * Status 2 in the report info counts as offline; this needs resumeInfo to be loaded.
   */
  private boolean isOffline() {
    return resumeInfo.getReport_info() != null && resumeInfo.getReport_info().getStatus() == 2;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in initData so events stop reaching this finished screen.
    EventBus.getDefault().unregister(this);
  }
}
