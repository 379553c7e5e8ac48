/*
 * Shows NewPhoto thumbnails on a base adapter with a header and footer. When it is editable, one
 * extra cell is added after the data as the add item, and getPhoto returns null for it. Select
 * mode shows a checkbox on each photo, reflecting its check flag. Body items also call the
 * onPhotoBound hook after binding, so subclasses can add to the cell.
 */
package com.telvinia.yeba.module.user.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseHeaderFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.glide.ImageLoader;

public class NewPhotoAdapter extends BaseHeaderFooterAdapter {
    private Activity activity;
    private boolean readOnly;
    private boolean selectMode;

    public NewPhoto getPhoto(int position) {
        // Returns null for the trailing add cell in editable mode; in read-only mode it defers to
        // the base adapter.
        return readOnly ? (NewPhoto) super.getItem(position) : position == getItemCount() - 1 ? null : (NewPhoto) data.get(position);
    }

    @Override
    public int getItemCount() {
        // In editable mode the count is data size plus one, for the trailing add cell.
        return readOnly ? super.getItemCount() : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // when editable, the last position is the "add" item
        return readOnly ? super.getItemViewType(position) : position == getItemCount() - 1 ? 0x65 : 0;
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.iv_selected);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Object item) {
        bindPhoto(helper, position, (NewPhoto) item);
        // The hook runs after the standard binding, so a subclass sees the thumbnail and checkbox
        // already set; header cells do not call it.
        onPhotoBound(helper, position, (NewPhoto) item);
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    protected void convertHeader(BGAViewHolderHelper helper, int position, Object item) {
        bindPhoto(helper, position, (NewPhoto) item);
    }

    protected void onPhotoBound(BGAViewHolderHelper helper, int position, NewPhoto item) {

    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinds every cell, so all checkboxes appear or hide at once.
        notifyDataSetChanged();
    }

    public NewPhotoAdapter(RecyclerView recyclerView, int itemLayoutId, int headerLayoutId, Activity activity, boolean readOnly) {
        super(recyclerView, itemLayoutId, headerLayoutId);
        this.activity = activity;
        this.readOnly = readOnly;
    }

    protected void bindPhoto(BGAViewHolderHelper helper, int position, NewPhoto item) {
        ImageView iv_pic = helper.getImageView(R.id.iv_photo);
        ImageLoader.load(activity, item.getThumPhoto(), iv_pic, R.drawable.nopic_round);
        helper.setVisibility(R.id.iv_selected, selectMode ? View.VISIBLE : View.GONE);
        // Checkbox visibility follows selectMode and its checked state follows the photo's isCheck
        // flag.
        helper.setChecked(R.id.iv_selected, item.isCheck());
    }
}
