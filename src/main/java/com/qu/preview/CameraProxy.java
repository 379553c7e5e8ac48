/*
 * Wraps an android.hardware.Camera for preview: openCam opens a camera by index, picks a preview
 * size and fps range, applies any settings requested while no camera was open, sets the display
 * orientation and starts preview with three rotating callback buffers. Setters either store a
 * pending value when camera is null or write into the shared currentParams and push them with
 * setParameters. Each preview frame goes to up to two listeners with the preview size and camera
 * info. setSurfaceTexture, setFps and setRotation only take effect on the next openCam, since only
 * openCam reads them.
 */
package com.qu.preview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.aliyun.common.logger.Logger;
import com.aliyun.struct.recorder.CameraParam;
import com.qu.preview.callback.OnFrameCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * camera操控接口
 */
public class CameraProxy implements Camera.PreviewCallback {
    public static final String   TAG           = "CameraProxy";
    /**
     * Focus codes mapped to Camera focus strings in setFocusMode and setCameraParam; any other
     * code yields an empty string, so focus changes only if that string is listed as supported.
     */
    private static final int     FOCUS_MODE_CONTINUE      = 0;
    private static final int FOCUS_MODE_AOTU      = 1;
    private static final int     CAMERA_BACK  = 0;
    private static final int     CAMERA_FRONT = 1;

    /**
     * Three frame buffers of width*height*3/2 bytes, one 12-bit-per-pixel YUV frame each, handed
     * to the camera in turn by onPreviewFrame.
     */
    private byte[]   cameraBuffer1;
    private byte[]   cameraBuffer2;
    private byte[]   cameraBuffer3;
    private OnFrameCallBack   onFrameCallBack;
    private SurfaceTexture    surfaceTexture;
    private int               previewWidth;
    private int               previewHeight;
    /**
     * Display rotation code 0 to 3, turned into 0, 90, 180 or 270 degrees in openCam; any other
     * value counts as 0.
     */
    private int               rotation   = 0;
    private int               rotationResult = 0;
    /**
     * Filled by openCam for the opened camera; the same object goes to the frame listeners and the
     * getters, so it describes the camera opened last.
     */
    private Camera.CameraInfo info       = new Camera.CameraInfo();
    Camera                    camera     = null;
    public Camera.Size        chosenSize = null;
    private boolean           isDoingAutoFocus;
    public int    dirtyFreshCount;
    /**
     * Requested frames per second; chooseFramerate overwrites it with the midpoint of the chosen
     * range in whole fps.
     */
    int preferFps;
    private int expectedWidth;
    private int expectedHeight;
    /**
     * Pending flash, focus and exposure values, stored while no camera is open, then applied and
     * cleared by openCam.
     */
    private String               flashMode;
    private Integer               focusMode;
    private Float exposureCompensation;
    /**
     * Zoom as a fraction of the maximum, 0 to 1; it is kept, so every openCam reapplies it.
     */
    private float                             scaleFactor;
    /**
     * Parameters read on open; every setter edits this same object and pushes all of it, so
     * earlier edits are sent again each time.
     */
    private Camera.Parameters currentParams;
    /**
     * Full parameter set stored while closed; openCam applies it on every open and never clears
     * it.
     */
    private CameraParam cameraParam;
    private OnFrameCallBackInternal   onFrameCallBackInternal;
    private int outWidth;
    private int outHeight;
    /**
     * Index of the last opened camera, used by switchCamera and takePhoto to reopen.
     */
    private int cameraId;
    private int mOrientationDiff = 0;


    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public  void setOnFrameCallBack(OnFrameCallBack onFrameCallBack) {
        this.onFrameCallBack = onFrameCallBack;
    }

    public void setOnFrameCallBackInternal(OnFrameCallBackInternal onFrameCallBackInternal) {
        this.onFrameCallBackInternal = onFrameCallBackInternal;
    }

    public void setFps(int preferFps) {
        this.preferFps = preferFps;
    }

    /**
     * Returns true when the value is only stored for later or is supported; false when the camera
     * lists no flash modes or lacks this one, though in the latter case the parameters are still
     * pushed.
     */
    public boolean setFlashMode(String type) {
        boolean r = true;
        if (camera == null) {
            flashMode = type;
        } else {
            List<String> supportedFlashModes = currentParams.getSupportedFlashModes();
            if (null == supportedFlashModes) {
                r =  false;
            } else {
                if (supportedFlashModes.contains(type)) {
                    currentParams.setFlashMode(type);
                } else {
                    r = false;
                }
                camera.setParameters(currentParams);
            }

        }
        return r;
    }

    public float getCurrentExposureCompensationRatio() {
        float ratio = 0;
        if (null!= currentParams) {
            // Maps the current step onto 0 to 1, e.g. min -12, max 12, current 0 gives 12/24 =
            // 0.5; it is 0 before any camera has been opened.
            ratio = (float)(currentParams.getExposureCompensation() - currentParams.getMinExposureCompensation())/(currentParams.getMaxExposureCompensation() - currentParams.getMinExposureCompensation());
        }
        return ratio;
    }

    /**
     * With no camera the whole set is kept for openCam to apply; a null set still pushes
     * currentParams, which openCam relies on to send its size, fps and zoom changes.
     */
    public void setCameraParam(CameraParam params) {
        if (camera == null) {
            cameraParam = params;
            return;
        }
        if (null == currentParams) {
            currentParams = camera.getParameters();
        }
        if (null != params) {
            int maxCompensation = currentParams.getMaxExposureCompensation();
            int minCompensation = currentParams.getMinExposureCompensation();
            // Ratio 0.5 with min -12 and max 12 gives 24*0.5-12 = 0; the ratio is not clamped.
            int current = (int)((maxCompensation - minCompensation) * params.getExposureCompensationRatio() + minCompensation);
            currentParams.setExposureCompensation(current);

            int maxzoom = currentParams.getMaxZoom();
            // Ratio 0.5 with maxZoom 30 gives zoom step 15.
            int current_zoom = (int)(maxzoom * params.getZoomRatio());
            currentParams.setZoom(current_zoom);

            int focusType = params.getFocusMode();
            String focusTypeStr = "";
            if (FOCUS_MODE_AOTU == focusType) {
                focusTypeStr = Camera.Parameters.FOCUS_MODE_AUTO;
            } else if (FOCUS_MODE_CONTINUE == focusType) {
                focusTypeStr = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }
            if (currentParams.getSupportedFocusModes().contains(focusTypeStr)) {
                currentParams.setFocusMode(focusTypeStr);
            }
            String flashType = params.getFlashType();
            List<String> supportedFlashModes = currentParams.getSupportedFlashModes();
            if (null != supportedFlashModes && supportedFlashModes.contains(flashType)) {
                currentParams.setFlashMode(flashType);
            }
        }
        camera.setParameters(currentParams);
    }


    /**
     * Returns cameraId on success and -1 on failure; any open camera is closed first, and an index
     * at or beyond the camera count returns -1 before anything is opened.
     */
    public int openCam(int expectedWidth, int expectedHeight, int cameraId) {
        int ret = -1;
        dirtyFreshCount = 5;
        if (camera != null) {
            closeCam();
        }
        if (cameraId >= Camera.getNumberOfCameras()) {
            return -1;
        }
        ret = cameraId;
        this.expectedWidth = expectedWidth;
        this.expectedHeight = expectedHeight;
        this.cameraId = cameraId;
        try {
            camera = Camera.open(cameraId);
            currentParams = camera.getParameters();

            // Size and fps are chosen on currentParams first, so the pending setters below push
            // them along with their own change.
            choosePreviewSize(currentParams, expectedWidth, expectedHeight);
            chooseFramerate(currentParams, preferFps);

            int maxZoom = currentParams.getMaxZoom();
            // The setters are called now that camera is set, so they write to the camera instead
            // of storing the value again; clearing afterwards stops a later open from reapplying
            // them.
            if (null != flashMode) {
                setFlashMode(flashMode);
                flashMode = null;
            }
            if (null != focusMode) {
                setFocusMode(focusMode);
                focusMode = null;
            }
            if (null != exposureCompensation) {
                setExposureCompensationRatio(exposureCompensation);
                exposureCompensation= null;
            }
            // Only written into currentParams here; the setCameraParam call below pushes it even
            // when cameraParam is null.
            int newZoom = (int)(maxZoom * scaleFactor);
            currentParams.setZoom(newZoom);

            Camera.getCameraInfo(cameraId, info);

            int degrees = 0;
            switch (rotation) {
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
                    break;
            }
            int result = 0;
            // Front camera: orientation 270 and rotation 90 give (270+90)%360 = 0, then
            // (360-0)%360 = 0, undoing the mirror; the offset is (270-270+360)%360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                int fddiff = info.orientation;
                result = (fddiff + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror
                mOrientationDiff = (270 - info.orientation + 360) % 360;

            } else {  // back-facing
                // Back camera: orientation 90 gives an offset of 0 and, at rotation 0, a display
                // orientation of 90; orientation 270 gives an offset of 180.
                mOrientationDiff = (info.orientation - 90 + 360) % 360;
                result = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);
            setCameraParam(cameraParam);
            camera.setPreviewCallbackWithBuffer(this);
            camera.setPreviewTexture(surfaceTexture);
        } catch (Exception e) {
            // Any exception here, from opening, parameters or the texture, reports openFailed and
            // returns -1 without starting preview.
            if (null != onFrameCallBack) {
                onFrameCallBack.openFailed();
            }
            e.printStackTrace();
            ret = -1;
            return ret;
        }
        int[] range = new int[2];
        camera.getParameters().getPreviewFpsRange(range);
        // A 1280x720 preview needs 1280*720*3/2 = 1382400 bytes; only the first buffer is queued,
        // the others are queued one at a time by onPreviewFrame.
        int bufferLen = (chosenSize.width * chosenSize.height * 3) / 2;
        cameraBuffer1 = new byte[bufferLen];
        cameraBuffer2 = new byte[bufferLen];
        cameraBuffer3 = new byte[bufferLen];
        camera.addCallbackBuffer(cameraBuffer1);
        camera.startPreview();
        return ret;
    }

    public void takePhoto() {
        // The camera must be open; the picture bytes are not used, and the callback reopens the
        // same camera at the same size, which restarts preview.
        camera.takePicture(null, null, new Camera.PictureCallback(){
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                openCam(expectedWidth, expectedHeight, cameraId);
            }
        });
    }

    public void setRotation(int rot) {
        rotation = rot;
    }

    public void setFocusMode(int type) {
        if (null == camera) {
            focusMode = type;
        } else {
            String focusModeStr = "";
            if (type == FOCUS_MODE_AOTU) {
                focusModeStr = Camera.Parameters.FOCUS_MODE_AUTO;
            } else if (type == FOCUS_MODE_CONTINUE) {
                focusModeStr = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }

            if (currentParams.getSupportedFocusModes().contains(focusModeStr)) {
                currentParams.setFocusMode(focusModeStr);
            }
            camera.setParameters(currentParams);
        }
    }

    /**
     * Starts one autoFocus unless one is still running; the flag is cleared in the callback, so
     * repeated calls while focusing are ignored.
     */
    public void manulFocus(float x, float y) {
        if (null == camera) {
            return;
        }
        if (!isDoingAutoFocus) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    isDoingAutoFocus = false;
                }
            });
            isDoingAutoFocus = true;
        }
    }

    /**
     * Releases the camera and drops the buffers; pending flash, focus, exposure, zoom and
     * cameraParam values are kept for the next open.
     */
    public void closeCam() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.setZoomChangeListener(null);
            camera.release();
            camera = null;
        }
        cameraBuffer1 = null;
        cameraBuffer2 = null;
        cameraBuffer3 = null;
    }

    public float getAspect(){
        if (null == chosenSize) {
            return 0.0f;
        }
        // 1280x720 gives 1.777; 0 before any preview size has been chosen.
        return (float) chosenSize.width / (float) chosenSize.height;
    }

    /**
     * Only works while a camera is open; the index wraps, so with two cameras id 1 goes back to 0,
     * and the result is openCam's.
     */
    public int switchCamera() {
        if (null == camera) {
            return -1;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        if (cameraId >= (numberOfCameras -1)) {
            cameraId = 0;
        } else {
            cameraId++;
        }
        int ret = openCam(expectedWidth, expectedHeight, cameraId);
        return ret;

    }

    public void setZoom(float scaleFactor) {
        // Clamped to 0 to 1, so 1.5 becomes 1.0 and with maxZoom 30 sets step 30; it is stored
        // either way so the next open reapplies it.
        scaleFactor = scaleFactor > 1.0f ? 1.0f : scaleFactor;
        scaleFactor = scaleFactor < 0.0f? 0.0f : scaleFactor;
        this.scaleFactor = scaleFactor;
        if (null != camera) {
            int maxZoom = currentParams.getMaxZoom();
            int newZoom = (int)(maxZoom * scaleFactor);
            currentParams.setZoom(newZoom);
            camera.setParameters(currentParams);
        }
    }

    public void setExposureCompensationRatio(float ratio) {
        if (null == camera) {
            // Stored unclamped while closed and applied by openCam through this method.
            exposureCompensation = ratio;
        } else {
            int maxCompensation = currentParams.getMaxExposureCompensation();
            int minCompensation = currentParams.getMinExposureCompensation();
            int current = (int)((maxCompensation - minCompensation) * ratio + minCompensation);
            currentParams.setExposureCompensation(current);
            camera.setParameters(currentParams);
        }
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public int getCameraRotation() {
        return info.orientation;
    }

    public Camera.CameraInfo getCameraInfo() {
        return info;
    }

    /**
     * Ranges are in fps times 1000; a range replaces the current pick only when both of its ends
     * are at least as close to the target, and ties go to the later range.
     */
    private void chooseFramerate(Camera.Parameters cameraParameters, int framerate) {
        // Starting limits of 800 fps let nearly any range be picked first.
        int[] diffs = new int[] { 800 * 1000, 800 * 1000 };
        int desiredRange[] = new int[2];
        framerate = framerate * 1000;
        List<int[]> ranges = cameraParameters.getSupportedPreviewFpsRange();
        String availableFps = "Supported Preview Framerate: ";
        for (Iterator<int[]> it = ranges.iterator(); it.hasNext(); ) {
            int[] range = it.next();
            availableFps += (range[0] / 1000) + "-" + (range[1] / 1000) + "fps" + (it.hasNext() ? ", "
                    : "");
            int diffUpper = Math.abs(range[0] - framerate);
            int diffLower = Math.abs(range[1] - framerate);

            // Target 30: [15000,30000] is kept first with distances 15000 and 0, then
            // [30000,30000] with 0 and 0 replaces it, so preferFps becomes (30000+30000)/2/1000 =
            // 30.
            if (diffLower <= diffs[1] && diffUpper <= diffs[0]) {
                diffs[0] = diffUpper;
                desiredRange[0] = range[0];
                diffs[1] = diffLower;
                desiredRange[1] = range[1];
            }
        }
        Logger.getDefaultLogger().d(availableFps);
        cameraParameters.setPreviewFpsRange(desiredRange[0], desiredRange[1]);
        cameraParameters.setPreviewFrameRate(30);
        preferFps = (desiredRange[0] + desiredRange[1])/2;
        preferFps/=1000;
    }


    /**
     * Picks the supported size that covers the expected portrait size with the least scaling, then
     * the fewest pixels; falls back to the preferred video size, then to the largest size.
     */
    private void choosePreviewSize(Camera.Parameters parameters, int expectedWidth, int expectedHeight) {
        // Sizes narrower than 4:3 are skipped.
        float MIN_ASPECT_RATIO = 1.3333334f;
        float chosenPixelCount = Float.MAX_VALUE;

        Camera.Size prefVideoSize = parameters.getPreferredPreviewSizeForVideo();
        if (prefVideoSize != null) {
            Logger.getDefaultLogger().d("Camera preferred preview size for video is " + prefVideoSize.width + "x" + prefVideoSize.height);
        }
        List<Camera.Size> bestSizes = new ArrayList<Camera.Size>();
        float bestRatio = Float.MAX_VALUE;


        Camera.Size largestSize=null;
        for (Camera.Size size: parameters.getSupportedPreviewSizes())  {
            if (null==largestSize) {
                largestSize = size;
            }
            // A size becomes the largest only when both its width and height are strictly greater.
            if (largestSize.width<size.width && largestSize.height<size.height)  {
                largestSize = size;
            }
            // sensor sizes are landscape, the expected size is portrait
            if (size.width>= expectedHeight && size.height>= expectedWidth) {

                if (((float) size.width / size.height) < MIN_ASPECT_RATIO) {
                    continue;
                }

                // Expected 720x1280: 1920x1080 scores min(1.5,1.5) = 1.5 and 1280x720 scores 1.0,
                // so 1280x720 wins.
                float ratio = Math.min(size.width / (float) expectedHeight, size.height / (float) expectedWidth);
                if (ratio < 1.0f) {
                    continue;
                }

                if (ratio < bestRatio) {
                    bestRatio = ratio;
                    bestSizes.clear();
                    bestSizes.add(size);
                } else if (ratio == bestRatio) {
                    bestSizes.add(size);
                }

            }
        }

        // Among equal scores the smallest pixel count wins; if none qualified, prefVideoSize keeps
        // the preferred video size, which may be null.
        for (Camera.Size size : bestSizes) {
            float pixelCount = size.width * size.height;
            if (pixelCount <chosenPixelCount)  {
                chosenPixelCount = pixelCount;
                prefVideoSize = size;
            }
        }

        if (prefVideoSize != null) {
            largestSize = prefVideoSize;
        }
        parameters.setPreviewSize(largestSize.width, largestSize.height);
        previewWidth = largestSize.width;
        previewHeight = largestSize.height;
        Log.d(TAG, "Preview size: final " + largestSize.width + "," + largestSize.height);
        chosenSize = largestSize;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Queues the next buffer in the order 1, 2, 3, 1; with one buffer queued at a time, a
        // delivered buffer is not refilled until two more frames have arrived, and any other array
        // queues buffer 1.
        if (data == cameraBuffer1) {
            camera.addCallbackBuffer(cameraBuffer2);
        } else if (data == cameraBuffer2) {
            camera.addCallbackBuffer(cameraBuffer3);
        } else {
            camera.addCallbackBuffer(cameraBuffer1);
        }
        if (null != onFrameCallBack) {
            onFrameCallBack.onFrameBack(data, previewWidth, previewHeight, info);
        }
        if (null != onFrameCallBackInternal) {
            onFrameCallBackInternal.onFrameBack(data, previewWidth, previewHeight, info);
        }
    }

/**
 * Second frame listener, called after onFrameCallBack on every frame with the same arguments.
 */
public interface OnFrameCallBackInternal {
        /**
         * get output frame data when camera preview
         * @param data  frame data
         * @param width frame width
         * @param height frame height
         * @param info camera info
         */
        void onFrameBack(byte[] data, int width, int height, Camera.CameraInfo info);
    }

    /**
     * 取得当前onFrameCallBack的旋转方向
     * @return  旋转角度：0、90、180或270
     */
    public int getOrientationDiff() {
        // Set by the last openCam and 0 until a camera has been opened.
        return mOrientationDiff;
    }
}
