/*
 * Lets the user pick a cover frame and enter a description for a locally recorded goddess video,
 * then hands the upload to ConsumingService. The UserVideo arrives as the "data" extra. A
 * MediaDecoder on its local file produces a list of CoverFrame bitmaps off the main thread, and
 * that list fills the frame grid. Tapping a frame saves it as a JPEG and points the video's image
 * URL at it. The toolbar's right button checks the description, starts the upload and returns
 * RESULT_OK. The "change" button decodes the frames again.
 */
package com.telvinia.yeba.module.femalegod.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.media.MediaDecoder;
import com.telvinia.yeba.module.femalegod.adapter.GoddessCoverAdapter;
import com.telvinia.yeba.service.ConsumingService;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GoddessCoverActivity extends BaseActivity implements View.OnClickListener,
        BGAOnRVItemClickListener {
    /**
     * Description limit enforced by InputHelper, which also shows the running count in lengthText.
     */
    private final int maxLength = 30;
    private GoddessCoverAdapter frameAdapter;
    private TextView changeButton;
    private EditText descEdit;
    private UserVideo video;
    private MediaDecoder frameExtractor;
    private TextView lengthText;
    private RecyclerView recyclerView;

    public static void start(Fragment fragment, UserVideo video) {
        Intent intent = new Intent(fragment.getActivity(), GoddessCoverActivity.class);
        intent.putExtra("data", video);
        // Both starters use request code 199, so the caller can recognise this screen's RESULT_OK
        // in onActivityResult.
        fragment.startActivityForResult(intent, 199);
    }

    public static void start(Activity activity, UserVideo video) {
        Intent intent = new Intent(activity, GoddessCoverActivity.class);
        intent.putExtra("data", video);
        activity.startActivityForResult(intent, 199);
    }

    @Override
    protected void initViews() {
        // recyclerView is assigned in initToolbar, so this depends on initToolbar running before
        // initViews.
        recyclerView.setItemAnimator(null);
        video = getIntent().getParcelableExtra("data");
        // One decoder is built per screen from the video's local path; every later extraction
        // reuses it.
        frameExtractor = new MediaDecoder(video.getLocalUrl());
        frameAdapter = new GoddessCoverAdapter(recyclerView);
        frameAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(frameAdapter);

        initSwipeBack();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        recyclerView = getView2(R.id.rv);
        descEdit = getView2(R.id.et_desc);
        changeButton = getView2(R.id.tv_change);
        lengthText = getView2(R.id.tv_length);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.video_upload_video);
        titleView.setText(R.string.goddess_video);
        rightView.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        InputHelper.create().limitLengthWithCounter(descEdit, lengthText, maxLength);
    }

    /**
     * Shows the loading dialog, decodes frames on the io scheduler, and on the main thread
     * replaces the adapter's list and hides the dialog. It runs once at start and again on every
     * tv_change tap.
     */
    private void initSwipeBack() {
        showLoadingDialog();
        ErrorSubscriber<List<CoverFrame>> s = new ErrorSubscriber<List<CoverFrame>>() {
            @Override
            public void onNext(List<CoverFrame> coverFrames) {
                updateFrames(coverFrames);
            }

            private void updateFrames(List<CoverFrame> frames) {
                frameAdapter.setDatas(frames);
                dismissLoadingDialog();
            }
        };
        Observable.just(video.getLocalUrl())
                .map(new Func1<String, List<CoverFrame>>() {
                    @Override
                    public List<CoverFrame> call(String s) {
                        return decodeFrames(s);
                    }

                    private List<CoverFrame> decodeFrames(String url) {
                        // Frames come from frameExtractor, which was built from the same local
                        // path; the mapped string only starts the chain.
                        return frameExtractor.extractFrames();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        addSubscription(s);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // The selection is marked before saving, so the grid shows the tapped frame even while the
        // file is being written.
        frameAdapter.setSelectedPosition(position);
        CoverFrame frame = frameAdapter.getItem(position);
        // Each tap writes a new file named by the current milliseconds, such as
        // <files>/<millis>.jpg. The video's image URL then points to the most recent tap, and
        // files from earlier taps stay on disk.
        String imagePath = getFilesDir() + "/"
                + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(frame.getBitmap(), imagePath);
        video.setImageUrl(imagePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toobar_right:
                setupSwipeListener();
                break;
            case R.id.tv_change:
                initSwipeBack();
                break;
        }
    }

    private void setupSwipeListener() {
        // Trimming makes a description of only spaces count as empty and show the canvass prompt.
        String description = descEdit.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            showToastRes(R.string.canvass);
        } else {
            ToastUtils.showLongToast(R.string.uploading_in_bar);
            // The service receives the video, carrying the chosen cover path if a frame was
            // tapped, plus the description. RESULT_OK then tells the caller an upload started
            // before this screen closes.
            ConsumingService.startUploadVideoWithParams(this, video, description);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.goddess_video);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_g_cover;
    }

    /**
     * Pairs a decoded frame bitmap with its timestamp; this screen reads only the bitmap.
     */
    public static class CoverFrame {
        private Bitmap bitmap;
        private long timestamp;

        public CoverFrame(Bitmap bitmap, long timestamp) {
            this.bitmap = bitmap;
            this.timestamp = timestamp;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
