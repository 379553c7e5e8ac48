/*
 * Subclasses Glide's RequestOptions so that every setter returns GlideOptions and chained calls
 * keep the narrower type. Each one-letter base method is overridden to forward to a descriptively
 * named typed method, which calls the same base method through super and casts the result. The
 * with... factories each start from a new instance and apply one setting. Six no-argument
 * factories instead build an instance once, keep it in a static field and return that same object
 * on every later call.
 */
package com.obdanex.yebabase.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The typed methods cast what the base class returns to GlideOptions. That cast succeeds only
 * while the base returns this object or one of the same runtime class; otherwise the caller gets a
 * ClassCastException.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    // Shared instances, created on first use and auto-cloned when modified.
    private static GlideOptions fitCenterOptions;
    /**
     * Each of these six fields is read and filled only by the matching no-argument static factory
     * further down.
     */
    private static GlideOptions centerInsideOptions;
    private static GlideOptions centerCropOptions;
    private static GlideOptions circleCropOptions;
    private static GlideOptions noTransformationOptions;
    private static GlideOptions noAnimationOptions;

    // Overrides of the base options methods, delegating to the typed versions below.

    @Override
    @CheckResult
    public RequestOptions a(Class resourceClass, Transformation transformation) {
        // The override and the typed method form a pair that must stay split: optionalTransform
        // reaches the base through super.a. If it called a directly, the two methods would call
        // each other until the stack overflowed. The raw Class and Transformation here pass to the
        // generic method unchecked, so a mismatched pair is not caught at compile time.
        return optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    public RequestOptions override(int width, int height) {
        // Forwards to overrideSize, which reaches the base override through super. Base-class
        // calls to override therefore also end here and get the GlideOptions result.
        return overrideSize(width, height);
    }

    @Override
    @CheckResult
    public RequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return compressFormat(format);
    }

    @Override
    @CheckResult
    public RequestOptions format(DecodeFormat format) {
        return decodeFormat(format);
    }

    @Override
    @CheckResult
    public RequestOptions set(Option option, Object value) {
        return option(option, value);
    }

    @Override
    @CheckResult
    public RequestOptions b(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    public RequestOptions decode(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    @CheckResult
    public RequestOptions b(Class resourceClass, Transformation transformation) {
        // There are three b overloads, b(Transformation), b(Class, Transformation) and b(boolean),
        // told apart only by their parameters. Each one forwards to a different typed method, so
        // the argument list decides the setting.
        return transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    public RequestOptions b(boolean flag) {
        // b(boolean) goes to useUnlimitedSourceGeneratorsPool, while c(boolean) goes to
        // useAnimationPool and d(boolean) to skipMemoryCacheFlag. The same boolean parameter means
        // a different setting under each letter.
        return useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    public RequestOptions c(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    @CheckResult
    public RequestOptions c(Transformation transformation) {
        return optionalTransform(transformation);
    }

    @Override
    @CheckResult
    public RequestOptions c(boolean flag) {
        return useAnimationPool(flag);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // The Object return type comes from Object.clone's signature. The copy is made by
        // cloneOptions, the same path g() uses, and no line in this class throws the declared
        // CloneNotSupportedException.
        return cloneOptions();
    }

    @Override
    @CheckResult
    public RequestOptions d(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    @CheckResult
    public RequestOptions d(boolean flag) {
        return skipMemoryCacheFlag(flag);
    }

    @Override
    @CheckResult
    public RequestOptions e(Drawable drawable) {
        // e(Drawable) sets the error drawable, while c(Drawable) sets the placeholder and
        // d(Drawable) the fallback. The matching id setters are h, f and g(int).
        return error(drawable);
    }

    @Override
    @CheckResult
    public RequestOptions f(int id) {
        return placeholderId(id);
    }

    @Override
    @CheckResult
    public RequestOptions g() {
        // The no-argument g() copies the options, but g(int) below sets the fallback id. Only the
        // parameter list separates them.
        return cloneOptions();
    }

    @Override
    @CheckResult
    public RequestOptions g(int id) {
        return fallbackId(id);
    }

    @Override
    @CheckResult
    public RequestOptions h(int id) {
        return errorId(id);
    }

    @Override
    @CheckResult
    public RequestOptions i(int value) {
        return timeout(value);
    }

    @Override
    @CheckResult
    public RequestOptions j(int value) {
        return overrideHeight(value);
    }

    @Override
    @CheckResult
    public RequestOptions k() {
        // k() and k(int) are overloads with unrelated meanings: the no-argument form disallows the
        // hardware config, and the int form sets the override width. j(int) sets the override
        // height.
        return disallowHardwareConfig();
    }

    @Override
    @CheckResult
    public RequestOptions k(int value) {
        return overrideWidth(value);
    }

    @Override
    @CheckResult
    public RequestOptions l() {
        return optionalCenterCrop();
    }

    @Override
    @CheckResult
    public RequestOptions m() {
        return centerCropCopy();
    }

    @Override
    @CheckResult
    public RequestOptions n() {
        // Paired letters differ by strictness: l, n, p and r go to the optional... methods, while
        // m, o, q and s go to the always-applied transforms.
        return optionalFitCenter();
    }

    @Override
    @CheckResult
    public RequestOptions o() {
        return fitCenterTransform();
    }

    @Override
    @CheckResult
    public RequestOptions p() {
        return optionalCenterInside();
    }

    @Override
    @CheckResult
    public RequestOptions q() {
        return centerInsideTransform();
    }

    @Override
    @CheckResult
    public RequestOptions r() {
        return optionalCircleCrop();
    }

    @Override
    @CheckResult
    public RequestOptions s() {
        return circleCropCopy();
    }

    @Override
    @CheckResult
    public RequestOptions t() {
        return noTransformationCopy();
    }

    @Override
    @CheckResult
    public RequestOptions u() {
        return noAnimationCopy();
    }

    @Override
    public RequestOptions v() {
        // v and w carry no @CheckResult, unlike the other overrides, so lint does not flag a call
        // to them whose result is dropped. The same holds for lock and autoClone.
        return lock();
    }

    @Override
    public RequestOptions w() {
        return autoClone();
    }

    @CheckResult
    public static GlideOptions withSizeMultiplier(float value) {
        // Every with... factory begins from a new instance, so its result shares no object with
        // the cached instances below. For example, withSizeMultiplier(0.5f) returns a fresh object
        // holding only that multiplier on top of the base defaults.
        return new GlideOptions().sizeMultiplier(value);
    }

    @CheckResult
    public static GlideOptions withDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    public static GlideOptions withPriority(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    @CheckResult
    public static GlideOptions withPlaceholder(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    @CheckResult
    public static GlideOptions withPlaceholderId(int id) {
        return new GlideOptions().placeholderId(id);
    }

    @CheckResult
    public static GlideOptions withFallback(Drawable drawable) {
        return new GlideOptions().fallback(drawable);
    }

    @CheckResult
    public static GlideOptions withFallbackId(int id) {
        return new GlideOptions().fallbackId(id);
    }

    @CheckResult
    public static GlideOptions withSkipMemoryCache(boolean flag) {
        return new GlideOptions().skipMemoryCacheFlag(flag);
    }

    @CheckResult
    public static GlideOptions withOverrideSize(int width, int height) {
        // Width comes first, then height, matching overrideSize and the base override.
        return new GlideOptions().overrideSize(width, height);
    }

    @CheckResult
    public static GlideOptions withTimeout(int value) {
        return new GlideOptions().timeout(value);
    }

    @CheckResult
    public static GlideOptions withSignature(Key signature) {
        return new GlideOptions().signature(signature);
    }

    @CheckResult
    public static GlideOptions fitCenter() {
        // The instance is built on the first call and stored in fitCenterOptions, and every later
        // call returns that same object. The transform is applied before autoClone, so the stored
        // object already carries the fit-center setting.
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideOptions().fitCenterTransform().autoClone();
        }
        return fitCenterOptions;
    }

    @CheckResult
    public static GlideOptions centerInside() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideOptions().centerInsideTransform().autoClone();
        }
        return centerInsideOptions;
    }

    @CheckResult
    public static GlideOptions centerCrop() {
        if (centerCropOptions == null) {
            // Follows the same build-once scheme as fitCenter, with centerCropCopy applied before
            // autoClone.
            centerCropOptions = new GlideOptions().centerCropCopy().autoClone();
        }
        return centerCropOptions;
    }

    @CheckResult
    public static GlideOptions circleCrop() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideOptions().circleCropCopy().autoClone();
        }
        return circleCropOptions;
    }

    @CheckResult
    public static GlideOptions withTransform(Transformation<Bitmap> transformation) {
        // Accepts only a Bitmap transformation. For another resource type, call transform(Class,
        // Transformation) on an instance instead.
        return new GlideOptions().transform(transformation);
    }

    @CheckResult
    public static GlideOptions noTransformation() {
        if (noTransformationOptions == null) {
            noTransformationOptions = new GlideOptions().noTransformationCopy().autoClone();
        }
        return noTransformationOptions;
    }

    @CheckResult
    public static <T> GlideOptions withOption(Option<T> option,
                                              T t) {
        // The type parameter T ties the value's type to the Option's type at compile time, so
        // withOption cannot pair an option with a value of another type.
        return new GlideOptions().option(option, t);
    }

    @CheckResult
    public static GlideOptions withResourceClass(Class<?> resourceClass){
        return new GlideOptions().resourceClass(resourceClass);
    }

    @CheckResult
    public static GlideOptions withDecodeFormat(DecodeFormat decodeFormat){
        return new GlideOptions().decodeFormat(decodeFormat);
    }

    @CheckResult
    public static GlideOptions withFrame(long value){
        // frame takes a long, unlike the int-based override, timeout and id setters.
        return new GlideOptions().frame(value);
    }

    @CheckResult
    public static GlideOptions withDownsample(DownsampleStrategy strategy){
        return new GlideOptions().downsample(strategy);
    }

    @CheckResult
    public static GlideOptions withOverrideHeight(int height){
        return new GlideOptions().overrideHeight(height);
    }

    @CheckResult
    public static GlideOptions withOverrideWidth(int width){
        return new GlideOptions().overrideWidth(width);
    }

    @CheckResult
    public static GlideOptions withCompressFormat(Bitmap.CompressFormat compressFormat){
        return new GlideOptions().compressFormat(compressFormat);
    }

    @CheckResult
    public static GlideOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideOptions().noAnimationCopy().autoClone();
        }
        return noAnimationOptions;
    }

    @Override
    @CheckResult
    public final GlideOptions sizeMultiplier(float value) {
        // Methods overridden under their own names, such as sizeMultiplier, diskCacheStrategy,
        // priority, theme, signature, frame, downsample, transforms and apply, need no one-letter
        // bridge. Covariance narrows their return type directly.
        return (GlideOptions) super.sizeMultiplier(value);
    }

    @CheckResult
    public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // The call must go through super.b. Calling b(flag) on this would dispatch to the override
        // above, which calls back here without end.
        return (GlideOptions) super.b(flag);
    }

    @CheckResult
    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.c(flag);
    }

    @Override
    @CheckResult
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @CheckResult
    public final GlideOptions placeholder(Drawable drawable) {
        // super.c is resolved by argument type. A Drawable selects the placeholder variant, not
        // c(Transformation) or c(boolean).
        return (GlideOptions) super.c(drawable);
    }

    @CheckResult
    public final GlideOptions placeholderId(int id) {
        return (GlideOptions) super.f(id);
    }

    @CheckResult
    public final GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.d(drawable);
    }

    @CheckResult
    public final GlideOptions fallbackId(int id) {
        return (GlideOptions) super.g(id);
    }

    @CheckResult
    public final GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.e(drawable);
    }

    @CheckResult
    public final GlideOptions errorId(int id) {
        return (GlideOptions) super.h(id);
    }

    @Override
    @CheckResult
    public final GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @CheckResult
    public final GlideOptions skipMemoryCacheFlag(boolean flag) {
        // Uses super.d(boolean). fallback uses super.d(Drawable), so changing the argument type
        // would switch settings.
        return (GlideOptions) super.d(flag);
    }

    @CheckResult
    public final GlideOptions overrideSize(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @CheckResult
    public final GlideOptions timeout(int value) {
        return (GlideOptions) super.i(value);
    }

    @Override
    @CheckResult
    public final GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @CheckResult
    public final GlideOptions cloneOptions() {
        // Both clone() and g() land here, so every copying path in this class goes through the
        // base g().
        return (GlideOptions) super.g();
    }

    @CheckResult
    public final <T> GlideOptions option(Option<T> option, T value) {
        // The generic signature catches type mismatches that the raw set override above lets
        // through.
        return (GlideOptions) super.set(option, value);
    }

    @CheckResult
    public final GlideOptions resourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @CheckResult
    public final GlideOptions compressFormat(Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.encodeFormat(compressFormat);
    }

    @CheckResult
    public final GlideOptions overrideHeight(int value) {
        return (GlideOptions) super.j(value);
    }

    @Override
    @CheckResult
    public final GlideOptions frame(long value) {
        return (GlideOptions) super.frame(value);
    }

    @CheckResult
    public final GlideOptions decodeFormat(DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    @CheckResult
    public final GlideOptions disallowHardwareConfig() {
        // Calls the no-argument super.k(). overrideWidth calls super.k(int).
        return (GlideOptions) super.k();
    }

    @Override
    @CheckResult
    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @CheckResult
    public final GlideOptions overrideWidth(int value) {
        return (GlideOptions) super.k(value);
    }

    @CheckResult
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.l();
    }

    @CheckResult
    public final GlideOptions centerCropCopy() {
        // centerCropCopy calls super.m(), while optionalCenterCrop calls super.l(). Swapping the
        // letters would swap the strict and optional behaviours.
        return (GlideOptions) super.m();
    }

    @CheckResult
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.n();
    }

    @CheckResult
    public final GlideOptions fitCenterTransform() {
        return (GlideOptions) super.o();
    }

    @CheckResult
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.p();
    }

    @CheckResult
    public final GlideOptions centerInsideTransform() {
        return (GlideOptions) super.q();
    }

    @CheckResult
    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.r();
    }

    @CheckResult
    public final GlideOptions circleCropCopy() {
        return (GlideOptions) super.s();
    }

    @CheckResult
    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    @Override
    @SafeVarargs
    @CheckResult
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        // @SafeVarargs is legal here only because the method is final, and the generic varargs
        // array is passed straight to the base unchanged.
        return (GlideOptions) super.transforms(transformations);
    }

    @CheckResult
    public final GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.c(transformation);
    }

    @CheckResult
    public final <T> GlideOptions optionalTransform(Class<T> resourceClass, Transformation<T> transformation) {
        // The resourceClass argument ties the transformation to that resource type, unlike the
        // Bitmap-only optionalTransform above.
        return (GlideOptions) super.a(resourceClass, transformation);
    }

    @CheckResult
    public final <T> GlideOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideOptions) super.b(resourceClass, transformation);
    }

    @CheckResult
    public final GlideOptions noTransformationCopy() {
        return (GlideOptions) super.t();
    }

    @CheckResult
    public final GlideOptions noAnimationCopy() {
        // noAnimationCopy is what the noAnimation factory applies before autoClone.
        return (GlideOptions) super.u();
    }

    @Override
    @CheckResult
    public final GlideOptions apply(RequestOptions options) {
        // Accepts any RequestOptions, so options built on the base class can be merged in. The
        // result is still cast to this class.
        return (GlideOptions) super.apply(options);
    }

    public final GlideOptions lock() {
        return (GlideOptions) super.v();
    }

    public final GlideOptions autoClone() {
        // Called last by each cached static factory, after its one setting has been applied.
        return (GlideOptions) super.w();
    }
}
