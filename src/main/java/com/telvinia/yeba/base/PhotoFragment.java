/*
 * Shows one photo inside a PhotoViewActivity. A thumbnail sized to the activity's width and height
 * is shown first, then the full image loads into a view whose zoom is turned on only once that
 * image is ready. Taps toggle the activity's controls. For http photos, a long press opens a
 * context menu activity whose result code chooses between saving through a background download
 * plus album copy, or reporting. afterInit reads fields set in initData, and the save subscription
 * is released in onDestroy.
 */
package com.telvinia.yeba.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvinia.yeba.R;
import com.telvinia.yeba.module.chat.activity.ChatContextMenuActivity;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.LogUtils;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends BaseFragment {
    private static final String KEY_PHOTO = "photo";
    /**
     * Tags the context menu request so onActivityResult can tell its result apart from others.
     */
    private static final int REQUEST_REPORT=1;

    private NewPhoto photo;
    private ImageView photoView;
    private ImageView thumbView;
    private ProgressBar progressBar;
    private PhotoViewAttacher attacher;

    /**
     * The photo travels in the arguments bundle rather than a field, so it is still there when
     * Android recreates the fragment; initData reads it back.
     */
    public static PhotoFragment newInstance(NewPhoto photo) {
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PHOTO, photo);
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    private PhotoViewActivity photoViewActivity;
    private Subscription saveSubscription;
    @Override
    protected void initData() {
        // The cast assumes the host is a PhotoViewActivity; any other host throws
        // ClassCastException here.
        photoViewActivity = (PhotoViewActivity) getActivity();
        photo = getArguments().getParcelable(KEY_PHOTO);
        thumbView = (ImageView) getView().findViewById(R.id.iv_sphoto);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbView
                .getLayoutParams();
        // The thumbnail box takes the activity's dimensions, and afterInit requests the thumbnail
        // at the same size.
        params.width = photoViewActivity.width;
        params.height = photoViewActivity.height;
        thumbView.setLayoutParams(params);
        photoView = (ImageView) getView().findViewById(R.id.iv_bphoto);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        attacher = new PhotoViewAttacher(photoView);
        // Zoom stays off until onResourceReady turns it on, so the user cannot zoom an empty view
        // while the full image loads.
        attacher.setZoomable(false);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                LogUtils.log("" + y);
                if (photoViewActivity != null) {
                    photoViewActivity.toggleControls();
                }
            }
        });
        // Only URLs beginning with "http" get the long-press menu; other paths get none.
        if (photo.getPhoto().startsWith("http")) {
            attacher.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent=new Intent(getActivity(), ChatContextMenuActivity.class);
                    // The report option is offered only when the activity has a userId, which
                    // result code 5 later passes on.
                    if (photoViewActivity.userId!=null){
                        intent.putExtra("showReport",true);
                    }
                    // Started from the fragment so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_REPORT);
                    return true;
                }
            });
        }
    }
    @Override
    protected void afterInit() {
        ImageLoader.load(this, photo.getThumPhoto(), thumbView,photoViewActivity.width,photoViewActivity.height);
        ImageLoader.load(this, photo.getPhoto(), photoView, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; the thumbnail and progress bar
                // stay visible because only onResourceReady hides them.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                attacher.setZoomable(true);
                thumbView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide still set the drawable on photoView.
                return false;
            }
        });
    }

    @Override
    protected boolean isForceLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photoview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_REPORT){
            // Result code 4 saves and 5 reports; any other code, such as a cancel, does nothing.
            switch (resultCode){
                case 4: // save
                    savePhoto();
                    break;
                case 5: // report
                    RewardActivity.startWithFile(getActivity(),photoViewActivity.userId,photo.getPhoto(),6);
                    break;
            }
        }
    }

    private void savePhoto() {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
             public void onNext(Object o) {
                // The object is the album copy returned by copyToPhotoFile, shown to the user in a
                // toast.
                saveFile((File) o);
             }
             public void saveFile(File file) {
                 LogUtils.log(file.getAbsolutePath());
                 showToast(getString(R.string.save_succeed_to, file.getAbsolutePath()));
             }
        };

        // Glide's downloadOnly with Integer.MIN_VALUE for both sizes asks for the original-size
        // file. Observable.from waits on that future on the io scheduler, map copies the file into
        // the album there, and the copied file reaches the subscriber on the main thread.
        saveSubscription = Observable.from(Glide.with(PhotoFragment.this).load(photo.getPhoto())
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)).map(new Func1<File, File>() {
            @Override
            public File call(File file) {
                return copyToPhotoFile(file);
            }

            public File copyToPhotoFile(File file) {
                File desc = null;
                String url = photo.getPhoto();
                desc = FileUtils2.copyToAlbum(getContext(), file, url);
                return desc;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending save from calling getString or showToast after the
        // fragment is destroyed.
        if (saveSubscription != null) saveSubscription.unsubscribe();
    }
}
