/*
 * Renders each photo URL as a tile with a thumbnail, a clip mask and a status label, all driven by
 * an upload-progress list indexed by the same position as the photo data. The caller owns that
 * list and mutates it; the adapter only reads it when it binds a row. Tapping a tile's delete icon
 * is forwarded as an item-child click, and the icon's visibility follows a flag that can be
 * changed at runtime.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

class OccupyPhotoAdapter extends BGARecyclerViewAdapter<String> {

    private Context context;
    private List<Integer> progresses;
    private boolean showDelete = true;

    public OccupyPhotoAdapter(RecyclerView recyclerView, List<Integer> progresses) {

        super(recyclerView, R.layout.item_occupy);

        this.context = recyclerView.getContext();
        this.progresses = progresses;
    }

    public void setDeleteVisible(boolean visible) {
        showDelete = visible;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, String item) {

        ImageView imageView = helper.getImageView(R.id.iv_photo);
        ImageLoader.load(context, item, imageView, R.drawable.nopic_round);

        // The cap to 100 is applied to a local copy, so a stored 101 stays 101 in the list while
        // the tile shows it as 100. Negative codes are not capped.
        int progress = progresses.get(position);
        if (progress > 100) progress = 100;
        TextView textView = helper.getTextView(R.id.tv_percent);

        ClipDrawable forground = (ClipDrawable) ((FrameLayout) helper.getView(R.id.fl_photo)).getForeground();
        // The foreground's clip level runs from 0 to 10000, so the mask shrinks as the upload
        // advances. At 30% progress the level is (100 - 30) * 100 = 7000, which leaves 70% of the
        // foreground covering the photo; at 100 the level is 0 and the mask is gone.
        forground.setLevel((100 - progress) * 100);

        textView.setText(context.getString(R.string.percent, progress));

        // The percent text set above is kept unless one of these codes overrides it: >= 100 means
        // done, -1 failed, -2 rejected, and exactly 99 shows a processing label in place of "99%".
        if (progress >= 100) {//上传成功
            textView.setText(R.string.upload_success);
        } else if (progress == -1) {
            textView.setText(R.string.upload_failed_retry_line);
        } else if (progress == -2) {
            textView.setText(R.string.photo_violation);
        } else if (progress == 99) {
            textView.setText(R.string.processing);
        }

        helper.getImageView(R.id.iv_delete).setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.iv_delete);
    }
}
