/*
 * Backs the picker's photo grid: it holds a list of albums, shows the photos of the current one,
 * and can put a camera cell before them. Selection lives in selectedPhotos; tapping a photo's
 * selection icon asks the OnSelectListener first and toggles only if allowed, while taps on a
 * whole cell go to the camera listener or the item listener. setDirectories must run before
 * selectDirectory, since it supplies the album list that selectDirectory reads.
 */
package com.telvinia.yeba.newphotopicker.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.telvinia.yeba.newphotopicker.bean.Album;
import com.telvinia.yeba.newphotopicker.bean.Photo;
import com.obdanex.yebabase.adapter.BaseHeaderAdapter;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseHeaderAdapter<Photo> implements BGAOnItemChildClickListener, BGAOnRVItemClickListener {
    private List<Album> directories;
    private Fragment fragment;
    private boolean singleChoice;
    private int columnCount = 3;
    private boolean showCamera = true;
    /**
     * Survives directory switches, because selectDirectory replaces only the displayed data;
     * membership is tested with contains, so it follows Photo's equals.
     */
    protected List<Photo> selectedPhotos = new ArrayList<>();
    private int currentDirectory;
    /**
     * A quarter of the screen width, used as the square decode size; the constructor recomputes it
     * and falls back to 200 when it comes out as 0 or less.
     */
    private int imageSize = AppGlobals.screenWidth / 4;
    private OnSelectListener selectListener = null;
    private View.OnClickListener cameraClickListener = null;
    private OnItemClickListener itemClickListener2 = null;

    public PhotoAdapter(Fragment fragment, RecyclerView recyclerView, boolean singleChoice) {
        super(recyclerView, R.layout.item_photo, R.layout.item_camera);
        this.fragment = fragment;
        this.singleChoice = singleChoice;
        setOnItemChildClickListener(this);
        setOnRVItemClickListener(this);
        imageSize = AppGlobals.screenWidth / 4;
        if (imageSize <= 0) {
            imageSize = 200;
        }
    }

    public PhotoAdapter(Fragment fragment, RecyclerView recyclerView, int columnCount, boolean showCamera) {
        this(fragment, recyclerView, false);
        this.columnCount = columnCount;
        this.showCamera = showCamera;
    }

    @Override
    protected void convertHeader(BGAViewHolderHelper helper, int position, Photo photo) {
        bindCamera(helper, position, photo);
    }

    @Override
    public int getItemCount() {
        // The camera cell adds one to the count, so 20 photos in the first directory with the
        // camera on gives 21.
        return data.size() + (hasCameraItem() ? 1 : 0);
    }

    @Override
    public Photo getItem(int position) {
        if (hasCameraItem()) {
            // With the camera cell at 0, positions are shifted by one: position 5 maps to data
            // index 4, and position 0 returns null.
            return position == 0 ? null : data.get(position - 1);
        } else {
            return data.get(position);
        }
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Photo photo) {
        bindPhoto(helper, position, photo);
    }

    @Override
    public int getItemViewType(int position) {
        // 100 marks the camera cell, and onRVItemClick tests the same value to route taps to the
        // camera listener.
        return hasCameraItem() && position == 0 ? 100 : 0;
    }

    private boolean hasCameraItem() {
        // The camera cell appears only when enabled and only for directory 0.
        return showCamera && currentDirectory == 0;
    }

    protected void bindPhoto(BGAViewHolderHelper helper, int position, Photo photo) {
        ImageView ivPhoto = helper.getImageView(R.id.iv_photo);
        ImageView ivSelect = helper.getImageView(R.id.iv_selected);

        // Single-choice mode hides the selection icon, so no child click can reach
        // onItemChildClick.
        ivSelect.setVisibility(singleChoice ? View.GONE : View.VISIBLE);

        ImageLoader.load(fragment, photo.getPath(), ivPhoto, imageSize, imageSize, R.drawable.nopic_round);
        // Both views get the selected state so their drawables reflect whether the photo is in
        // selectedPhotos.
        boolean isSelect = isSelected(photo);
        ivPhoto.setSelected(isSelect);
        ivSelect.setSelected(isSelect);
    }

    /**
     * Empty here; subclasses can override it to bind the camera cell, which convertHeader routes
     * to.
     */
    protected void bindCamera(BGAViewHolderHelper helper, int position, Photo photo) {

    }

    private boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo);
    }

    /**
     * Replaces the album list and shows the first album, which also brings back the camera cell if
     * it is enabled.
     */
    public void setDirectories(List<Album> directories) {
        this.directories = directories;
        selectDirectory(0);
    }


    @Override
    protected void setupItemHolder(BGAViewHolderHelper helper) {
        // Registers the selection icon for child clicks, which onItemChildClick then handles.
        helper.setItemChildClickListener(R.id.iv_selected);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.iv_selected:
                Photo photo = getItem(position);
                // The listener gets the adapter position, the icon's current selected state and
                // the count before the toggle; with no listener every toggle is allowed, and a
                // false answer leaves the photo unchanged.
                if (selectListener != null ? selectListener.onSelect(position, photo, childView.isSelected(), selectedPhotos.size()) : true) {
                    toggleSelected(photo);
                    notifyItemChanged(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a data index and adds one when the camera cell is present, so index 0 refreshes
     * adapter position 1.
     */
    public void refreshItem(int position) {
        notifyItemChanged(hasCameraItem() ? position + 1 : position);
    }

    private void toggleSelected(Photo item) {
        if (selectedPhotos.contains(item)) {
            selectedPhotos.remove(item);
        } else {
            selectedPhotos.add(item);
        }
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    /**
     * Returns the live list, so callers that clear or change it change the selection directly, as
     * PhotoPickerActivity.onSelect does.
     */
    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * directories must be set and which must be a valid index, otherwise get throws.
     */
    public void selectDirectory(int which) {
        currentDirectory = which;
        setData(directories.get(currentDirectory).getPhotos());
    }

    public interface OnSelectListener {
        boolean onSelect(int pos, Photo photo, boolean isSelected, int count);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View childView, int position) {
        if (getItemViewType(position) == 100) {
            if (cameraClickListener != null) {
                cameraClickListener.onClick(childView);
            }
        } else {
            if (itemClickListener2 != null) {
                // Passes the adapter position with the camera flag so the listener can convert it
                // to a data index.
                itemClickListener2.onItemClick(childView, position, hasCameraItem());
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos, boolean hasCamera);
    }
}
