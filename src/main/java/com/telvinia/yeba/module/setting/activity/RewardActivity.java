/*
 * Screen for sending either general feedback or a report against a user, with up to three photos
 * uploaded in the background before the request is sent. Static starters put a user id, nickname,
 * local file path, report type and screenshot flag into the intent. getLayoutId reads them back
 * and picks between a five-category choice layout and a free-text layout, and initToolbar and
 * initViews then wire only that layout's views. In the text layout, picked photos are shown by
 * UploadPhotoAdapter, and each starts an upload whose progress is written into uploadProgress at
 * the same index as its remote key in uploadUrls. The confirm button sends feedback when no user
 * id was given and a report otherwise; before sending a request with photos, both refuse to submit
 * while any photo is still uploading or has failed.
 */
package com.telvinia.yeba.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.SimpleTextWatcher;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.KeyboardLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class RewardActivity extends BaseActivity implements View
        .OnClickListener, BGAOnItemChildClickListener, BGAOnRVItemClickListener, BaseRedPacketDialog.OnConfirmListener, KeyboardLayout.OnKbdStateListener {
    /**
     * Intent extra keys shared by the static starters and getLayoutId, so the writer and the
     * reader always use the same key.
     */
    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_SCREENSHOT = "screenshot";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_FILEPATH = "filepath";
    private String userId;
    private String nickname;
    private EditText rewardEdit;
    private EditText contactEdit;
    private TextView limitText;
    private Button confirmButton;
    /**
     * True when a user id arrived without a nickname; it selects the category-choice layout, in
     * which the text, contact and photo views are never looked up.
     */
    private boolean isChooseMode;
    private ImageView addImage;
    private RecyclerView photoList;
    private UploadPhotoAdapter photoAdapter;
    /**
     * Upload percent per photo slot, kept at exactly three entries so a slot can be read by
     * position before any photo exists; -1 is treated as a failed upload and 100 as a finished
     * one. Index i here, in photoPaths and in uploadUrls describes the same photo.
     */
    private List<Integer> uploadProgress = new ArrayList<>(Arrays.asList(0, 0, 0));
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Remote keys of started uploads, one per photo; progress callbacks look their own key up here
     * to find the photo's current position.
     */
    private List<String> uploadUrls = new ArrayList<>();
    /**
     * Position chosen for deletion, held between the delete click and the dialog's onConfirm
     * callback.
     */
    private int deletePosition;
    private FrameLayout photoContainer;
    private String filepath;
    /**
     * Report type from the intent, 1 when the extra is absent, sent unchanged with the report.
     */
    private int type;
    private FrameLayout flSex, flPolitics, flBreakLaw, flAd, flOther;
    private ImageView ivOther, ivAd, ivBreakLaw, ivPolitics, ivSex;
    /**
     * When true the report is sent without image keys and the text layout does not require a
     * photo.
     */
    private boolean screenshot;
    protected ChooseDialog2 confirmDialog;
    private ScrollView scrollView;
    private View keyboardView;
    private KeyboardLayout keyboardLayout;
    /**
     * Category icons in tile order; selectedType indexes this array, and the selected icon's
     * content description becomes the report reason.
     */
    private ImageView[] typeIcons = new ImageView[5];
    private int selectedType = 0;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, RewardActivity.class));
    }

    /**
     * Passes no nickname, so the screen opens in category-choice mode.
     */
    public static void startForUser(Activity activity, String userId, boolean screenshot, int
            type) {
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SCREENSHOT, screenshot);
        activity.startActivity(intent);
    }

    /**
     * With no view, opens the text layout without a photo; otherwise captures the view's whole
     * window to a local file first and opens the screen with that file, or only shows a toast if
     * the capture failed.
     */
    public static void startWithViewShot(Activity activity, String userId, String nickname, View
            viewShot, int type) {
        if (viewShot == null) {//沒有聊天记录
            Intent intent = new Intent(activity, RewardActivity.class);
            intent.putExtra(EXTRA_USER_ID, userId);
            intent.putExtra(EXTRA_NICKNAME, nickname);
            intent.putExtra(EXTRA_TYPE, type);
            activity.startActivity(intent);
        } else {
            String path = saveScreenshot(viewShot);
            if (path == null) {
                ToastUtils.showShortToast(R.string.screen_failed);
            } else {
                Intent intent = new Intent(activity, RewardActivity.class);
                intent.putExtra(EXTRA_USER_ID, userId);
                intent.putExtra(EXTRA_NICKNAME, nickname);
                intent.putExtra(EXTRA_FILEPATH, path);
                intent.putExtra(EXTRA_TYPE, type);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Passes no nickname, so this also opens category-choice mode; there the file path itself, cut
     * down by the URL pattern in report(), is sent as the image key.
     */
    public static void startWithFile(Activity activity, String userId, String path, int type) {
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FILEPATH, path);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Looks up views for whichever layout getLayoutId chose, so it depends on isChooseMode having
     * been set there first. The confirm button exists in both layouts and is wired last.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (isChooseMode) {
            flSex = getView2(R.id.fl_sex);
            flPolitics = getView2(R.id.fl_politics);
            flBreakLaw = getView2(R.id.fl_breakLaw);
            flAd = getView2(R.id.fl_ad);
            flOther = getView2(R.id.fl_other);
            ivOther = getView2(R.id.iv_other);
            ivAd = getView2(R.id.iv_ad);
            ivBreakLaw = getView2(R.id.iv_breakLaw);
            ivPolitics = getView2(R.id.iv_politics);
            ivSex = getView2(R.id.iv_sex);
            typeIcons[0] = ivSex;
            typeIcons[1] = ivPolitics;
            typeIcons[2] = ivBreakLaw;
            typeIcons[3] = ivAd;
            typeIcons[4] = ivOther;
            // Shows the current category, index 0 unless selectType has run, as selected.
            typeIcons[selectedType].setSelected(true);
            flSex.setOnClickListener(this);
            flPolitics.setOnClickListener(this);
            flBreakLaw.setOnClickListener(this);
            flAd.setOnClickListener(this);
            flOther.setOnClickListener(this);
        } else {
            keyboardLayout = getView2(R.id.keyboardlayout);
            keyboardLayout.setOnkbdStateListener(this);
            keyboardView = getView2(R.id.keyboard_view);
            scrollView = getView2(R.id.scroll_view);
            rewardEdit = getView2(R.id.et_reward);
            limitText = getView2(R.id.tv_limit);
            contactEdit = getView2(R.id.et_contact);
            limitText.setText(getString(R.string.yehua_limit, 0, 50));
            photoContainer = getView2(R.id.fl_contanier);
            addImage = getView2(R.id.iv_add);
            addImage.setOnClickListener(this);
            photoContainer.setBackground(ShapeUtils.createRoundDrawable(this, R.color
                    .diver_withwindowbg, 0));
            // Keeps the counter and confirm button in step with the text: the button is enabled
            // only when the trimmed text is non-empty and the raw length is at most 50. Typing a
            // 51st character disables it and shows a toast; deleting from 52 down to 51 disables
            // it without a toast, since count is 0 for a pure deletion.
            rewardEdit.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                    limitText.setText(getString(R.string.yehua_limit, s.length(), 50));
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        if (s.length() > 50) {
                            confirmButton.setEnabled(false);
                            if (count > 0) {
                                ToastUtils.showShortToast(R.string.word_exceed_max);
                            }
                        } else {
                            confirmButton.setEnabled(true);
                        }
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            });
            photoList = getView2(R.id.rv_photos);
            photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                    .HORIZONTAL, false));
            // The adapter receives this same progress list object, so values written by upload
            // callbacks are what it draws on the next rebind.
            photoAdapter = new UploadPhotoAdapter(photoList, uploadProgress);
            photoAdapter.setDatas(photoPaths);
            photoList.setAdapter(photoAdapter);
            photoAdapter.setOnItemChildClickListener((BGAOnItemChildClickListener) this);
            photoAdapter.setOnRVItemClickListener((BGAOnRVItemClickListener) this);
        }
        confirmButton = (Button) getView2(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // A file handed in by a starter becomes the first photo and its upload starts at once,
        // without going through the picker.
        if (!isChooseMode && filepath != null) {
            photoAdapter.addLastItem(filepath);
            final String path = createUploadPath();
            uploadUrls.add(path);
            ErrorSubscriber subscriber = new ErrorSubscriber() {
                @Override
                public void onNext(Object o) {
                    updateProgress((Integer) o);
                }

                // Looks the key up again instead of capturing a position, because deleting an
                // earlier photo shifts this one left; if the photo was deleted or its key replaced
                // by a retry, indexOf returns -1 and the update is dropped.
                public void updateProgress(Integer percent) {
                    int index = uploadUrls.indexOf(path);
                    if (index < 0) return;
                    uploadProgress.set(index, percent);
                    photoAdapter.notifyItemChanged(index);
                }
            };
            QiniuUploader.getInstance().compressAndUpload(filepath, path).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    /**
     * Builds a unique remote key from the current user's id, the current time and a random UUID;
     * the prefix depends only on whether a file path came in the intent, so photos picked later
     * share that prefix.
     */
    private String createUploadPath() {
        if (filepath == null) {
            return "reward/image/" + AppGlobals.currentUser.getId()
                    + "/" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
        } else {//直接传递图片
            return "user/report/photo/" + AppGlobals.currentUser.getId()
                    + "/" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
        }
    }

    /**
     * No user id gives the feedback title; a user id without a nickname gives the plain report
     * title, and with a nickname it is appended.
     */
    @Override
    protected String getTitleText() {
        return userId == null ? getString(R.string.feedback) :
                nickname == null ? getString(R.string.report) :
                        getString(R.string.report) + nickname;
    }

    /**
     * Reads every intent extra before returning the layout and derives isChooseMode from them,
     * which initToolbar and the rest of the class rely on.
     */
    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        userId = intent.getStringExtra(EXTRA_USER_ID);
        nickname = intent.getStringExtra(EXTRA_NICKNAME);
        filepath = intent.getStringExtra(EXTRA_FILEPATH);
        type = intent.getIntExtra(EXTRA_TYPE, 1);
        screenshot = intent.getBooleanExtra(EXTRA_SCREENSHOT, false);
        isChooseMode = userId != null && nickname == null;
        return isChooseMode ? R.layout.activity_report_choose : R.layout.activity_reward;
    }

    /**
     * Renders the root of the given view's window through its drawing cache and writes it as a
     * randomly named JPEG in the app's files directory. Returns null when no cache bitmap is
     * produced or memory runs out while saving; the cache is destroyed on every path.
     */
    private static String saveScreenshot(View view) {
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootView.getDrawingCache(true);
        if (bitmap == null) {
            rootView.destroyDrawingCache();
        } else {
            try {
                String filePath = AppGlobals.appContext.getFilesDir()
                        + "/" + UUID.randomUUID().toString() + ".jpg";
                BitmapUtils.saveBitmapAndRecycle(bitmap, filePath);
                rootView.destroyDrawingCache();
                return filePath;
            } catch (OutOfMemoryError e) {
                rootView.destroyDrawingCache();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_sex:
                selectType(0);
                break;
            case R.id.fl_politics:
                selectType(1);
                break;
            case R.id.fl_breakLaw:
                selectType(2);
                break;
            case R.id.fl_ad:
                selectType(3);
                break;
            case R.id.fl_other:
                selectType(4);
                break;
            // A missing user id means the screen was opened as feedback, not as a report.
            case R.id.bt_confirm:
                if (userId == null) {
                    submitFeedback();
                } else {
                    report();
                }
                break;
            case R.id.iv_add:
                // Asks the picker for only the free slots, e.g. 3 - 1 = 2 when one photo is
                // already shown; request code 22 is matched in onActivityResult.
                PhotoPickerActivity
                        .start(this, 3 - photoPaths.size(), true, 22);
                break;
        }
    }

    /**
     * Marks exactly one of the five icons as selected and remembers its index for report().
     */
    private void selectType(int type) {
        for (int i = 0; i < 5; i++) {
            typeIcons[i].setSelected(i == type);
        }
        selectedType = type;
    }

    /**
     * Choice mode takes the selected icon's description as the reason; text mode requires a
     * non-empty reason and, unless screenshot is set, at least one photo, then blocks on
     * unfinished or failed uploads. The screenshot flag also decides whether image keys are sent
     * at all.
     */
    private void report() {
        String reason;
        String contact = null;
        if (isChooseMode) {
            reason = typeIcons[selectedType].getContentDescription().toString();
            if (!screenshot) {
                // Replaces any collected keys with the passed file path, cutting off everything up
                // to the text matched by the pattern so only the key after it remains.
                uploadUrls.clear();
                uploadUrls.add(filepath.replaceAll("http://.*cdn.example/", ""));
            }
        } else {
            reason = rewardEdit.getText().toString().trim();
            if (TextUtils.isEmpty(reason)) {
                showToastRes(R.string.report_reason);
                return;
            }
            if (!screenshot && uploadUrls.size() == 0) {
                showToastRes(R.string.report_mix_upload);
                return;
            }
            contact = contactEdit.getText().toString().trim();
            if (uploadUrls.size() > 0) {
                // Stops at the first blocking photo: e.g. progress [100, 40] ends at index 1 with
                // the uploading toast, and [100, -1] with the retry toast.
                for (int i = 0; i < uploadUrls.size(); i++) {
                    int percent = uploadProgress.get(i);
                    if (percent >= 0 && percent < 100) {
                        ToastUtils.showShortToast(R.string.pic_uploading);
                        return;
                    }
                    if (percent == -1) {
                        ToastUtils.showShortToast(R.string.pic_upload_fail_retry);
                        return;
                    }
                }
            }
        }
        showLoadingDialog(R.string.reporting);
        // Closes the loading dialog and the screen only on a successful response; other outcomes
        // are left to ProgressSubscriber.
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object o) {
                dismissLoadingDialog();
                showToastRes(R.string.report_succeed);
                finish();
            }
        };
        if (screenshot) {
            ApiClient.getInstance().report(userId, reason, contact, type).subscribe(subscriber);
        } else {
            ApiClient.getInstance().report(userId, reason, contact, type, uploadUrls)
                    .subscribe(subscriber);
        }
        addSubscription(subscriber);
    }

    /**
     * Applies the same upload checks as report(), but sends contact only when non-blank and image
     * keys only when any exist.
     */
    private void submitFeedback() {
        HashMap<String, Object> params = new HashMap<>();
        String reason = rewardEdit.getText().toString().trim();
        if (isBlank(reason)) {
            showToast("说点什么吧");
            return;
        }
        params.put("content", reason);
        if (uploadUrls.size() > 0) {
            for (int i = 0; i < uploadUrls.size(); i++) {
                int percent = uploadProgress.get(i);
                if (percent >= 0 && percent < 100) {
                    ToastUtils.showShortToast(R.string.pic_uploading);
                    return;
                }
                if (percent == -1) {
                    ToastUtils.showShortToast(R.string.pic_upload_fail_retry);
                    return;
                }
            }
            params.put("advise_image", uploadUrls);
        }
        String contact = contactEdit.getText().toString().trim();
        if (!isBlank(contact)) {
            params.put("contact", contact);
        }
        showLoadingDialog(R.string.submiting);
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object o) {
                dismissLoadingDialog();
                showToast("反馈成功");
                finish();
            }
        };
        ApiClient.getInstance().storeAdvice(params).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Only request code 22 from the photo picker is handled; a cancelled result or an empty
     * selection changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 22:
                ArrayList<String> photos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos == null || photos.size() == 0) {
                    return;
                }
                // Adds the photos to the adapter before the loop, so photo i of the batch lines up
                // with the key added to uploadUrls in iteration i.
                photoAdapter.addMoreDatas(photos);
                for (int i = 0; i < photos.size(); i++) {
                    String photoPath = photos.get(i);
                    final String path = createUploadPath();
                    uploadUrls.add(path);
                    ErrorSubscriber subscriber = new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            updateProgress((Integer) o);
                        }

                        public void updateProgress(Integer percent) {
                            int index = uploadUrls.indexOf(path);
                            if (index < 0) return;
                            uploadProgress.set(index, percent);
                            photoAdapter.notifyItemChanged(index);
                        }
                    };
                    QiniuUploader.getInstance().compressAndUpload(photoPath, path).subscribe(subscriber);
                    addSubscription(subscriber);
                }
                // Hides the add button once three keys exist.
                updateAddVisibility();
                break;
        }
    }

    /**
     * Counts upload keys rather than displayed photos; the two lists grow and shrink together.
     */
    private void updateAddVisibility() {
        int size = uploadUrls.size();
        addImage.setVisibility(size == 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the delete icon is registered as a child click in the adapter; the position is stored
     * because the dialog reports back without it.
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View v, int position) {
        switch (v.getId()) {
            case R.id.iv_delete:
                deletePosition = position;
                showDeleteDialog("deletePic");
                break;
        }
    }

    /**
     * 显示确认对话框
     */
    protected void showDeleteDialog(String tag) {
        // The dialog is created once and reused, so later calls only show it again with the given
        // tag.
        if (confirmDialog == null) {
            confirmDialog = new ChooseDialog2();
            confirmDialog.setTitle(getString(R.string.confirm_to_delete));
            confirmDialog.setListener(this);
        }
        confirmDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Removes the stored position from all three aligned lists; the progress list gets a trailing
     * 0 to stay three long, e.g. deleting index 1 from [100, 40, 0] leaves [100, 0, 0]. A
     * still-running upload for the removed key can no longer find its index, so its updates are
     * ignored.
     */
    @Override
    public void onConfirm(String inputText) {
        uploadProgress.remove(deletePosition);
        uploadProgress.add(0);
        photoPaths.remove(deletePosition);
        uploadUrls.remove(deletePosition);
        photoAdapter.notifyDataSetChanged();
        updateAddVisibility();
    }

    /**
     * Tapping a photo only acts on a failed upload: it resets the slot to 0, gives it a new key
     * built from the user id and time, and uploads the same local file again. Replacing the key at
     * this position also makes callbacks from the failed attempt miss in indexOf.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View v, int position) {
        int percent = uploadProgress.get(position);
        if (percent == -1) {
            LogUtils.log("图片重新上传");
            uploadProgress.set(position, 0);
            String photoPath = photoPaths.get(position);
            final String path = "reward/image/" + AppGlobals.currentUser.getId()
                    + "_" + System.currentTimeMillis() + ".jpg";
            uploadUrls.set(position, path);
            ErrorSubscriber subscriber = new ErrorSubscriber() {
                @Override
                public void onNext(Object o) {
                    updateProgress((Integer) o);
                }

                public void updateProgress(Integer percent) {
                    int index = uploadUrls.indexOf(path);
                    if (index < 0) return;
                    uploadProgress.set(index, percent);
                    photoAdapter.notifyItemChanged(index);
                }
            };
            QiniuUploader.getInstance().compressAndUpload(photoPath, path).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    /**
     * Sizes a spacer view to the keyboard height so the form can scroll above it. When the contact
     * field has focus, waits 300 ms before scrolling to the bottom and giving focus back to that
     * field.
     */
    @Override
    public void onKeyBoardShow(int height) {
        keyboardView.getLayoutParams().height = height;
        keyboardView.setVisibility(View.VISIBLE);
        if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.et_contact) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    contactEdit.requestFocus();
                }
            }, 300);
        }
    }

    /**
     * Collapses the keyboard spacer once the keyboard is gone.
     */
    @Override
    public void onKeyBoardHide() {
        LogUtils.log("hide");
        keyboardView.setVisibility(View.GONE);
    }
}
