/*
 * Binds bar show items into staggered grid cells and gives each cell a height cached by position,
 * so a cell keeps its height when it is bound again. The height comes from the first photo's
 * height-to-width ratio, raised to at least 1 and multiplied by half the screen width. With no
 * photo or a zero dimension it is a random 140–340 dp instead. The cell is sized before the cover
 * is requested at that height, then the avatar, name, vote count and distance are filled in.
 */
package com.telvinia.yeba.module.goddess.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.BarShow;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.StringUtils;

import java.util.HashMap;

/**
 * 女神秀adapter
 */

public class GoddessAdapter extends BaseFooterAdapter<BarShow> {
    /**
     * Keyed by position string, not by item, so a position keeps its first height even after the
     * data behind it changes.
     */
    private HashMap<String, Integer> heightCache = new HashMap<>();
    private Context context;

    public GoddessAdapter(RecyclerView recyclerView, int layoutId) {
        super(recyclerView, layoutId);
        context = recyclerView.getContext();
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, BarShow item) {
        Integer height = heightCache.get("" + position);
        // A cached zero counts as missing and is worked out again.
        if (height == null || height == 0) {
            if (item.getPhotos() == null || item.getPhotos().size() == 0) {
                // Math.random is in [0,1), so this gives 140 dp up to just under 340 dp.
                height = DensityUtil.dp2px(context, (float) (200 * Math.random() + 140));
            } else {
                NewPhoto photo = item.getPhotos().get(0);
                float width = photo.getWidth();
                float height1 = photo.getHeight();
                if (width == 0 || height1 == 0) {
                    height = DensityUtil.dp2px(context, (float) (200 * Math.random() + 140));
                } else {
                    // A 1000x1500 photo gives ratio 1.5, which is 810 px on a 1080 px screen. A
                    // landscape photo is clamped to 1, which gives 540 px.
                    float ratio = height1 / width;
                    if (ratio < 1) {
                        ratio = 1;
                    }
                    height = (int) (ratio * AppGlobals.screenWidth / 2f);
                }
            }
            heightCache.put("" + position, height);
        }

        /* 设置控件高度 */
        View rootView = helper.getRecyclerViewHolder().itemView;
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The cell height is fixed here, before the image loads, so the grid layout does not
        // change when the cover arrives.
        layoutParams.height = height;
        rootView.setLayoutParams(layoutParams);

        /* 封面 */
        String url = item.getCover()+"?imageView2/1/w/"+((int) (AppGlobals.screenWidth / 2.5))+"/h/"+height;
        ImageLoader.load(context, url, helper.getImageView(R.id.iv_cover), R.drawable.nopic_round);
        ImageLoader.loadCircle(context, item.getUser().getAvatar(), helper.getImageView(R.id.iv_avatar), R.drawable.nopic_round);

        helper.getTextView(R.id.tv_name).setText(item.getUser().getNickname());
        helper.getTextView(R.id.tv_score).setText(context.getString(R.string.fill_tick, item.getVote_count()));
        BarInfo bar = item.getBar();
        TextView viewById = helper.getTextView(R.id.tv_location);
        // The distance is computed from the bar's lat/lng and formatted for display.
        viewById.setText(StringUtils.formatDistance(DoubleResult.calucateDisatance(bar.getLat(), bar.getLng())));
        setLocationIcon(viewById, R.drawable.ic_location);

    }

    private void setLocationIcon(TextView viewById, @DrawableRes int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to 8x12 dp.
        drawable.setBounds(0, 0, DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 12));
        viewById.setCompoundDrawables(drawable, null, null, null);
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, which goes with setHasStableIds(true) in the activity.
        return position;
    }
}
