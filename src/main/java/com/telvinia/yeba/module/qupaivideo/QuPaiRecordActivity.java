/*
 * Camera recording screen built on the Aliyun recorder: a launcher packs settings into intent
 * extras, initToolbar reads them and binds the views, and initViews then creates and configures
 * the recorder and sizes the preview, so initToolbar has to run first. Touches on the start button
 * start and stop segments according to recordMode, while the recorder callback feeds progress into
 * the timeline, resets the button after each segment and calls finishRecording when the maximum is
 * hit or no clipping is wanted. When the recorder reports the finished file, onClipReady decodes
 * its first frame, saves it to the PNG path and returns the duration as the activity result.
 * Subclasses change that last step and the stop-button handling by overriding onClipReady,
 * setRecordingState and initSwipeBack.
 */
package com.telvinia.yeba.module.qupaivideo;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.BasePermissionActivity;
import com.telvinia.yeba.media.MediaDecoder;
import com.telvinia.yeba.newphotopicker.activity.VideoListActivity;
import com.qu.preview.callback.OnFrameCallBack;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.OrientationDetector;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * 视频录制
 */

public class QuPaiRecordActivity extends BasePermissionActivity implements
        GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener, MediaDecoder.FrameCallback {
    /**
     * Request code the launchers use to start this screen; REQUEST_CLIP marks the crop screen's
     * result, the only result onActivityResult acts on.
     */
    public static final int REQUEST_RECORD = 99;
    public static final int REQUEST_CLIP = 199;

    /**
     * Result extra carrying the clip manager's total recorded duration, set in onFrame.
     */
    public static final String TIME_EXTRA = "time";
    /**
     * Keys for the video and thumbnail output paths; subclasses may overwrite them in the intent
     * before passing it on.
     */
    public static final String OUT_PATH_EXTRA = "outPath";
    public static final String OUT_PNG_EXTRA = "outPng";


    protected AliyunIRecorder recorder;

    /**
     * Clip manager taken from the recorder; it tracks the recorded parts and their summed
     * duration, which progress, the stop view and the finishing checks all read.
     */
    protected AliyunIClipManager clipManager;
    protected TextView startText;
    protected TextView timeText;
    /**
     * Decoder created for each finished clip to grab its first frame, released once that frame is
     * saved.
     */
    private MediaDecoder thumbnailExtractor;
    /*
     * control fields
     */
    private ImageView startButton;
    /**
     * Visible only once the recorded total reaches minDuration; tapping it goes through
     * initSwipeBack.
     */
    private TextView stopRecordView;
    // view for import local picture/video
    private TextView importText;

    private LinearLayout bottomLayout;

    private GestureDetector gestureDetector;
    /**
     * Set when the camera fails to open and cleared by every delivered preview frame; while set,
     * pressing the start button only shows a toast.
     */
    private boolean cameraOpenFailed;
    /**
     * Set by the recorder's onError and cleared at each startRecording; in mode 2 a short tap
     * after an error clears the recording flag instead of showing tap-mode state.
     */
    private boolean hasError;
    /**
     * Set by onMaxDuration and consumed in onComplete, which then finishes the recording.
     */
    private boolean maxDurationReached;
    private long pressStartTime;
    /**
     * Tracks the toggled state in modes 0 and 2; hold mode 1 never sets it, and onPause cancels a
     * recording only when it is true.
     */
    private boolean recording = false;
    /**
     * Set from the record_mode extra: 0 toggles on each press, 1 records while held, 2 picks
     * between the two by press length.
     */
    private int recordMode;

    private OrientationDetector orientationDetector;

    private TimelineTimeLayout timelineLayout;
    private MyGlSurfaceView preview;

    // params
    private int resolution;
    /**
     * Aspect selector: computeVideoSize makes the encoded height width*4/3 for 0, equal to the
     * width for 1 and width*16/9 for 2, while adjustPreviewLayout resizes the preview only for 1
     * and 2.
     */
    private int ratio = 1;
    private CameraType cameraType = CameraType.FRONT;
    private int frameRate = 25;
    private boolean needClip;
    private int beautyLevel;
    /**
     * Duration limits in the clip manager's unit, defaulting to 15000 and 5000 and replaced by the
     * intent extras in readIntentExtras.
     */
    protected long maxDuration = 15 * 1000;
    protected long minDuration = 5 * 1000;
    private int gop;
    // default HD
    private VideoQuality quality = VideoQuality.HD;
    /**
     * Handed to the recorder as its exposure compensation ratio in initRecorder.
     */
    private float exposureRatio = 0.5f;
    private ScaleMode cropMode = ScaleMode.PS;
    private String outPath;
    private String outPngPath;

    /**
     * Starts a hold-to-record session (record_mode 1) with fixed limits of 5000 to 15000 and PS
     * crop; the result reaches the fragment under REQUEST_RECORD.
     */
    public static void launchRecord(BaseFragment context, String outPath, String outPngPath) {
        Intent intent = new Intent(context.getActivity(), QuPaiRecordActivity.class);
        intent.putExtra("video_resolution", 1);
        intent.putExtra("video_ratio", 1);
        intent.putExtra("record_mode", 1);
        intent.putExtra("beauty_level", 80);
        intent.putExtra("beauty_status", true);
        intent.putExtra("camera_type", CameraType.FRONT);
        intent.putExtra("falsh_type", FlashType.OFF);
        intent.putExtra("need_clip", true);
        intent.putExtra("max_duration", 15000L);
        intent.putExtra("min_duration", 5000L);
        intent.putExtra("video_quality", VideoQuality.SD);
        intent.putExtra("video_gop", 5);
        intent.putExtra("video_framerate", 25);
        intent.putExtra("crop_mode", ScaleMode.PS);
        intent.putExtra(OUT_PATH_EXTRA, outPath);
        intent.putExtra(OUT_PNG_EXTRA, outPngPath);
        context.startActivityForResult(intent, REQUEST_RECORD);
    }

    /**
     * Same settings as launchRecord but with caller-given duration limits, started from a support
     * Fragment.
     */
    public static void launchRecordFromFragment(Fragment context, String outPath, String outPngPath, long minDuration , long maxDuration) {
        Intent intent = new Intent(context.getActivity(), QuPaiRecordActivity.class);
        intent.putExtra("video_resolution", 1);
        intent.putExtra("video_ratio", 1);
        intent.putExtra("record_mode", 1);
        intent.putExtra("beauty_level", 80);
        intent.putExtra("beauty_status", true);
        intent.putExtra("camera_type", CameraType.FRONT);
        intent.putExtra("falsh_type", FlashType.OFF);
        intent.putExtra("need_clip", true);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("min_duration", minDuration);
        intent.putExtra("video_quality", VideoQuality.SD);
        intent.putExtra("video_gop", 5);
        intent.putExtra("video_framerate", 25);
        intent.putExtra("crop_mode", ScaleMode.PS);
        intent.putExtra(OUT_PATH_EXTRA, outPath);
        intent.putExtra(OUT_PNG_EXTRA, outPngPath);
        context.startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void setPortrait() {
        super.setPortrait();
        // Full screen without a title, with the screen kept on while recording; Android honours
        // requestWindowFeature only before the content view is set, so this hook must run before
        // the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Orientation detector and extras are set up here, ahead of initViews, because
        // initRecorder reads the durations, ratio and resolution and uses the views bound below.
        initOrientationDetector();
        readIntentExtras();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        preview = (MyGlSurfaceView) findViewById(R.id.preview);
        optionView.setImageResource(R.drawable.btn_qupai_camera_switch_facing);
        optionView.setOnClickListener(this);
        preview.setOnTouchListener(this);
        optionView.setVisibility(View.VISIBLE);
        // camera facing button. switch back/front camera

        bottomLayout = (LinearLayout) getView2(R.id.bottom);
        startButton = (ImageView) getView2(R.id.start);
        startButton.setOnTouchListener(this);
        stopRecordView = (TextView) getView2(R.id.stop_record);
        startText = (TextView) getView2(R.id.tv_start);
        stopRecordView.setOnClickListener(this);
        timelineLayout = (TimelineTimeLayout) findViewById(R.id.time_layout);
        timeText = (TextView) findViewById(R.id.time_text);

        // Links the time label and progress bar so that updateProgress drives both through
        // timelineLayout.
        timelineLayout.setChild(timeText, (TimeProgress) findViewById(R.id.time_progress));

        importText = (TextView) getView2(R.id.tv_import);
        importText.setOnClickListener(this);

        // Runs before the recorder exists, so overrides of setRecordingState must tolerate a null
        // clip manager.
        setRecordingState(false);

        gestureDetector = new GestureDetector(this, this);
    }

    /**
     * Each missing extra falls back to a default; the two serializable extras are null-checked
     * explicitly, with quality falling to LD rather than the field's HD default.
     */
    private void readIntentExtras() {
        resolution = getIntent().getIntExtra("video_resolution", 1);
        minDuration = getIntent().getLongExtra("min_duration", 5000L);
        maxDuration = getIntent().getLongExtra("max_duration", 15000L);
        ratio = getIntent().getIntExtra("video_ratio", 1);
        gop = getIntent().getIntExtra("video_gop", 5);
        quality = (VideoQuality) getIntent().getSerializableExtra("video_quality");
        if(quality == null){
            quality = VideoQuality.LD;
        }
        needClip = getIntent().getBooleanExtra("need_clip", true);
        frameRate = getIntent().getIntExtra("video_framerate", 25);
        cropMode = (ScaleMode) getIntent().getSerializableExtra("crop_mode");
        if(cropMode == null){
            cropMode = ScaleMode.PS;
        }
        outPath = getIntent().getStringExtra(OUT_PATH_EXTRA);
        outPngPath = getIntent().getStringExtra(OUT_PNG_EXTRA);
    }

    @Override
    protected void initViews() {
        initRecorder();
        adjustPreviewLayout();
    }

    /**
     * init and config the recorder
     */
    private void initRecorder() {
        // Recorder singleton from the creator; onDestroy releases it again through
        // destroyRecorderInstance.
        recorder = AliyunRecorderCreator.getRecorderInstance(this);

        recorder.setDisplayView(preview);
        recorder.setOnFrameCallback(new OnFrameCallBack() {
            @Override
            public void onFrameBack(byte[] bytes, int i, int i2, Camera.CameraInfo cameraInfo) {
                // Any delivered frame shows the camera is working, clearing a failure flagged
                // earlier.
                cameraOpenFailed = false;
            }

            @Override
            public void openFailed() {
                cameraOpenFailed = true;
            }
        });
        clipManager = recorder.getClipManager();

        // The same limits go to the clip manager and the timeline, so the displayed range matches
        // what the recorder counts.
        clipManager.setMinDuration((int) minDuration);
        clipManager.setMaxDuration((int) maxDuration);
        timelineLayout.setTime(minDuration, maxDuration);

        // Encoded frame size from resolution and ratio, e.g. resolution 1 with ratio 1 gives 480
        // by 480.
        int[] size = computeVideoSize();
        MediaInfo info = new MediaInfo();
        info.setVideoWidth(size[0]);
        info.setVideoHeight(size[1]);

        recorder.setMediaInfo(info);

        // A device with a single camera is forced to the back camera; otherwise the front default
        // stays until setCameraType below applies the intent value.
        cameraType = (recorder.getCameraCount() == 1) ? CameraType.BACK: cameraType ;
        recorder.setCamera(cameraType);
        recorder.setGop(gop);
        recorder.setVideoQuality(quality);
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onComplete(boolean validClip, long clipDuration) {
                // Runs after each stopped segment; resetRecordButton posts its work to the UI
                // thread itself.
                resetRecordButton(validClip, clipDuration);
                if (maxDurationReached) {
                    // if max duration reached. begin to finish the record
                    maxDurationReached = false;
                    finishRecording();
                }
                if (!needClip) {
                    // dont need clip
                    // after record, begin to finish the video
                    finishRecording();
                }
            }

            @Override
            public void onFinish(final String outputPath) {
                // Registers the file with the media scanner, then hands the path and the clip
                // manager's total to onClipReady, which subclasses override.
                scanVideoFile(outputPath);
                onClipReady(outputPath, clipManager.getDuration());
            }

            @Override
            public void onProgress(final long duration) {
                LogUtils.log("record onProgress duration " + duration);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reported duration covers only the segment in progress, so the
                        // earlier parts' total is added: 4000 already saved plus 1500 now shows
                        // 5500 and reveals the stop view when the minimum is 5000.
                        long all = clipManager.getDuration() + duration;
                        updateProgress(all);
                    }
                });
            }

            @Override
            public void onMaxDuration() {
                // Only flags the event; finishing is left to onComplete.
                maxDurationReached = true;
            }

            @Override
            public void onError(int error) {
                hasError = true;
                resetRecordButton(false, 0);
            }

            @Override
            public void onInitReady() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Applies beautyLevel when the recorder reports readiness; the field is
                        // read when this runs, so it holds the intent value assigned further
                        // below.
                        recorder.setBeautyLevel(beautyLevel);
                    }
                });
            }

            @Override
            public void onPictureBack(Bitmap bitmap) {

            }

            @Override
            public void onPictureDataBack(byte[] data) {

            }
        });

        // Mode, beauty and camera come from the extras after the callback is registered; a missing
        // camera_type leaves the camera chosen above.
        setRecordMode(getIntent().getIntExtra("record_mode", 1));
        beautyLevel = getIntent().getIntExtra("beauty_level", 80);
        recorder.setBeautyLevel(beautyLevel);
        setCameraType((CameraType) getIntent().getSerializableExtra("camera_type"));
        recorder.setExposureCompensationRatio(exposureRatio);
        recorder.setFocusMode(1);
    }

    /**
     * Called with totals from onProgress and onResume; with a minimum of 5000, a total of 4999
     * hides the stop view and 5000 shows it.
     */
    protected void updateProgress(long duration) {
        timelineLayout.updateTime(duration);
        stopRecordView.setVisibility(duration >= minDuration ? View.VISIBLE : View.GONE);
    }

    /**
     * Default ending: decode the first frame of the finished file and wait for onFrame, which
     * saves it and closes the screen.
     */
    protected void onClipReady(String path, long duration) {
        thumbnailExtractor = new MediaDecoder(path);
        thumbnailExtractor.captureFrameAt(0, this);
    }

    /**
     * Sizes the preview from the screen width. Ratio 1 gives a width-by-width square under the
     * toolbar with the timeline beneath it. Ratio 2 gives width*16/9, e.g. 1080 wide becomes 1920
     * tall, capped at the screen height, with the timeline above the bottom bar and translucent
     * bars over the preview. Any other ratio keeps the layout from XML.
     */
    private void adjustPreviewLayout() {
        RelativeLayout.LayoutParams params = null, layoutParams = null;
        int width = AppGlobals.screenWidth;
        int height = AppGlobals.screenHeight;
        switch (ratio) {
            case 1:
                // 1:1
                params = new RelativeLayout.LayoutParams(width, width);
                params.addRule(RelativeLayout.BELOW, R.id.toolbar);
                layoutParams = (RelativeLayout.LayoutParams) timelineLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.preview);
                timeText.setBackground(null);
                break;
            case 2:
                // 9:16
                params = new RelativeLayout.LayoutParams(width, width * 16 / 9);
                layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom);
                if (params.height > height) {
                    params.height = height;
                }
                toolbar.setBackgroundColor(getResources().getColor(R.color.black_alpha_40));
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.black_alpha_40));
                break;
        }
        if (params != null) {
            preview.setLayoutParams(params);
        }
        if (layoutParams != null) {
            timelineLayout.setLayoutParams(layoutParams);
        }
    }

    private void initOrientationDetector() {
        orientationDetector = new OrientationDetector(getApplicationContext());
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.record);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qupai_record;
    }

    /*
     * Control method
     */
    public void setCameraType(CameraType cameraType) {
        // A null type leaves both the recorder and the facing button unchanged; the button's
        // activated state marks the front camera.
        if (cameraType != null) {
            recorder.setCamera(cameraType);
            this.cameraType = cameraType;
            if (this.cameraType == CameraType.BACK) {
                optionView.setActivated(false);
            } else if (this.cameraType == CameraType.FRONT) {
                optionView.setActivated(true);
            }

        }
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    /**
     * Returns the start button to idle on the UI thread and re-enables camera switching, which
     * setRecordingUi disabled; validClip is only logged.
     */
    private void resetRecordButton(final boolean validClip, long clipDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startButton.setActivated(false);
                startButton.setHovered(false);
                startButton.setSelected(false);
                setRecordingState(false);
                Log.e("validClip", "validClip : " + validClip);
                optionView.setEnabled(true);
            }
        });
    }

    /**
     * Hook for subclasses to reflect the recording state; the base does nothing.
     */
    protected void setRecordingState(boolean isRecording) {

    }

    /**
     * Width comes from resolution 0 to 3 (360, 480, 540, 720) and height from ratio. Integer math
     * truncates, so 480 at ratio 2 gives 7680/9 = 853, and an unlisted resolution or ratio leaves
     * that dimension 0.
     */
    private int[] computeVideoSize() {
        int[] result = new int[2];
        int width = 0;
        int height = 0;
        switch (resolution) {
            case 0:
                width = 360;
                break;
            case 1:
                width = 480;
                break;
            case 2:
                width = 540;
                break;
            case 3:
                width = 720;
                break;
        }
        switch (ratio) {
            case 0:
                height = width * 4 / 3;
                break;
            case 1:
                height = width;
                break;
            case 2:
                height = width * 16 / 9;
                break;
        }
        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * touch listener
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event is consumed except when checkStorage refuses a start, which it also does while
        // the button is already activated.
        boolean handled = true;
        if (v == startButton) {
            // With the camera not open, any press only shows a toast.
            if (cameraOpenFailed) {
                showToastRes(R.string.ask_per_camera);
                return handled;
            }
            if (recordMode == 0) {
                // tap to start, tap again to stop
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!recording) {
                        if (!checkStorage()) {
                            handled = false;
                            return handled;
                        }
                        startButton.setHovered(true);
                        setRecordingState(true);
                        startRecording();
                        recording = true;
                    } else {
                        stopRecording();
                        recording = false;
                    }
                }
            } else if (recordMode == 1) {
                // record while the button is held
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!checkStorage()) {
                        handled = false;
                        return handled;
                    }
                    // Hold mode: down starts and up or cancel stops, so an aborted gesture still
                    // ends the segment.
                    startButton.setSelected(true);
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording();
                }
            } else if (recordMode == 2) {
                // Mode 2: a press starts recording, and if the button is still held after 200 ms
                // it switches to the selected (hold) look.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressStartTime = System.currentTimeMillis();
                    if (!recording) {
                        if (!checkStorage()) {
                            handled = false;
                            return handled;
                        }
                        startButton.setPressed(true);
                        startRecording();
                        startButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (startButton.isPressed()) {
                                    startButton.setSelected(true);
                                    startButton.setHovered(false);
                                }
                            }
                        }, 200);
                        recording = true;
                    } else {
                        stopRecording();
                        recording = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release, a hold over 1000 ms stops recording as in hold mode, while a
                    // shorter tap leaves it running in tap style until the next press stops it,
                    // unless an error already ended it, in which case the flag is cleared. A 600
                    // ms tap keeps recording; a 1500 ms hold stops.
                    long pressDuration = System.currentTimeMillis() - pressStartTime;
                    startButton.setPressed(false);
                    if (pressDuration > 1000) {
                        stopRecording();
                        recording = false;
                    } else {
                        if (!hasError) {
                            startButton.setSelected(false);
                            startButton.setHovered(true);
                        } else {
                            recording = false;
                        }
                    }
                }
            }
        } else if (v == preview) {
            // if has two and more pointer. then don't need handle it.
            if (event.getPointerCount() >= 2) {
                return handled;
            }
            // Only single-pointer events reach the gesture detector, whose single tap requests
            // focus; two or more pointers are consumed above without action.
            if (event.getPointerCount() == 1) {
                gestureDetector.onTouchEvent(event);
                return handled;
            }
        }
        return handled;
    }

    private void startRecording() {
        // Output path, UI and encoder rotation are set before starting, and the error flag is
        // cleared so a past failure does not affect the new segment's tap handling.
        recorder.setOutputPath(outPath);
        setRecordingUi();
        recorder.setRotation(computeRotation());
        hasError = false;
        recorder.startRecording();
    }

    private void setRecordingUi() {
        startButton.setActivated(true);
        optionView.setEnabled(false);
        setRecordingState(true);
    }

    protected void stopRecording() {
        recorder.stopRecording();
    }

    /**
     * Maps device orientation to an encoder rotation: 45 to 134 gives 180, 135 to 224 gives 270,
     * 225 to 314 gives 0, and any other value keeps 90. The front camera inverts non-zero values,
     * so 100 degrees gives 180 either way, while 10 degrees gives 90, which becomes 270.
     */
    private int computeRotation() {
        // we only compute the 0, 90, 180, 270
        // according to the orientation, ignore the detail
        // all we do is to set the roation of encoder, so that the video frames is portrait .
        int rotation = 90;
        int orientation = orientationDetector.getOrientation();
        if (orientation >= 45 && orientation < 135) {
            rotation = 180;
        }
        if (orientation >= 135 && orientation < 225) {
            rotation = 270;
        }
        if (orientation >= 225 && orientation < 315) {
            rotation = 0;
        }

        if (cameraType == CameraType.FRONT && rotation != 0) {
            // front camera: invert the rotation
            rotation = 360 - rotation;
        }
        Log.d("MyOrientationDetector", "generated rotation ..." + rotation);
        return rotation;
    }

    /**
     * Refuses a start while the button is already activated; otherwise it requires
     * CommonUtil.SDFreeSize to report at least 50000000 and shows a toast below that.
     */
    private boolean checkStorage() {
        if (!startButton.isActivated()) {
            long size = CommonUtil.SDFreeSize();
            if (size < 50000000L) {
                showToastRes(R.string.lack_memory);
                return false;
            } else {
                return true;
            }
        } else {
            // already recording
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == optionView) {
            // switch the camera
            int cameraId = recorder.switchCamera();
            // switchCamera returns the new camera id, which is mapped back to cameraType so
            // computeRotation inverts correctly for the facing in use.
            if (cameraId == CameraType.BACK.getType()) {
                cameraType = CameraType.BACK;
            } else if (cameraId == CameraType.FRONT.getType()) {
                cameraType = CameraType.FRONT;
            }
        } else if (v == stopRecordView) {
            // Stopping goes through initSwipeBack so that subclasses can change how recording
            // ends.
            initSwipeBack();
        } else if (v == importText) {
            openVideoList();
        }
    }

    /**
     * EasyPermissions calls this method again once request 789 is granted; the current intent,
     * with its output paths, goes on to the video list.
     */
    @AfterPermissionGranted(789)
    private void openVideoList() {
        if(pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            VideoListActivity.launchWithIntent(QuPaiRecordActivity.this, getIntent());
        } else {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this,
                    getString(R.string.foreign_write_permission),
                    R.string.next, R.string.cannot,
                    789,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    protected void initSwipeBack() {
        finishRecording();
    }

    /**
     * Adds the file to the media store as MP4 so it shows up in galleries; no completion callback
     * is used.
     */
    private void scanVideoFile(String path) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[] {
                // NOTE : change the name if your file format is not mp4.
                path
        }, new String[] {
                "video/mp4"
        }, null);
    }

    /**
     * Asks the recorder to finish, then deletes every recorded part from the clip manager.
     */
    protected void finishRecording() {
        recorder.finishRecording();
        recorder.getClipManager().deleteAllPart();
    }

    /*
     * Android method
     */
    @Override
    protected void onResume() {
        // Restarts the preview and redraws progress from the clip manager's total; orientation
        // tracking resumes only when the detector can detect orientation.
        super.onResume();
        Log.d("MyGlSurfaceView", "onResume");
        preview.setVisibility(View.VISIBLE);
        recorder.startPreview();
        updateProgress(clipManager.getDuration());
        if (orientationDetector != null && orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels a toggled recording in progress and stops the preview; the
        // preview view stays hidden until onResume.
        if (recording) {
            recorder.cancelRecording();
            recording = false;
        }
        recorder.stopPreview();
        preview.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
    }

    @Override
    public void onBackPressed() {
        // Discards the recorded parts before leaving, so nothing remains in the clip manager.
        if (recorder != null) {
            recorder.getClipManager().deleteAllPart();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys this recorder, then releases the creator's shared instance and detaches the
        // orientation listener.
        if (recorder != null) {
            recorder.destroy();
        }
        if (orientationDetector != null) {
            orientationDetector.setListener(null);
        }
        AliyunRecorderCreator.destroyRecorderInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop is forwarded to the caller, closing this screen; other results
        // leave it open.
        if (requestCode == REQUEST_CLIP && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onFrame(Bitmap bitmap, long playTime) {
        // A null frame is ignored and the screen stays open. Otherwise the frame is saved to the
        // PNG path, the total duration is returned under TIME_EXTRA, the parts are deleted and the
        // decoder is released before finishing.
        if (bitmap != null) {
            BitmapUtils.saveBitmapAndRecycle(bitmap, outPngPath);
            Intent intent = new Intent();
            intent.putExtra(TIME_EXTRA, (long) clipManager.getDuration());
            setResult(RESULT_OK, intent);
            clipManager.deleteAllPart();
            if (thumbnailExtractor != null) {
                thumbnailExtractor.release();
                thumbnailExtractor = null;
            }
            finish();
        }
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A single tap on the preview asks the recorder to focus, with no point given.
        recorder.setFocus(null);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial opens a settings prompt whose negative button closes the screen; a
        // denial of request 790 closes it directly.
        if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 当用户拒绝授予并且勾选了"不再提醒"时 引导用户到系统设置界面打开权限开关
            new AppSettingsDialog.Builder(this)
                    .setRationale("读取图片需要存储权限，是否打开设置？")
                    .setPositiveButton("好")
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .build()
                    .show();
        } else if (requestCode == 790) {
            finish();
        }
    }

}
