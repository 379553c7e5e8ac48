/*
 * Shows one photo: a thumbnail loads into the small view while the full image loads into the large
 * view, which is wrapped by a PhotoViewAttacher. Zooming stays off until the full image has
 * arrived, and a tap on the image goes back. afterInit reads the photo and the views that initData
 * sets, so initData must run first.
 */
package com.telvinia.yeba.newphotopicker.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.newphotopicker.bean.Photo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the Photo and initData reads it back.
     */
    private static final String PHOTO_KEY = "photo";
    private ImageView largeImage;
    private Photo photo;
    private PhotoViewAttacher photoAttacher;
    private ImageView smallImage;

    /**
     * Stores the photo as a Parcelable argument, so it survives fragment recreation and is rebuilt
     * through Photo.CREATOR.
     */
    public static PhotoViewFragment newInstance(Photo photo) {
        PhotoViewFragment photoViewFragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(PHOTO_KEY, photo);
        photoViewFragment.setArguments(args);
        return photoViewFragment;
    }

    @Override protected boolean isForceLoad() {
        return true;
    }

    @Override protected void afterInit() {
        // The thumbnail URL is the photo path plus the shared thumbnail suffix. Both requests
        // start together, so the thumbnail usually shows first.
        ImageLoader.load(this, photo.getPath() + AppGlobals.imageThumbSuffix, smallImage);
        ImageLoader.load(this, photo.getPath(), largeImage,
            new RequestListener<Drawable>() {
                @Override public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its default failure handling on the
                    // target.
                    return false;
                }

                // zooming is only enabled once the full image has arrived
                @Override public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> target, DataSource dataSource,
                    boolean isFirstResource) {
                    photoAttacher.setZoomable(true);
                    // Returning false lets Glide still put the drawable into largeImage itself.
                    return false;
                }
            });
    }

    @Override protected void initData() {
        photo = getArguments().getParcelable(PHOTO_KEY);
        largeImage = findView(R.id.iv_bphoto);
        smallImage = findView(R.id.iv_sphoto);
        photoAttacher = new PhotoViewAttacher(largeImage);
        // Off until onResourceReady turns it on, so the user cannot zoom a view that is not yet
        // showing the full image.
        photoAttacher.setZoomable(false);
        photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override public void onViewTap(View view, float x, float y) {
                goBack();
            }
        });
    }

    private void goBack() {
        // getActivity is null once the fragment is detached, so a late tap then does nothing.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_photoview;
    }

}
