/*
 * Gives the app one static entry point for Glide image loads. Each method starts a request with
 * Glide.with on a Context or Fragment, so the request follows that owner's lifecycle. It then
 * loads a URL or drawable resource, applies RequestOptions for placeholder, size or shape, and
 * delivers the result into an ImageView or a SimpleTarget. Three private BitmapTransformation
 * subclasses draw the bordered circle, grayscale and blurred results. Each one builds equals,
 * hashCode and updateDiskCacheKey from a class ID plus its parameters, so Glide's caches keep
 * results with different parameters apart.
 */
package com.obdanex.yebabase.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obdanex.yebabase.util.BlurUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 描述：Glide 图片加载的统一入口
 */
public class ImageLoader {
    /** 未给圆角半径时的默认圆角 (dp) */
    private static final float DEFAULT_ROUND_RADIUS_DP = 7f;

    /**
     * The private constructor keeps the class static-only.
     */
    private ImageLoader() {
    }

    // ---------------- 普通加载 ----------------

    public static void load(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, and into replaces any
        // earlier request on the same ImageView.
        Glide.with(context).load(url).into(imageView);
    }

    /** 页面尚未加到界面上(还没有 View)时不加载：Glide 不能对未 attach 的 Fragment 发起加载 */
    public static void load(Fragment fragment, String url, ImageView imageView) {
        if (fragment.getActivity() == null || imageView == null) {
            return;
        }
        Glide.with(fragment).load(url).into(imageView);
    }

    public static void load(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 加载图片，加载中和失败时显示占位图
     */
    public static void load(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        Glide.with(context).load(url).apply(placeholderOptions(placeholder)).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, @DrawableRes int placeholder) {
        Glide.with(fragment).load(url).apply(placeholderOptions(placeholder)).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, RequestListener<Drawable> listener) {
        Glide.with(fragment).load(url).listener(listener).into(imageView);
    }

    /**
     * 按指定尺寸加载
     */
    public static void load(Context context, String url, ImageView imageView, int width, int height) {
        // overrideOf makes Glide decode to exactly width by height pixels instead of measuring the
        // ImageView.
        Glide.with(context).load(url).apply(RequestOptions.overrideOf(width, height)).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int width, int height) {
        Glide.with(fragment).load(url).apply(RequestOptions.overrideOf(width, height)).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int width, int height, @DrawableRes int placeholder) {
        // The size override is chained onto the same placeholder options object, so one request
        // carries both placeholder and size.
        Glide.with(fragment).load(url).apply(placeholderOptions(placeholder).override(width, height)).into(imageView);
    }

    /**
     * 按指定尺寸加载到自定义 target
     */
    public static void load(Context context, String url, int width, int height, SimpleTarget<Drawable> target) {
        // The SimpleTarget receives the Drawable at the given size, and the caller decides how to
        // show it.
        Glide.with(context).load(url).apply(RequestOptions.overrideOf(width, height)).into(target);
    }

    // ---------------- 圆形 ----------------

    public static void loadCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCircle(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        // circleCrop is added to the placeholder options. Only the loaded image is cropped, not
        // the placeholder drawable.
        Glide.with(context).load(url).apply(placeholderOptions(placeholder).circleCrop()).into(imageView);
    }

    /**
     * 圆形图片，外加一圈边框
     */
    public static void loadCircle(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int borderWidth, int borderColor) {
        // The custom transformation does the circle crop itself and then strokes the border on the
        // cropped bitmap.
        Glide.with(context).load(url)
                .apply(placeholderOptions(placeholder).transform(new CircleBorderTransformation(borderWidth, borderColor)))
                .into(imageView);
    }

    // ---------------- 圆角 ----------------

    public static void loadRounded(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        // Converts the 7 dp default to pixels, rounding to nearest. With density 1.5: 7 × 1.5 =
        // 10.5, plus 0.5 = 11.0, cast to int gives 11 px.
        int radius = (int) (DEFAULT_ROUND_RADIUS_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        loadRounded(context, url, imageView, placeholder, radius);
    }

    /**
     * @param radius 圆角半径 (px)
     */
    public static void loadRounded(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // bitmap that fills the view.
        Glide.with(context).load(url)
                .apply(placeholderOptions(placeholder).transforms(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }

    // ---------------- 黑白 ----------------

    public static void loadGrayImage(Context context, String url, ImageView imageView) {
        // bitmapTransform makes grayscale the only transformation applied to the loaded bitmap.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(imageView);
    }

    public static void loadGrayImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(RequestOptions.bitmapTransform(new GrayscaleTransformation())).into(imageView);
    }

    // ---------------- 模糊 ----------------

    /**
     * @param radius 模糊半径 (原图像素)
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, int radius) {
        // The transformation keeps the Context it is given for its whole life, so the application
        // context is passed rather than the caller's.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(context.getApplicationContext(), radius)))
                .into(imageView);
    }

    private static RequestOptions placeholderOptions(@DrawableRes int placeholder) {
        // The same drawable is used while loading and when the load fails.
        return new RequestOptions().placeholder(placeholder).error(placeholder);
    }

    /**
     * 圆形裁剪并描边
     */
    private static class CircleBorderTransformation extends BitmapTransformation {
        /**
         * ID feeds both hashCode and the disk cache key. Each transformation class needs its own
         * ID so cached results from different classes never collide.
         */
        private static final String ID = "com.obdanex.yebabase.glide.ImageLoader.CircleBorderTransformation";
        private final int borderWidth;
        private final int borderColor;

        CircleBorderTransformation(int borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // TransformationUtils.circleCrop returns a new square bitmap taken from the pool,
            // sized to the shorter of outWidth and outHeight.
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            // A width of 0 or less skips the stroke and returns the plain circle.
            if (borderWidth > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                float size = Math.min(circle.getWidth(), circle.getHeight());
                // The stroke is centered on the circle's path, so the radius is shrunk by half the
                // width to keep the whole border inside. With size 100 and borderWidth 4, the
                // radius is 48 and the stroke spans 46 to 50, touching the bitmap edge.
                new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
            }
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CircleBorderTransformation)) {
                return false;
            }
            CircleBorderTransformation other = (CircleBorderTransformation) o;
            // Equal only when both border width and color match. Glide's memory cache uses this to
            // decide whether a cached result can be reused.
            return borderWidth == other.borderWidth && borderColor == other.borderColor;
        }

        @Override
        public int hashCode() {
            // Mixes the class ID with both parameters, using multipliers 31 and 961 (31 squared),
            // so different borders give different hashes.
            return ID.hashCode() + borderWidth * 31 + borderColor * 961;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
            // Eight bytes hold borderWidth and then borderColor as big-endian ints. Changing this
            // order changes every disk cache key.
            messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
        }
    }

    /**
     * 去色 (黑白)
     */
    private static class GrayscaleTransformation extends BitmapTransformation {
        private static final String ID = "com.obdanex.yebabase.glide.ImageLoader.GrayscaleTransformation";

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The result keeps the source size and ignores outWidth and outHeight. Any resizing
            // comes from Glide's other options.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 makes the matrix map each pixel to a grey of the same luminance while
            // keeping alpha.
            matrix.setSaturation(0);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // All grayscale instances are equal because the class has no parameters. This matches
            // hashCode returning only the ID hash.
            return o instanceof GrayscaleTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * 高斯模糊：RenderScript 的模糊半径最大 25，更大的半径先按比例缩小图片再模糊
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.obdanex.yebabase.glide.ImageLoader.BlurTransformation";
        private static final int MAX_RADIUS = 25;
        private final Context context;
        private final int radius;

        BlurTransformation(Context context, int radius) {
            this.context = context;
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The downscale factor is radius / 25, with a minimum of 1. For radius 60, sampling is
            // 2, the bitmap is halved, and the blur radius is capped at 25. For radius 20,
            // sampling is 1 and the blur uses 20.
            int sampling = Math.max(1, radius / MAX_RADIUS);
            // Math.max keeps each side at least 1 px, so very small sources never produce a
            // zero-size bitmap.
            int width = Math.max(1, toTransform.getWidth() / sampling);
            int height = Math.max(1, toTransform.getHeight() / sampling);
            Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas lets the full-size source be drawn at 0,0 into the smaller
            // bitmap. FILTER_BITMAP_FLAG smooths the reduction.
            canvas.scale(1f / sampling, 1f / sampling);
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            // The reduced bitmap and the radius capped at 25 go to BlurUtils.blurBitmap, and its
            // result is returned unchanged.
            return BlurUtils.blurBitmap(context, bitmap, Math.min(radius, MAX_RADIUS));
        }

        @Override
        public boolean equals(Object o) {
            // Only radius decides equality. The stored context is not compared.
            return o instanceof BlurTransformation && radius == ((BlurTransformation) o).radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius * 31;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
            // The radius goes in as four big-endian bytes after the class ID, so each radius has
            // its own disk cache entry.
            messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
        }
    }
}
