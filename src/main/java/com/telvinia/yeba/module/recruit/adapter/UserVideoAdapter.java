/*
 * Binds UserVideo items into a grid that changes shape with the editable flag: in edit mode count,
 * view type and lookup defer to BaseHeaderAdapter and the header gets the add-video background;
 * otherwise rows map one-to-one onto data with view type 0. renderVideo then switches each row's
 * play icon, cover image and percent text on the video's status.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseHeaderAdapter;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.StringUtils;

public class UserVideoAdapter extends BaseHeaderAdapter {

    /**
     * 编辑模式
     */
    private boolean editable;

    public UserVideoAdapter(RecyclerView recyclerView, int headerViewId, int contentViewId, boolean editable) {
        super(recyclerView, headerViewId, contentViewId);
        this.editable = editable;
    }

    @Override
    protected void convertHeader(BGAViewHolderHelper helper, int position, Object item) {

        showAddVideoButton(helper, position, (UserVideo) item);
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.tv_percent);
    }

    @Override
    public int getItemCount() {
        // Outside edit mode the count is data.size(), so no extra row is added.
        return editable ? super.getItemCount() : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (editable) {
            return super.getItemViewType(position);
        } else {
            return 0;
        }
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Object item) {
        renderVideo(helper, position, (UserVideo) item);
    }

    public UserVideo getVideo(int position) {
        return editable ? (UserVideo) super.getItem(position) : (UserVideo) data.get(position);
    }

    protected void renderVideo(BGAViewHolderHelper helper, int position, UserVideo video) {
        ImageView ivPhoto = helper.getImageView(R.id.iv_photo);
        TextView tvPercent = helper.getTextView(R.id.tv_percent);
        ImageView ivPlay = helper.getImageView(R.id.iv_play);
        Context context = ivPhoto.getContext();
        // Status 0 shows the play icon, hides the percent text and loads the cover from the video
        // URL with a fixed query suffix appended.
        if (video.getStatus() == 0) {
            ivPlay.setVisibility(View.VISIBLE);
            tvPercent.setVisibility(View.GONE);
            ImageLoader.load(context, video.getVideo() + "?vframe/jpg/offset/1/", ivPhoto,
                    R.drawable.nopic_round);
        } else if (video.getStatus() == 1) {
            ivPlay.setVisibility(View.GONE);
            tvPercent.setVisibility(View.VISIBLE);
            // The cover from getImageUrl is loaded only while tv_percent is still blank, so later
            // progress updates change just the percent text without reloading the image; e.g.
            // moving from 40 to 60 only rewrites the text.
            if (TextUtils.isEmpty((tvPercent.getText().toString().trim()))) {

                ImageLoader.load(context, video.getImageUrl(), ivPhoto,
                        R.drawable.nopic_round);
            }
            tvPercent.setText(context.getString(R.string.percent, video.getPercent()));

        } else if (video.getStatus() == 2) {
            // Statuses 2 and 3 only show tv_percent with upload_failed_line or video_vio_delete;
            // the play icon and cover are left untouched, and any other status changes nothing.
            tvPercent.setVisibility(View.VISIBLE);
            tvPercent.setText(StringUtils.getString(R.string.upload_failed_line));
        } else if (video.getStatus() == 3) {
            tvPercent.setVisibility(View.VISIBLE);
            tvPercent.setText(StringUtils.getString(R.string.video_vio_delete));
        }
    }

    protected void showAddVideoButton(BGAViewHolderHelper helper, int position, UserVideo video) {
        View addButton = helper.getView(R.id.fl_add);
        // The add button's look comes only from the btn_addvedio background; its size is not
        // changed here.
        addButton.setBackgroundResource(R.drawable.btn_addvedio);
    }

}
