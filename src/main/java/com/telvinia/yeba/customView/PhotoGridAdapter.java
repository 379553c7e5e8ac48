/*
 * Supplies the cells of a grid of image thumbnails from a list of image URLs. getCount limits the
 * grid to three cells when inList is set and shows every image otherwise. getView builds a new
 * FrameLayout for each cell, with a center-cropped ImageView loaded from the URL plus the
 * thumbnail suffix. In list mode, when more than three images exist, the third cell also gets a
 * dark, see-through label that shows how many images are hidden.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;

import java.util.List;

/**
 * 九宫格里的图片(缩略图); 列表中只显示前3张, 第3张上显示剩余张数
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Cell limit in list mode; LIST_MAX_COUNT - 1 (index 2) is also the cell that carries the "+N"
     * label.
     */
    private static final int LIST_MAX_COUNT = 3;

    private final Context context;
    private final List<String> images;
    private final boolean inList;

    /**
     * @param inList 在列表中时最多显示3张
     */
    public PhotoGridAdapter(Context context, List<String> images, boolean inList) {
        this.context = context;
        this.images = images;
        this.inList = inList;
    }

    @Override
    public int getCount() {
        if (images == null) {
            return 0;
        }
        // A null list gives zero cells; with 5 images in list mode min(5, 3) = 3 cells, and
        // outside list mode all 5.
        return inList ? Math.min(images.size(), LIST_MAX_COUNT) : images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds and returns new views.
        FrameLayout layout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The thumbnail suffix is appended to the stored URL, and nopic_round is passed as the
        // placeholder.
        ImageLoader.load(context, images.get(position) + AppGlobals.imageThumbSuffix, imageView, R.drawable.nopic_round);
        // Counts the images beyond the third: 5 images give 2, shown as "+2"; with three or fewer
        // the value is zero or negative and no label is added.
        int more = images.size() - LIST_MAX_COUNT;
        // Only the cell at index 2 gets the label, and only in list mode when images are actually
        // hidden.
        if (inList && position == LIST_MAX_COUNT - 1 && more > 0) {
            TextView moreText = new TextView(context);
            moreText.setGravity(Gravity.CENTER);
            moreText.setTextColor(Color.WHITE);
            moreText.setTextSize(20);
            // A semi-transparent black fill, so the thumbnail still shows under the white count.
            moreText.setBackgroundColor(0x66000000);
            moreText.setText("+" + more);
            layout.addView(moreText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }
}
