/*
 * Shows a three-column photo grid with an album chooser popup, a camera tile and, in single-choice
 * mode, square cropping. initData reads the intent flags, builds the grid adapter and starts an
 * asynchronous album load with this fragment as callback. onDirectoriesLoaded stores the albums,
 * hands the same list to both adapters and resizes the popup. Tapping a photo either crops it
 * (single choice) or asks the activity to open the pager, and selection decisions are delegated to
 * the activity. Camera results prepend the new photo to the first album. A successful crop
 * finishes the activity with RESULT_OK.
 */
package com.telvinia.yeba.newphotopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BasePermissionFragment;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.telvinia.yeba.newphotopicker.adapter.DirectoryAdapter;
import com.telvinia.yeba.newphotopicker.adapter.PhotoAdapter;
import com.telvinia.yeba.newphotopicker.bean.Album;
import com.telvinia.yeba.newphotopicker.bean.Photo;
import com.telvinia.yeba.newphotopicker.loader.MediaLoader;
import com.telvinia.yeba.newphotopicker.utils.CameraHelper;
import com.telvinia.yeba.newphotopicker.loader.PhotoDirectoryLoader;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class PhotoPickerFragment extends BasePermissionFragment
    implements View.OnClickListener, PhotoAdapter.OnSelectListener,
    PhotoDirectoryLoader.DirectoryLoadCallback {

    /**
     * Caps the album popup height: it shows at most this many 80dp rows before it scrolls.
     */
    public static int maxDropDownItems = 4;
    /**
     * Pixels moved in a single scroll callback above which image loading is paused.
     */
    private static final int SCROLL_THRESHOLD = 30;
    /**
     * Null until onDirectoriesLoaded runs. Popup clicks and camera results index into it.
     */
    private List<Album> albums;
    private PhotoAdapter photoAdapter;
    private RecyclerView recyclerView;
    private DirectoryAdapter directoryAdapter;
    private boolean chooseOne;
    /**
     * Destination file path for the cropped image, taken from the launching intent.
     */
    private String onePhotoPath;
    private PhotoPickerActivity pickerActivity;
    private TextView directoryText;
    private CameraHelper cameraHelper;
    private ListPopupWindow directoryPopup;

    public static PhotoPickerFragment newInstance() {
        return new PhotoPickerFragment();
    }


    @Override protected void afterInit() {
    }

    @Override protected void initData() {
        chooseOne = getActivity().getIntent().getBooleanExtra("CHOOSE_ONE", false);
        onePhotoPath = getActivity().getIntent().getStringExtra("ONE_PHOTO_PATH");
        pickerActivity = (PhotoPickerActivity) getActivity();
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Without an item animator, refreshItem and notifyDataSetChanged redraw cells in place
        // with no change animation.
        recyclerView.setItemAnimator(null);
        photoAdapter = new PhotoAdapter(this, recyclerView, chooseOne);
        photoAdapter.setSelectListener(this);
        recyclerView.setAdapter(photoAdapter);
        MediaLoader.loadPhotoDirectories(getActivity(), this);
        cameraHelper = new CameraHelper(getContext());
        directoryText = findView(R.id.tv_directory);
        directoryText.setOnClickListener(this);
        initDirectoryPopup();
        photoAdapter.setCameraClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openCamera();
            }
        });
        photoAdapter.setItemClickListener(new PhotoAdapter.OnItemClickListener() {
            // In single-choice mode a tap crops immediately; getItem can return null, and that tap
            // is ignored. Otherwise the index is shifted for the camera tile: with the camera
            // shown, grid position 4 maps to photo index 3.
            @Override public void onItemClick(View view, int position, boolean showCamera) {
                if (chooseOne) {
                    Photo photo = photoAdapter.getItem(position);
                    if (photo != null) {
                        cropPhoto(photo.getPath());
                    }
                } else {
                    // the camera tile takes the first grid cell
                    int p = showCamera ? position - 1 : position;
                    pickerActivity.showDirectory(p);
                }
            }
        });

        // pause image loading while scrolling fast
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, dy of -45 pauses Glide requests, while dy of 12 resumes them.
                // Reaching the idle scroll state always resumes, so requests are not left paused
                // after a fling.
                if (Math.abs(dy) > SCROLL_THRESHOLD) {
                    Glide.with(PhotoPickerFragment.this).pauseRequests();
                } else {
                    Glide.with(PhotoPickerFragment.this).resumeRequests();
                }
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(PhotoPickerFragment.this).resumeRequests();
                }
            }
        });
    }




    /**
     * The permissions library calls this method again once the request with code 790 is granted,
     * so the camera opens after the user accepts.
     */
    @AfterPermissionGranted(790)
    private void openCamera() {
        if (!hasCameraPermission()) {
            requestCameraPermission();
        } else {
            try {
                // Request code 1 is the one onActivityResult checks for a camera capture. If
                // creating the intent throws IOException, it is only logged and no camera opens.
                startActivityForResult(cameraHelper.createCaptureIntent(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void cropPhoto(String photoPath) {
        // The source is the tapped file, and the output is onePhotoPath written as a file URI.
        // asSquare forces a 1:1 crop. Passing this fragment routes the result to its
        // onActivityResult under Crop.REQUEST_CROP.
        Crop.of(Uri.fromFile(new File(photoPath)), Uri.parse("file:///" + onePhotoPath))
            .asSquare().start(getActivity(), PhotoPickerFragment.this);
    }

    private void initDirectoryPopup() {
        directoryAdapter = new DirectoryAdapter(getContext());
        directoryPopup = new ListPopupWindow(getContext());
        directoryPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        directoryPopup.setAnchorView(directoryText);
        directoryPopup.setAdapter(directoryAdapter);
        directoryPopup.setModal(true);
        directoryPopup.setDropDownGravity(Gravity.BOTTOM);

        directoryPopup.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                    directoryPopup.dismiss();
                    // The popup position indexes albums directly, because directoryAdapter was
                    // given the same list in onDirectoriesLoaded.
                    Album album = albums.get(position);
                    directoryText.setText(album.getName());
                    photoAdapter.selectDirectory(position);
                    pickerActivity.clearDirectoryFragment();
                }
            });
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_photopicker;
    }

    @Override public void onDirectoriesLoaded(final List<Album> albums) {
        LogUtils.log("获取图库新数据");
        // The same list reference goes to both adapters, so popup positions and grid directory
        // indexes line up.
        this.albums = albums;
        photoAdapter.setDirectories(albums);
        directoryAdapter.setDatas(albums);
        updatePopupHeight();
    }

    @Override public boolean onSelect(int selected, Photo photo, boolean wasSeleted,
        int selectable) {
        // Pure pass-through: the activity owns the selection rules for both the grid and the
        // pager.
        return pickerActivity.onSelect(selected, photo, wasSeleted, selectable);
    }

    public PhotoAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_directory:
                if (!directoryPopup.isShowing()) {
                    directoryPopup.show();
                }
                break;
        }
    }

    /**
     * The height is min(count, maxDropDownItems) × 80dp. For example, 6 albums give 4 rows (320dp)
     * and 2 albums give 160dp. The null checks allow a call before initDirectoryPopup has run.
     */
    public void updatePopupHeight() {
        if(directoryAdapter == null)
            return;
        int count = directoryAdapter.getCount();
        int realCount = count > maxDropDownItems ? maxDropDownItems : count;
        if (directoryPopup != null)
            directoryPopup.setHeight(realCount * DensityUtil.dp2px(getContext(), 80.0F));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // onPhotoTaken runs before the path is read. The new photo takes index 0 of the first
            // album with an id derived from the path's hashCode, and it becomes that album's
            // cover. Nothing is added when no albums exist.
            cameraHelper.onPhotoTaken();
            if (albums.size() > 0) {
                String path = cameraHelper.getCurrentPhotoPath();
                Album targetFolder = albums.get(0);
                targetFolder.getPhotos().add(0, new Photo(path.hashCode(), path));
                targetFolder.setCoverPath(path);
                photoAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else if (resultCode == Crop.RESULT_ERROR) {
                showToast(Crop.getError(data).getMessage());
            }
        }
    }
}
