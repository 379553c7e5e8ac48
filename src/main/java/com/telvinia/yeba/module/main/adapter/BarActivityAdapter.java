/*
 * Lists bar activities under one header row that can show a goddess entry image. The base adapter
 * sends header rows to convertHeader and normal rows to convertItem. Both cast the item to
 * BarActivity, so every element given to this adapter, header included, must be a BarActivity. The
 * BarGoddess passed to the constructor alone decides the header image and stays fixed for the
 * adapter's life.
 */
package com.telvinia.yeba.module.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseHeaderFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.BarActivity;
import com.obdanex.yebabase.bean.gsonbean.BarGoddess;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.util.DateUtils2;

import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 活动的Adapter
 */

public class BarActivityAdapter extends BaseHeaderFooterAdapter {

    private Activity activity;
    private BarGoddess goddess;

    public BarActivityAdapter(RecyclerView recyclerView, int layoutResId,
                              int layoutResHeadId, Activity activity,
                              BarGoddess goddess) {
        super(recyclerView, layoutResId, layoutResHeadId);
        this.activity = activity;
        this.goddess = goddess;
    }

    @Override
    protected void convertHeader(BGAViewHolderHelper helper, int position, Object item) {
        convertGoddess(helper, position, (BarActivity) item);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Object item) {
        convertActivity(helper, position, (BarActivity) item);
    }

    protected void convertActivity(BGAViewHolderHelper helper, int position, BarActivity item) {
        ImageView imageView = helper.getImageView(R.id.iv_activity);
        // 0 is View.VISIBLE, so the bar name is shown on every activity row.
        helper.setVisibility(R.id.tv_barname, 0);

        ImageLoader.load(activity, item.getThumbnail(), imageView, R.drawable.nopic_round);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_barname, item.getBar_name());
        // begin_at is reduced to its date part by DateUtils2.toDateOnly before display.
        helper.setText(R.id.tv_data, DateUtils2.toDateOnly(item.getBegin_at()));
    }

    protected void convertGoddess(BGAViewHolderHelper helper, int position, BarActivity item) {
        ImageView iv_goddess = helper.getImageView(R.id.iv_goddess);
        // The image is shown only when a goddess exists, its status equals 2 and the config switch
        // is on; all three must hold.
        if (goddess != null && goddess.getStatus() == 2 && ConfigUtils.isGoddessEnabled()) {
            List<String> logos = goddess.getActivity_logos();
            // A null or empty logo list falls back to the bundled entry background. Otherwise only
            // the first logo is loaded, with that same drawable as the fallback.
            if (logos == null || logos.size() == 0) {
                ImageLoader.load(activity, R.drawable.bg_goddess_enter, iv_goddess);
            } else {
                ImageLoader.load(activity, logos.get(0), iv_goddess, R.drawable.bg_goddess_enter);
            }
        } else {
            // Setting the height to 0 collapses the image, so the header takes no space instead of
            // leaving an empty box.
            ViewGroup.LayoutParams lp = iv_goddess.getLayoutParams();
            lp.height = 0;
            iv_goddess.setLayoutParams(lp);
        }
    }
}
