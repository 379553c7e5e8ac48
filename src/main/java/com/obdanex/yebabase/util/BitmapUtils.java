/*
 * Saves bitmaps to files and loads image files as upright bitmaps. compress first picks a
 * power-of-two sample size so decoding stays cheap, then scales the long side down to exactly 1280
 * px. Both loaders finish by reading the EXIF orientation and rotating. Every resize or rotate
 * step recycles its input bitmap whenever a new one is produced, so only the returned bitmap stays
 * valid.
 */
package com.obdanex.yebabase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 压缩时图片长边的最大像素
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Applies to both formats. PNG is lossless and ignores the quality value.
     */
    private static final int QUALITY = 90;

    /**
     * 保存图片到文件：路径以 .png 结尾时存为PNG，否则存为JPEG
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first, because FileOutputStream fails if the
        // directory does not exist.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension check ignores case, so "a.PNG" is saved as PNG and every other path as
        // JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, QUALITY, out);
            out.flush();
        } catch (IOException e) {
            // Errors are only logged, so the caller cannot tell that the save failed.
            LogUtils.log(e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 保存图片到文件，然后回收图片
     */
    public static void saveBitmapAndRecycle(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path);
        // After this call the bitmap is recycled and must not be drawn or used again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 读取图片，并按EXIF方向信息旋转为正向
     */
    public static Bitmap loadRotatedBitmap(String path) {
        // decodeFile returns null for an unreadable file, and rotate passes null through, so
        // callers must check for null.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return rotate(bitmap, readDegree(path));
    }

    /**
     * 按长边不超过 {@value #MAX_SIDE} 像素缩小读取图片，并旋转为正向
     */
    public static Bitmap compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // The sample size keeps doubling while the halved side is still at least 1280. For a 5000
        // px side: 5000 / 2 = 2500 ≥ 1280 gives 2, then 5000 / 4 = 1250 stops the loop, so about
        // 2500 px is decoded. If the bounds pass fails, side is -1 and the loop never runs.
        while (side / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        // The flag must be turned off, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only halves, so an exact scale brings the long side to 1280. Continuing the
        // example: 1280 / 2500 = 0.512.
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            Bitmap scaled = scaleBitmap(bitmap, scale, scale);
            // Bitmap.createBitmap can hand back the same instance. Recycling it then would destroy
            // the result, so the check guards against that.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return rotate(bitmap, readDegree(path));
    }

    /**
     * 按宽高比例缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true turns on filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Flipped or transposed orientations fall to
            // 0 and stay as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block means no rotation, not a failure.
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled only when a new bitmap was made, so rotate consumes the bitmap
        // passed to it.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
