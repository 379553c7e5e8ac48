/*
 * Composes and publishes a text post that can carry a location, an anonymous flag, and either one
 * recorded video or a set of photos, but never both. Taps go through onClick, and picker or
 * recorder results come back through onActivityResult, which set mediaState; updateTabState then
 * greys out the tab for the other media type. A recorded video starts uploading at once, and its
 * progress value gates publishing. A text watcher marks optionView as selected only for non-blank
 * text within the limit. Publishing hands the accumulated params and photoPaths to
 * ConsumingService and closes the screen.
 */
package com.telvinia.yeba.module.yehua.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.amap.api.services.core.PoiItem;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.module.qupaivideo.QuPaiEditRecordActivity;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.yehua.adapter.PicEditorRecyclerAdapter;
import com.telvinia.yeba.module.yehua.fragment.EmojiFragment;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.telvinia.yeba.service.ConsumingService;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.params.PhotoHolder;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.SimpleTextWatcher;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.ImeEditText;
import com.obdanex.yebabase.view.KeyboardLayout;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YehuaPublicActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener, BGAOnItemChildClickListener, BGAOnRVItemClickListener
        , KeyboardLayout.OnKbdStateListener{

    // Which kind of media is attached: nothing, a video or photos
    private final int STATE_NONE=200;
    private final int STATE_VIDEO=201;
    private final int STATE_PHOTO=202;

    /**
     * Becomes STATE_PHOTO after photos are picked and STATE_VIDEO after a recording comes back. It
     * returns to STATE_NONE when the last photo is removed or the video is deleted.
     */
    private int mediaState=STATE_NONE;

    /**
     * Holds 0 to 100 as upload percent, as reported by the uploader subscription. Special values:
     * -1 means failed, -2 means the video was rejected as a violation, and 99 means processing.
     * submitPublish accepts a video only at exactly 100.
     */
    private int uploadProgress;
    /**
     * Identifies the current upload attempt. Progress from any other subscriber is ignored, so
     * nulling this after a delete silences an abandoned upload.
     */
    private ErrorSubscriber uploadSubscriber;
    private String videoPath;
    private String coverPath;
    /**
     * Whole seconds, rounded up in showVideoInfo and passed to the uploader.
     */
    private int videoDuration;
    /**
     * Storage key of the uploaded video, built anew on each upload attempt and sent as the "video"
     * field on publish.
     */
    private String videoRemotePath;
    private ChooseDialog2 deleteDialog;

    private ImageView coverImage;
    private TextView percentText;
    private TextView videoTimeText;
    private FrameLayout coverLayout;
    private ImageView deleteVideoView;

    private TextView addressText;

    private ImeEditText contentEdit;

    /**
     * Request fields gathered over the screen's lifetime: address, lat, lng and bar_id from the
     * location picker, then video, content and anonymous at submit.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private static final int REQUEST_CODE_PHOTO = 101;

    private FrameLayout containerLayout;
    /**
     * Becomes true once the emoji panel has been given a keyboard height, so later keyboard
     * measurements do not resize it again.
     */
    private boolean hasKeyboardHeight;

    private TextView limitText;

    private boolean anonymous;
    private TextView anonymousText;

    /**
     * Set for both the -1 and -2 outcomes. A tap on the percent text retries the upload only while
     * this is true.
     */
    private boolean uploadFailed=false;

    private TextView photoTab;
    private TextView cameraTab;
    private TextView emotionTab;

    private LoadRecyclerView photoRecycler;
    private PicEditorRecyclerAdapter photoAdapter;

    public static final int REQUEST_CODE_ADDRESS=1;
    public static final String KEY_ADDRESS="address";

    /**
     * Paths of the chosen photos. The list is given to the adapter as its data and is passed to
     * the publishing service.
     */
    public ArrayList<String> photoPaths = new ArrayList<>();

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,YehuaPublicActivity.class));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        coverLayout = getView2(R.id.fl_cover);
        deleteVideoView = getView2(R.id.iv_video_delete);
        percentText = getView2(R.id.tv_percent);
        videoTimeText = getView2(R.id.tv_video_time);
        coverImage = getView2(R.id.iv_cover);
        KeyboardLayout keyboardLayout=getView2(R.id.keyboardlayout);
        keyboardLayout.setOnkbdStateListener(this);
        contentEdit = getView2(R.id.et_content);

        photoRecycler = getView2(R.id.rv_photo);
        photoAdapter = new PicEditorRecyclerAdapter(photoRecycler, this);
        photoAdapter.setDatas(photoPaths);
        photoRecycler.setAdapter(photoAdapter);
        // The casts pick which listener overload the adapter receives, since this class implements
        // both listener interfaces.
        photoAdapter.setOnRVItemClickListener((BGAOnRVItemClickListener) this);
        photoAdapter.setOnItemChildClickListener((BGAOnItemChildClickListener) this);

        deleteVideoView.setOnClickListener(this);

        // The toolbar's right view becomes the red publish button, and onClick handles it under
        // the toobar_right id.
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.give);
        rightView.setOnClickListener(this);
        rightView.setBackground(ShapeUtils.createRoundDrawable(this, R.color.main_red, 4));
        int padding = DensityUtil.dp2px(this, 5);
        rightView.setPadding(padding * 2, padding, padding * 2, padding);
        rightView.setOnTouchListener(getTouchListenerType2());
        rightView.setTextColor(getResources().getColor(R.color.white));

        containerLayout = getView2(R.id.fl_contanier);
        addressText = getView2(R.id.tv_address);
        addressText.setOnClickListener(this);

        anonymousText = getView2(R.id.tv_annoyonus);
        anonymousText.setOnClickListener(this);

        percentText.setOnClickListener(this);
        limitText = getView2(R.id.tv_limit);
        // Starts the counter at 0 of MAX_CHARACTER_INDEX before any text is typed.
        limitText.setText(getString(R.string.yehua_limit, 0, MAX_CHARACTER_INDEX));

        photoTab = getView2(R.id.tv_photo);
        cameraTab = getView2(R.id.tv_camera);
        photoTab.setOnClickListener(this);
        cameraTab.setOnClickListener(this);

        emotionTab = getView2(R.id.tv_emotion);
        emotionTab.setOnClickListener(this);

        // The emoji panel fills fl_contanier from the start, which is why the emotion tab begins
        // selected.
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.fl_contanier,new EmojiFragment());
        ft.commit();

        emotionTab.setSelected(true);

        // Reuses a keyboard height measured earlier, so the panel matches the keyboard before it
        // is first shown.
        if(AppGlobals.keyboardHeight>0){
            ViewGroup.LayoutParams layoutParams=containerLayout.getLayoutParams();
            layoutParams.height=AppGlobals.keyboardHeight;
            hasKeyboardHeight=true;
        }

        // Recomputes the counter on every change. optionView is selected only when the trimmed
        // text is non-empty and the length is at most 138. For example, 139 characters deselect it
        // and show a toast, but only when characters were added (count > 0) and at most once per
        // second. Whitespace-only text also deselects it.
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                limitText.setText(getString(R.string.yehua_limit, s.length(), MAX_CHARACTER_INDEX));

                if(!TextUtils.isEmpty(s.toString().trim())){
                    if(s.length()>MAX_CHARACTER_INDEX){
                        optionView.setSelected(false);

                        if (count > 0 && System.currentTimeMillis() - lastToastTime >= 1000){
                            lastToastTime = System.currentTimeMillis();
                            ToastUtils.showShortToast(R.string.word_exceed_max);
                        }
                    }else{
                        optionView.setSelected(true);
                    }
                }else{
                    optionView.setSelected(false);
                }
            }
        });

    }

    @Override
    protected void initViews() {
        // Subscribes this screen to PhotoHolder events; onDestroy unsubscribes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Time of the last over-limit toast, used to throttle that toast to one per second.
     */
    private long lastToastTime;


    /**
     * A checked photo is added at the front of the list and an unchecked one is removed. The list
     * is hidden once no paths remain. mediaState is left unchanged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYehuaPublicPhotoEvent(PhotoHolder holder){
        NewPhoto newPhoto = holder.photo;
        if (newPhoto.isCheck()){
            photoAdapter.addFirstItem(newPhoto.getPhoto());
            photoRecycler.setVisibility(View.VISIBLE);
        }else{
            photoAdapter.removeItem(newPhoto.getPhoto());
            if(photoPaths.size()==0){
                photoRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Character limit used both by the counter text and by the publish check.
     */
    private static final int MAX_CHARACTER_INDEX=138;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_cover:
                VideoPlayerActivity.start(this,videoPath);
                break;
            case R.id.toobar_right:

                String content=contentEdit.getText().toString();

                // optionView is unselected only for blank or over-limit text. Empty text asks the
                // user to write something, and any other unpublishable text reports the length
                // limit.
                if(!optionView.isSelected()){
                    if(content.length()==0){
                        showToastRes(R.string.say_something);
                    }else{
                        showToastRes(R.string.word_exceed_max);
                    }
                }else{
                    submitPublish(content);
                }
                break;
            case R.id.tv_camera:
                // Recording is refused while photos are attached, because a post carries only one
                // media type.
                if (mediaState==STATE_PHOTO){
                    showToastRes(R.string.image_choosed);
                    return;
                }
                startVideoRecord();
                break;
            case R.id.tv_photo:
                // Picking photos is refused while a video is attached.
                if (mediaState==STATE_VIDEO){
                    showToastRes(R.string.video_chosen);
                    return;
                }
                // Asks the picker for the remaining room out of nine. For example, with 3 photos
                // already chosen it allows 6 more.
                PhotoPickerActivity.start(this, 9 - photoAdapter.getDatas().size(), true, REQUEST_CODE_PHOTO);
                break;
            case R.id.tv_annoyonus:
                // The button text offers the opposite action, and the title shows which mode the
                // post will be published in.
                anonymous=!anonymous;
                anonymousText.setSelected(anonymous);
                if(anonymous){
                    anonymousText.setText(getString(R.string.not_annoyonus));
                    titleView.setText(getString(R.string.public_annoyonus_yehua));
                }else {
                    anonymousText.setText(getString(R.string.annoyonus));
                    titleView.setText(getString(R.string.public_yehua));
                }
                break;
            case R.id.tv_address:
                ChooseAddressActivity.start(this,REQUEST_CODE_ADDRESS);
                break;
            case R.id.iv_video_delete:
                // The delete icon opens a confirmation dialog and does not remove the video
                // immediately.
                setupSwipeListener();
                break;
            case R.id.tv_percent:
                // Retry only after a failed or rejected upload, so taps during a normal upload do
                // nothing.
                if(uploadFailed) {
                    uploadFailed=false;
                    uploadVideo();
                }
                break;
        }
    }

    /**
     * Builds the delete confirmation once and reuses it. Confirming drops the remote path and the
     * subscriber, sets the state back to STATE_NONE, hides the cover, and leaves uploadProgress at
     * -1 with no pending retry.
     */
    private void setupSwipeListener() {
        if (deleteDialog == null) {
            deleteDialog = new ChooseDialog2();
            deleteDialog.setIconResId(R.drawable.ic_delete);
            deleteDialog.setTitle(getString(R.string.confirm_to_delete));
            deleteDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String button) {
                    videoRemotePath="";
                    uploadSubscriber=null;
                    mediaState=STATE_NONE;
                    updateTabState();
                    updateCoverVisibility(false);
                    uploadProgress=-1;
                    uploadFailed=false;
                }
            });
        }

        deleteDialog.show(getSupportFragmentManager(), "attention");
    }

    private void updateCoverVisibility(boolean visibility){
        coverLayout.setVisibility(visibility?View.VISIBLE:View.GONE);
        percentText.setVisibility(visibility?View.VISIBLE:View.GONE);
    }

    private void startVideoRecord() {
        // The video and its cover share one random base name inside the app's private files
        // directory.
        String path = getFilesDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString();
        videoPath = path + ".mp4";
        coverPath = path + ".png";

        QuPaiEditRecordActivity.launchEditRecord(this, videoPath, coverPath,
                5000L, 60000L, 2, 0);
    }

    /**
     * A video post is blocked unless the upload reached 100. The toast explains why: -1 gives
     * video_error, -2 gives video_vio, and anything else, such as 45, gives video_uploading. Photo
     * and text-only posts skip that check. The publish work is handed to the service, and this
     * screen finishes right away.
     */
    private void submitPublish(String content) {
        if(mediaState==STATE_VIDEO){
            if(uploadProgress!=100){
                int resId=uploadProgress==-1? R.string.video_error :uploadProgress==-2? R.string.video_vio : R.string.video_uploading;
                showToastRes(resId);
                return;
            }
            params.put("video",videoRemotePath);
        }

        params.put("content",content);
        params.put("anonymous",anonymous?1:0);

        showToastRes(R.string.upload_in_back);
        ConsumingService.startNightTalk(this,params,photoPaths);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so earlier choices stay as they were.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_ADDRESS:
                    // A POI without an id is treated as clearing the location, so the address and
                    // coordinate fields are removed from params.
                    PoiItem item=data.getParcelableExtra(KEY_ADDRESS);
                    if(item.getPoiId()==null){
                        addressText.setText(R.string.click_choose_location);
                        params.remove("address");
                        params.remove("lat");
                        params.remove("lng");
                    }else {
                        addressText.setText(item.getTitle());
                        params.put("address",item.getTitle());
                        // bar_id is added only when the chosen place's title equals the current
                        // bar's name.
                        if(AppGlobals.barInfo!=null&&item.getTitle().equals(AppGlobals.barInfo.getName())){
                            params.put("bar_id",AppGlobals.barInfo.getId());
                        }
                        params.put("lat",item.getLatLonPoint().getLatitude());
                        params.put("lng",item.getLatLonPoint().getLongitude());
                    }
                    break;
                // The photo picker's result (REQUEST_CODE_PHOTO). The selected paths are appended
                // to the adapter's list.
                case 101:
                    mediaState=STATE_PHOTO;
                    updateTabState();
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    photoAdapter.addMoreDatas(selectedPhotos);
                    photoRecycler.setVisibility(View.VISIBLE);
                    break;
                // The recorder's result. Its outPng and outPath extras replace the paths prepared
                // in startVideoRecord, and time is the length in milliseconds. The upload starts
                // immediately from 0.
                case 99:

                    mediaState=STATE_VIDEO;
                    updateTabState();

                    coverPath = data.getStringExtra("outPng");
                    videoPath = data.getStringExtra("outPath");
                    showVideoInfo(true, data.getLongExtra("time", 0));
                    uploadProgress=0;
                    uploadVideo();
                    break;
            }
        }
    }

    /**
     * Does nothing once the upload is complete. Each attempt gets a new remote key made from the
     * user id and the current time, so a retry uploads under a different name. The subscriber
     * treats each emitted item as an Integer percent, and it updates the UI only while it is still
     * uploadSubscriber.
     */
    private void uploadVideo() {

        if(uploadProgress!=100){
            videoRemotePath = "nighttalk/video/" + AppGlobals.currentUser.getId() + '_' + System.currentTimeMillis() + ".mp4";
            ErrorSubscriber subscriber = new ErrorSubscriber() {
                @Override
                public void onNext(Object o) {
                    onProgress((Integer) o);
                }

                public void onProgress(Integer num) {
                    if (uploadSubscriber != this) {
                        return;
                    }
                    uploadProgress = num;
                    refreshUploadProgress();
                }
            };
            QiniuUploader.getInstance()
                    .uploadWithProgressAndSave(videoPath, videoRemotePath,videoDuration, true)
                    .subscribe(subscriber);
            uploadSubscriber = subscriber;
            addSubscription(subscriber);
        }
    }

    /**
     * First shows the plain percent, then lets a special value replace it. At 100 it shows success
     * and enables the cover tap for playback. At -1 or -2 it reports the failure and arms a retry.
     * At 99 it shows processing. For example, 42 shows only the percent text.
     */
    private void refreshUploadProgress() {
        percentText.setText(getString(R.string.percent, uploadProgress));
        if (uploadProgress == 100) {
            percentText.setText(R.string.upload_success);
            coverImage.setOnClickListener(this);
            uploadFailed = false;
        } else if (uploadProgress == -1) {
            percentText.setText(R.string.upload_failed_retry);
            showToastRes(R.string.upload_failed);
            uploadFailed = true;
        } else if (uploadProgress == -2) {
            percentText.setText(R.string.video_vio);
            showToastRes(R.string.upload_video_vio);
            uploadFailed = true;
        } else if (uploadProgress == 99) {
            percentText.setText(R.string.processing);
        }
    }

    /**
     * Shows or hides the video controls. For a video, it formats the duration and stores it in
     * seconds: 12300 ms becomes ceil(12.3) = 13 s.
     */
    private void showVideoInfo(boolean isVideo, long time) {
        deleteVideoView.setVisibility(isVideo?View.VISIBLE:View.GONE);

        updateCoverVisibility(isVideo);

        if(isVideo){
            videoTimeText.setText(DateUtils2.formatDuration((int) time));
            // Duration in whole seconds, rounded up
            videoDuration= (int) Math.ceil(time/1000.0);
            ImageLoader.load(this, coverPath, coverImage);
        }
    }

    /**
     * Inserts the text at the cursor. When there is no selection, or the cursor is at the end, it
     * appends instead. Afterwards the cursor is placed just past the inserted text.
     */
    public void insertText(CharSequence text) {
        int start=contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        if (start< 0 ||start>= contentEdit.length()) {
            editable.append(text);
        } else {
            editable.insert(start, text);
        }
        // Setting the text again resets the cursor, which is why the selection is restored on the
        // next line.
        contentEdit.setText(editable);

        contentEdit.setSelection(start+text.length());
    }

    /**
     * Removes one character before the cursor by dispatching a delete key-down. It does nothing
     * when the field is empty.
     */
    public void initSwipeBack() {
        String tempContent= contentEdit.getText().toString();
        if(!TextUtils.isEmpty(tempContent)){
            // Simulates a soft-keyboard backspace on the content field
            KeyEvent event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0,
                    0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            contentEdit.dispatchKeyEvent(event1);
        }
    }

    /**
     * The ViewPager callbacks are implemented with empty bodies.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores a new or changed keyboard height both globally and in preferences for later screens.
     * The emoji panel takes only the first height, unless one was already applied in initToolbar.
     */
    @Override
    public void onKeyBoardShow(int keyboardHeight) {
        if(AppGlobals.keyboardHeight==0||AppGlobals.keyboardHeight!=keyboardHeight){
            LogUtils.log("changekeyboardheight");
            AppGlobals.keyboardHeight = keyboardHeight;
            AppPreferences.getInstance().setKeyboardHeight(keyboardHeight);
        }
        if(!hasKeyboardHeight){
            ViewGroup.LayoutParams layoutParams=containerLayout.getLayoutParams();
            layoutParams.height=keyboardHeight;
            hasKeyboardHeight=true;
        }
    }

    @Override
    public void onKeyBoardHide() {

    }

    /**
     * Wraps each path in a NewPhoto so the viewer can open at the tapped position.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        ArrayList<NewPhoto> photos = new ArrayList<>(photoPaths.size());
        for (String url : photoPaths) {
            NewPhoto photo = new NewPhoto();
            photo.setPhoto(url);
            photos.add(photo);
        }

        PhotoViewActivity.start(YehuaPublicActivity.this, photos, position, "yehuaPublic", view);
    }

    /**
     * Removes the tapped photo. Once the list is empty, it hides the list and returns to
     * STATE_NONE so the camera tab works again.
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        photoAdapter.removeItem(position);
        if(photoAdapter.getDatas().size()==0){
            photoRecycler.setVisibility(View.GONE);
            mediaState=STATE_NONE;
            updateTabState();
        }
    }

    /**
     * STATE_NONE re-enables both tabs. Each media state disables only the other media type's tab,
     * which shows in grey.
     */
    private void updateTabState(){
        if(mediaState==STATE_NONE){
            cameraTab.setEnabled(true);
            photoTab.setEnabled(true);
            cameraTab.setTextColor(Color.WHITE);
            photoTab.setTextColor(Color.WHITE);
        }else if(mediaState==STATE_VIDEO){
            photoTab.setEnabled(false);
            photoTab.setTextColor(getResources().getColor(R.color.gray_normal));
        }else if(mediaState==STATE_PHOTO){
            cameraTab.setEnabled(false);
            cameraTab.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.yehua_public);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yehua_public;
    }
    /**
     * Unsubscribes from the event bus that initViews subscribed to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
