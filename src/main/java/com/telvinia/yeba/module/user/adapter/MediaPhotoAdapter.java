/*
 * Lays out a photo and video grid on a base adapter with a header. When it is editable, one extra
 * cell is added after the data as the add item, and getMedia returns null for it. Each media cell
 * gets a random height that is remembered per media URL. It may also show a selection checkbox,
 * and video cells show a play icon after a delay.
 */
package com.telvinia.yeba.module.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseHeaderAdapter;
import com.obdanex.yebabase.bean.gsonbean.MediaInfo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.HashMap;

public class MediaPhotoAdapter extends BaseHeaderAdapter {
    private boolean readOnly;
    private Context context;
    /**
     * Maps a photo or video URL to the pixel height first given to it, so the same media keeps its
     * height when it is bound again.
     */
    private HashMap<String, Integer> positionMap = new HashMap<>();
    private HashMap<String, Integer> heightCache = new HashMap<>();
    /**
     * When true, bindMedia shows the iv_selected checkbox; it changes only through
     * updateSelectRange.
     */
    private boolean selectMode;

    public MediaPhotoAdapter(RecyclerView recyclerView, boolean readOnly) {
        super(recyclerView, R.layout.item_videophoto, R.layout.item_pic_add);
        this.readOnly = readOnly;
        context = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        // In editable mode the count is data size plus one; three items give four cells, the last
        // being the add cell.
        return readOnly ? super.getItemCount() : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // when editable, the last position is the "add" item
        return readOnly ? super.getItemViewType(position) : position == getItemCount() - 1 ? 0x65 : 0;
    }

    public MediaInfo getMedia(int position) {
        // Returns null for the trailing add cell in editable mode, and bindMedia then does
        // nothing.
        return readOnly ? (MediaInfo) super.getItem(position) : position == getItemCount() - 1 ? null : (MediaInfo) data.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMedia(position);
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper helper) {
        // Clicks on the selection checkbox go to the item-child click listener.
        helper.setItemChildClickListener(R.id.iv_selected);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Object item) {
        bindMedia(helper, position, (MediaInfo) item);
    }

    @Override
    protected void convertHeader(BGAViewHolderHelper helper, int position, Object item) {
        bindMedia(helper, position, (MediaInfo) item);
    }

    protected void onMediaBound(BGAViewHolderHelper helper, int position, MediaInfo item) {

    }

    protected void bindMedia(BGAViewHolderHelper helper, int position, MediaInfo item) {
        // A null item is the add cell, which has no media to bind.
        if (item == null) return;
        ImageView ivPic = helper.getImageView(R.id.iv_photo);
        ImageView ivPlay = helper.getImageView(R.id.iv_play);
        helper.setVisibility(R.id.iv_selected, selectMode ? View.VISIBLE : View.GONE);
        helper.setChecked(R.id.iv_selected, item.isChecked());
        String url;
        if (!TextUtils.isEmpty(item.getPhoto())) {
            url = item.getThumPhoto();
            ivPlay.setVisibility(View.GONE);
        } else {
            final String videoThum = item.getVideoThum();
            // The play icon shows after 500 ms only if the holder's tag still equals this video's
            // thumbnail URL; the tag is set to the loaded URL at the end of this method, so a
            // holder that was rebound to other media in the meantime is left alone.
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoThum != null && videoThum.equals(helper.getRecyclerViewHolder().itemView.getTag())) {
                        ivPlay.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
            url = videoThum;
        }
        // random item height, remembered per media URL
        Integer height = heightCache.get(item.isPhoto() ? item.getPhoto() : item.getVideo());
        // A missing or zero cached height is replaced by a random value from 120 dp up to 270 dp,
        // converted to pixels and stored under the photo URL or video URL.
        if (height == null || height == 0) {
            height = DensityUtil.dp2px(context, (float) (Math.random() * 150 + 120));
            heightCache.put(item.isPhoto() ? item.getPhoto() : item.getVideo(), height);
        }
        View itemView = helper.getRecyclerViewHolder().itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
        // The tag holds the last URL loaded into this holder, so binding the same media again
        // skips the image load.
        if (url.equals(itemView.getTag())) return;
        ImageLoader.load(context, url, ivPic, R.drawable.nopic_round);
        itemView.setTag(url);
    }

    /**
     * Sets the selection mode and refreshes each position from fromIndex to toIndex, both
     * included; 2 to 4 refreshes three cells.
     */
    public void updateSelectRange(boolean selectMode, int fromIndex, int toIndex) {
        this.selectMode = selectMode;
        for (int i = fromIndex; i <= toIndex; i++) {
            notifyItemChanged(i);
        }
    }

}
