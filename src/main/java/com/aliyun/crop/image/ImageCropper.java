/*
 * Produces an output image file from a local image in one of two ways: crop a rectangle and
 * stretch it to an exact size, or scale the whole image to fit inside a black canvas. Both public
 * methods decode the source and build an output bitmap. They then pass that bitmap to saveBitmap
 * with the source's MIME type, which chooses the compression format. Decode and I/O failures are
 * logged and reported as a false return, and bitmaps are recycled once saveBitmap returns.
 */
package com.aliyun.crop.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropper {
    private static final String TAG = ImageCropper.class.getName();

    /**
     * crop image to file
     *
     * @param path   input image path, local path, eg: '/sdcard/test.jpeg'
     * @param outputFile output image file, eg: '/sdcard/test_output.jpeg'
     * @param rect   crop area, eg: left = 100, right = 300, top = 100, bottom = 300
     * @param width  output image width, eg: 320
     * @param height output image height, eg: 320
     * @return return crop operation success or failed
     */
    public boolean cropToFile(String path, String outputFile, Rect rect, int width, int height) {
        float ratioWidth = width * 1.0f;
        float ratioHeight = height * 1.0f;
        // Aspect ratios are compared as floats and only trigger a warning; e.g. a 200x200 rect
        // with a 320x320 output gives 1.0 on both sides, so nothing is logged.
        float cropRatio = rect.width() * 1.0f / rect.height();
        if (ratioWidth / ratioHeight != cropRatio) {
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent， pictures will be tensile deformation.");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // only decode image bound
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth,
        // outHeight and outMimeType, which are needed for the empty-rect fallback and for
        // saveBitmap.
        BitmapFactory.decodeFile(path, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        // The same options object is reused by decodeRegion below, so it must be switched back to
        // full decoding or no pixels would be returned.
        options.inJustDecodeBounds = false;
        String mimeType = options.outMimeType;

        boolean output = false;
        BitmapRegionDecoder regionDecoder = null;
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(path, true);
            // check crop rectangle
            if (rect.width() <= 0 || rect.height() <= 0) {
                // An empty or inverted rect is replaced by the full image bounds, and the caller's
                // Rect object itself is changed.
                rect.left = 0;
                rect.right = originalWidth;
                rect.top = 0;
                rect.bottom = originalHeight;
            }
            Bitmap bitmap = regionDecoder.decodeRegion(rect, options);
            if (bitmap == null) {
                Log.e(TAG, "invalid input path");
                regionDecoder.recycle();
            } else {
                // The region is stretched to exactly width x height with no filtering, which
                // distorts it when the ratios differ.
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                output = saveBitmap(resizeBitmap, outputFile, mimeType);

                bitmap.recycle();
                resizeBitmap.recycle();
                regionDecoder.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "generate crop image file failed", e);
            if (regionDecoder != null) {
                regionDecoder.recycle();
            }
        }
        return output;
    }

    /**
     * scale image to width * height
     *
     * @param inputPath   input image path,  local path, eg: '/sdcard/test.jpeg'
     * @param outputPath  output image file, eg: '/sdcard/test_output.jpeg'
     * @param scaleWidth  the scale target width
     * @param scaleHeight the scale target height
     * @param canvasWidth the canvas width
     * @param canvasHeight the canvas height
     * @return return scale operation success or failed
     */
    public boolean fitToFile(String inputPath, String outputPath, int canvasWidth, int canvasHeight, int scaleWidth, int scaleHeight) {
        boolean output;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(inputPath, options);
        String mimeType = options.outMimeType;

        if (bitmap == null) {
            output = false;
            Log.e(TAG, "invalid input path");
        } else {
            Canvas canvas = new Canvas();
            // The smaller of the two ratios is used so the scaled image fits inside the canvas;
            // e.g. canvas 320x320 and scale 640x480 give 0.5 and about 0.667, so 0.5 wins and the
            // result is 320x240.
            float widthRatio = 1.0f * canvasWidth / scaleWidth;
            float heightRatio = 1.0f * canvasHeight / scaleHeight;
            int outputWidth;
            int outputHeight;
            if (widthRatio > heightRatio) {
                outputWidth = (int) (scaleWidth * heightRatio);
                outputHeight = (int) (scaleHeight * heightRatio);
            } else {
                outputWidth = (int) (scaleWidth * widthRatio);
                outputHeight = (int) (scaleHeight * widthRatio);
            }
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight,false);
            // The canvas-sized ARGB_8888 bitmap is filled black so the areas outside the scaled
            // image form bars.
            Bitmap bg = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            try {
                bg.eraseColor(Color.BLACK);
                canvas.setBitmap(bg);
                // The scaled image is centered with integer division; in the 320x240 example it is
                // drawn at (0, 40).
                canvas.drawBitmap(scaleBitmap, (canvasWidth - outputWidth) / 2, (canvasHeight - outputHeight) / 2, null);
                output = saveBitmap(bg, outputPath, mimeType);
                bitmap.recycle();
                scaleBitmap.recycle();
                bg.recycle();
            } catch (IOException e) {
                output = false;
                e.printStackTrace();
                Log.e(TAG, "generate crop image file failed", e);
            }
        }
        return output;
    }

    /**
     * Writes the bitmap at quality 100 and returns true, or returns false and removes the file
     * when no format matches. Exceptions from file creation or the stream go to the caller.
     */
    private boolean saveBitmap(Bitmap bitmap, String outputFile, String mimeType) throws IOException {
        File file = new File(outputFile);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);

        // An empty MIME type, e.g. when bounds decoding failed, falls back to JPEG matching.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "jpeg";
        }

        // The output name and the source MIME type are checked together in JPEG, PNG, WEBP order,
        // so a JPEG source saved as 'x.png' still matches the first branch and is written as JPEG.
        if (outputFile.endsWith("jpg") || outputFile.endsWith("jpeg") ||
                mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } else if (outputFile.endsWith("png") || mimeType.endsWith("png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } else if (outputFile.endsWith("webp") || mimeType.endsWith("webp")) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
        } else {
            // The stream was already opened and may have created an empty file, so it is closed
            // and the file deleted before returning false.
            Log.e(TAG, "not supported image format for '" + outputFile + "'");
            fos.flush();
            fos.close();
            if (file.exists()) {
                file.delete();
            }
            return false;
        }

        fos.flush();
        fos.close();
        return true;
    }
}
