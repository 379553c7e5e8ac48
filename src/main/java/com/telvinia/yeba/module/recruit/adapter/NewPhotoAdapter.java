/*
 * Binds NewPhoto items into a grid whose shape depends on the editable flag given at construction.
 * In edit mode the row count, view type and item lookup all defer to BaseHeaderAdapter, and
 * convertHeader sizes the add button; otherwise rows map one-to-one onto data and all share view
 * type 0. getItem routes through getPhoto, so convertHeader and convertItem receive the item cast
 * to NewPhoto.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseHeaderAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

/**
 * 相片Adapter
 */
public class NewPhotoAdapter extends BaseHeaderAdapter {
    /**
     * 编辑模式
     */
    private boolean editable;

    public NewPhotoAdapter(RecyclerView recyclerView, int headerViewId, int contentViewId, boolean editable) {
        super(recyclerView, headerViewId, contentViewId);
        this.editable = editable;
    }

    @Override
    protected void convertHeader(BGAViewHolderHelper helper, int position, Object item) {
        resizeAddButton(helper, position, (NewPhoto) item);
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public int getItemCount() {
        // Outside edit mode the count is exactly data.size(), e.g. 3 photos give 3 rows.
        return editable ? super.getItemCount() : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (editable) {
            return super.getItemViewType(position);
        } else {
            // A single view type means every row is bound as a photo item.
            return 0;
        }
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.tv_percent);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Object item) {
        renderPhoto(helper, position, (NewPhoto) item);
    }

    public NewPhoto getPhoto(int position) {
        return editable ? (NewPhoto) super.getItem(position) : (NewPhoto) data.get(position);
    }

    protected void renderPhoto(BGAViewHolderHelper helper, int position, NewPhoto photo) {
        ImageView ivPhoto = helper.getImageView(R.id.iv_photo);
        TextView tvPercent = helper.getTextView(R.id.tv_percent);
        View pb = helper.getView(R.id.pb);

        ImageLoader.load(ivPhoto.getContext(),
                photo.getThumPhoto(), ivPhoto, R.drawable.nopic_round);

        // The progress view shows only while status is 1 and is hidden for any other status, so a
        // recycled row does not keep an indicator from a previous item.
        pb.setVisibility(photo.getStatus() == 1 ? View.VISIBLE : View.GONE);
    }

    protected void resizeAddButton(BGAViewHolderHelper helper, int position, NewPhoto photo) {
        View addButton = helper.getView(R.id.fl_add);

        final ViewGroup.LayoutParams layoutParams = addButton.getLayoutParams();
        // Both sides are fixed at 70dp, converted to pixels for the current screen density.
        layoutParams.width = DensityUtil.dp2px(addButton.getContext(), 70.0F);
        layoutParams.height = DensityUtil.dp2px(addButton.getContext(), 70.0F);
        addButton.setLayoutParams(layoutParams);
    }
}
