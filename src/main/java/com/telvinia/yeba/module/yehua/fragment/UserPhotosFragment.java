/*
 * Shows device photos in a four-column grid and lets the user toggle selection, working with the
 * hosting YehuaPublicActivity. initData wires the RecyclerView to a PhotoSelectAdapter and asks
 * MediaLoader for photo albums. When the albums arrive, the first album's photos are wrapped as
 * NewPhoto objects and appended to the adapter. Item clicks toggle selection together with the
 * host's current photoPaths count, and showPhotos lets outside code toggle a photo by its path.
 */
package com.telvinia.yeba.module.yehua.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.module.yehua.adapter.PhotoSelectAdapter;
import com.telvinia.yeba.module.yehua.activity.YehuaPublicActivity;
import com.telvinia.yeba.newphotopicker.bean.Album;
import com.telvinia.yeba.newphotopicker.bean.Photo;
import com.telvinia.yeba.newphotopicker.loader.MediaLoader;
import com.telvinia.yeba.newphotopicker.loader.PhotoDirectoryLoader.DirectoryLoadCallback;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class UserPhotosFragment extends BaseFragment implements BGAOnRVItemClickListener {
    /**
     * Holds the converted photos; the load callback appends to it and then hands the whole list to
     * addMoreDatas.
     */
    private List<NewPhoto> photos = new ArrayList<>();
    private YehuaPublicActivity publicActivity;
    private PhotoSelectAdapter photoAdapter;

    @Override
    protected void initData() {
        publicActivity = (YehuaPublicActivity) getActivity();
        RecyclerView rv = (RecyclerView) findView(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The spacing decoration is given the same column count as the span count of 4 above, with
        // a 3dp gap converted to pixels.
        rv.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dp2px(getActivity(), 3.0F), true));
        photoAdapter = new PhotoSelectAdapter(rv, getActivity());
        rv.setAdapter(photoAdapter);
        photoAdapter.setOnRVItemClickListener(this);

        // Loading is asynchronous, so the grid stays empty until onDirectoriesLoaded fires.
        MediaLoader.loadPhotoDirectories(getActivity(), new DirectoryLoadCallback() {
            @Override
            public void onDirectoriesLoaded(List<Album> albums) {
                // Only the first album is used; an empty album list makes get(0) throw
                // IndexOutOfBoundsException.
                List<Photo> cphotos = albums.get(0).getPhotos();
                for (int i = 0; i < cphotos.size(); i++) {
                    NewPhoto newPhoto = new NewPhoto();
                    newPhoto.setPhoto(cphotos.get(i).getPath());
                    photos.add(newPhoto);
                }
                photoAdapter.addMoreDatas(photos);
            }
        });
    }


    @Override
    protected void afterInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photos;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View childView, int position) {
        // Passes the clicked position, the number of paths the host currently holds and the tapped
        // view to the adapter's toggle.
        photoAdapter.toggleSelectByView(position, publicActivity.photoPaths.size(), childView);
    }

    /**
     * Toggles selection for the photo whose path matches, so the host can keep the grid in step
     * with its own path list.
     */
    public void showPhotos(String path) {
        photoAdapter.toggleSelectByPath(path);
    }

}
