/*
 * Binds each photo path to a tile showing the image, an overlay clipped by upload progress and a
 * status text, reading progress by position from the list the activity owns and updates. Only the
 * delete icon is registered for child clicks.
 */
package com.telvinia.yeba.module.setting.activity;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.List;

class UploadPhotoAdapter extends BGARecyclerViewAdapter<String> {
    private Context context;
    private List<Integer> progressList;

    /**
     * Keeps the list reference passed in, so it needs an entry for every bound position.
     */
    public UploadPhotoAdapter(RecyclerView recyclerView, List<Integer> progressList) {
        super(recyclerView, R.layout.item_occupy);
        context = recyclerView.getContext();
        this.progressList = progressList;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, String path) {
        ImageView imageView = helper.getImageView(R.id.iv_photo);
        ImageLoader.load(context, path, imageView);
        int level = progressList.get(position);
        TextView percentText = helper.getTextView(R.id.tv_percent);
        FrameLayout layout = helper.getView(R.id.fl_photo);
        ClipDrawable drawable = (ClipDrawable) layout.getForeground();
        // Maps percent inversely onto the ClipDrawable's 0 to 10000 level, so the overlay shrinks
        // as the upload grows: 40 gives 10000 - 4000 = 6000.
        drawable.setLevel(10000 - level * 100);
        percentText.setText(context.getString(R.string.percent, level));
        // The plain percent text is overwritten for the finished (100) and failed (-1) states.
        if (level == 100) {
            percentText.setText(R.string.upload_success);
        } else if (level == -1) {
            percentText.setText(R.string.upload_failed_retry_line);
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.iv_delete);
    }
}
