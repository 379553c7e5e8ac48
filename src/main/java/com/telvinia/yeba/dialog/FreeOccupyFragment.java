/*
 * Dialog for posting a free image with a short caption to the chatroom. Tapping the image opens
 * the photo picker with request code 22. onActivityResult shows the chosen photo, builds its
 * remote key and starts a compressed upload whose progress drives uploadProgress and the percent
 * label. sendImage sends the key and the trimmed caption only once the upload reaches 100, and
 * closes the dialog on success. checkPublishPicType can close the dialog at once when the bar's
 * image policy has changed. Every request is collected so onDestroy can cancel them together.
 */
package com.telvinia.yeba.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FreeOccupyFragment extends BaseMessageDialog implements View.OnClickListener {

    private ImageView imageView;
    private TextView percentText;
    private String pendingText = "";
    private EditText editText;
    /**
     * 0 before or at the start of an upload, then the emitted progress capped at 100. sendImage
     * and updateProgressText treat -1 and -2 as failure states.
     */
    private int uploadProgress;
    /**
     * Remote key of the chosen image, set before its upload starts; empty means no image has been
     * picked yet.
     */
    private String imageUrl;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private BaseActivity activity;

    @Override
    protected void initViews(View parent) {
        activity = (BaseActivity) getActivity();
        imageView = (ImageView) parent.findViewById(R.id.iv);
        percentText = (TextView) parent.findViewById(R.id.tv_percent);
        editText = (EditText) parent.findViewById(R.id.et);
        parent.findViewById(R.id.bt_confirm).setOnClickListener(this);
        imageView.setOnClickListener(this);
        InputHelper.create()
                .bindClearButtonWithLimit(editText, (ImageView) null, 30);
        checkPublishPicType();
    }

    private void checkPublishPicType() {
        ErrorSubscriber<BarInfo> subscriber = new ErrorSubscriber<BarInfo>() {
            @Override
            public void onNext(BarInfo barInfo) {
                // Acts only when the fetched policy differs from the value cached in
                // AppGlobals.barInfo, and then updates that cache; an unchanged policy leaves the
                // dialog open whatever its value. Type 3 closes the dialog for everyone, and type
                // 2 closes it unless a user level is loaded with group id 3.
                if (AppGlobals.barInfo.getPublish_pic_type() != barInfo.getPublish_pic_type()) {
                    AppGlobals.barInfo.setPublish_pic_type(barInfo.getPublish_pic_type());
                    if (barInfo.getPublish_pic_type() == 3) {
                        ToastUtils.showShortToast("当前酒吧不允许免费发图");
                        FreeOccupyFragment.this.dismiss();
                    } else if (barInfo.getPublish_pic_type() == 2 && (AppGlobals.userLevel == null || AppGlobals.userLevel.getGroup_id() != 3)) {
                        ToastUtils.showShortToast("当前酒吧只允许管理员才能免费发图");
                        FreeOccupyFragment.this.dismiss();
                    }
                }
            }
        };
        ApiClient.getInstance().getBarInfo(AppGlobals.barId).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onStart() {
        super.onStart();
        //noinspection ConstantConditions
        if (pendingText == null) {
            pendingText = "";
            editText.setText("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_free_occupy;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm: {
                sendImage();
            }
            break;
            case R.id.iv: {
                // A new image can be picked only when no upload is running: before any upload (0),
                // after a failure (negative) or after success (100).
                if (uploadProgress <= 0 || uploadProgress == 100) {
                    // The last argument, 22, is the request code that onActivityResult matches.
                    PhotoPickerActivity.startFromFragment(this, 1, true, 22);
                }
            }
            break;
        }
    }

    /**
     * 发送新屏图片
     */
    private void sendImage() {
        MobclickAgent.onEvent(getActivity(), "UMengAnalytics_ChatRoom_Click_FreeImageSend");
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showShortToast("请选择图片");
            return;
        }
        // Checks run in order: no image, failed upload, rejected upload (-2), then any value short
        // of 100 means the upload is still running.
        if (uploadProgress == -1) {
            ToastUtils.showShortToast(R.string.pic_upload_fail);
            return;
        }
        if (uploadProgress == -2) {
            ToastUtils.showShortToast(R.string.pic_vio_other);
            return;
        }

        if (uploadProgress != 100) {
            ToastUtils.showShortToast(R.string.pic_uploading);
            return;
        }
        String description = editText.getText().toString().trim();
        activity.showLoadingDialog("正在发布...");
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(activity) {
            @Override
            public void onNext(Object o) {
                MobclickAgent.onEvent(FreeOccupyFragment.this.getActivity(), "UMengAnalytics_ChatRoom_Click_FreeImageSendSucceed");
                FreeOccupyFragment.this.activity.dismissLoadingDialog();
                FreeOccupyFragment.this.dismiss();
            }
        };

        ApiClient.getInstance().sendChatroomImageMessage(AppGlobals.roomId, description, imageUrl)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 22: {
                    // 选择图片或者视频后回调
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Only the first selected photo is used. Progress is reset to 0 first, so a
                    // second pick does not keep the previous 100 and allow sending before the new
                    // upload ends.
                    if (photos != null && photos.size() != 0) {
                        uploadProgress = 0;
                        updateProgressText();
                        // The key is built from the current user id and the current time in
                        // milliseconds, as occupyscreen/image/<id>_<millis>.jpg, and stays in
                        // imageUrl for sendImage.
                        String path = photos.get(0);
                        ImageLoader.load(this, path, imageView);
                        percentText.setVisibility(View.VISIBLE);

                        // 上传图片
                        imageUrl = "occupyscreen/image/"
                                + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".jpg";
                        // Values over 100 are clamped so the later checks for exactly 100 still
                        // match.
                        ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {

                            @Override
                            public void onNext(Integer progress) {
                                int tempProgress = progress > 100 ? 100 : progress;
                                uploadProgress = tempProgress;
                                updateProgressText();
                            }
                        };
                        QiniuUploader.getInstance().compressAndUploadWithSave(path, imageUrl, true)
                                .subscribe(subscriber);
                        addSubscription(subscriber);
                    }
                }
                break;
            }
        }
    }

    private void updateProgressText() {
        // The formatted percentage is written first and then replaced for special values. 100
        // shows success plus a hint that tapping changes the image, -1 and -2 show failure texts
        // and 99 shows a processing text. A value such as 45 keeps the percentage.
        percentText.setText(getContext().getString(R.string.percent, uploadProgress));
        if (uploadProgress == 100) {
            percentText.setText(R.string.upload_success);
            percentText.append("\n可点击更换");
        } else if (uploadProgress == -1)
            percentText.setText(R.string.upload_failed_retry);
        else if (uploadProgress == -2)
            percentText.setText(R.string.video_vio);
        else if (uploadProgress == 99)
            percentText.setText(R.string.processing);
    }

    /**
     * 添加请求
     */
    public void addSubscription(rx.Subscription subscription) {
        // Created lazily on the first request.
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * 取消所有请求
     */
    protected void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            // Replaced after unsubscribing, because an unsubscribed CompositeSubscription
            // immediately unsubscribes anything added to it later.
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the picked image and progress; the null pendingText is what onStart checks.
        pendingText = null;
        uploadProgress = 0;
        imageUrl = null;
        super.onDestroy();
        // Cancels the bar info check, the upload and any pending send.
        unsubscribeAll();
    }
}
