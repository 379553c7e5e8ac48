/*
 * Lets the user pick one picture, starts uploading it as soon as setPhoto receives its local path,
 * and after a full upload sends it with optional text to the chatroom. setPhoto can run before the
 * views are inflated, so it keeps the path and progress in fields, and initViews shows them once
 * the views exist. uploadProgress is the shared state: 0 to 99 means not started or uploading, 100
 * means uploaded, and -1 means failed. sendImage reads this state to decide whether to post. Every
 * upload and send subscription is collected and unsubscribed in onDestroy.
 */
package com.telvinia.yeba.dialog;

import android.support.v4.app.FragmentManager;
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
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ToastUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Description: 旧版聊天室的图片上屏：选择一张图片（由所在界面收到选图结果后调用 setPhoto），上传后发送到聊天室
 */
public class PhotoDialog extends BaseMessageDialog implements View.OnClickListener {

    /**
     * Request code passed to the photo picker, so its result can be matched to this pick.
     */
    private static final int REQUEST_PICK_PHOTO = 23;

    private ImageView imageView;
    private TextView percentText;
    private EditText editText;
    /**
     * Local path of the picked picture; null until a pick and cleared again after a successful
     * send.
     */
    private String photoPath;
    /**
     * Remote key the upload is stored under; the same key is later sent in the chatroom message.
     */
    private String imageUrl;
    /**
     * 0 to 100 while uploading or when done, -1 after a failed upload.
     */
    private int uploadProgress;
    private CompositeSubscription subscriptions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_free_occupy;
    }

    @Override
    protected void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv);
        percentText = (TextView) view.findViewById(R.id.tv_percent);
        editText = (EditText) view.findViewById(R.id.et);
        imageView.setOnClickListener(this);
        view.findViewById(R.id.bt_confirm).setOnClickListener(this);
        // Covers the case where setPhoto ran before the views were inflated.
        if (photoPath != null) {
            ImageLoader.load(getContext(), photoPath, imageView);
            updateProgressText();
        }
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "photo");
    }

    /**
     * 选中图片后显示并开始上传
     */
    public void setPhoto(String path) {
        photoPath = path;
        uploadProgress = 0;
        // A new key is made on every pick from the current user's id and the current time in
        // milliseconds.
        imageUrl = "occupyscreen/image/" + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".jpg";
        // Views may not exist yet; in that case initViews shows the photo later.
        if (imageView != null) {
            ImageLoader.load(getContext(), path, imageView);
            updateProgressText();
        }
        ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer progress) {
                // Values above 100 become 100, because the code checks for exactly 100 to mean
                // done.
                uploadProgress = progress > 100 ? 100 : progress;
                updateProgressText();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // -1 marks failure: sendImage refuses to post, and a tap on the image may start a
                // new pick.
                uploadProgress = -1;
                updateProgressText();
            }
        };
        QiniuUploader.getInstance().compressAndUploadWithSave(path, imageUrl, true).subscribe(subscriber);
        // Kept so onDestroy can unsubscribe the upload.
        addSubscription(subscriber);
    }

    private void updateProgressText() {
        // Progress callbacks can arrive before initViews has found the text view.
        if (percentText == null) {
            return;
        }
        percentText.setVisibility(View.VISIBLE);
        if (uploadProgress == 100) {
            percentText.setText(R.string.upload_success);
        } else if (uploadProgress == -1) {
            percentText.setText(R.string.upload_failed_retry);
        } else {
            percentText.setText(getString(R.string.percent, uploadProgress));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // Picking again is allowed only at 0 (nothing picked, or no progress reported
                // yet), at -1 (failed) or at 100 (done); from 1 to 99 the tap is ignored.
                if (uploadProgress <= 0 || uploadProgress == 100) {
                    PhotoPickerActivity.start(getActivity(), 1, true, REQUEST_PICK_PHOTO);
                }
                break;
            case R.id.bt_confirm:
                sendImage();
                break;
        }
    }

    private void sendImage() {
        // The checks run in order: no picture, then a failed upload, then an unfinished upload;
        // only progress of exactly 100 reaches the network call.
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.showShortToast("请选择图片");
            return;
        }
        if (uploadProgress == -1) {
            ToastUtils.showShortToast(R.string.pic_upload_fail);
            return;
        }
        if (uploadProgress != 100) {
            ToastUtils.showShortToast(R.string.pic_uploading);
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showLoadingDialog("正在发布...");
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(activity) {
            @Override
            public void onNext(Object o) {
                activity.dismissLoadingDialog();
                // On success the picked path and the typed text are cleared before the dialog
                // closes.
                photoPath = null;
                editText.setText("");
                dismiss();
            }
        };
        // Sends the trimmed text and the remote key, not the local path, to the current room in
        // AppGlobals.roomId.
        ApiClient.getInstance().sendChatroomImageMessage(AppGlobals.roomId, editText.getText().toString().trim(), imageUrl)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void addSubscription(Subscription subscription) {
        // Created lazily; onDestroy sets it back to null, so a later add would create a new one.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}
