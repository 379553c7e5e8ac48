/*
 * Binds UserVideo items into the goddess video card layout as a plain BGARecyclerViewAdapter. It
 * shows a rounded thumbnail, gift and play counts with 12dp icons, a description or placeholder,
 * and the uploader's name and avatar. MODE_COMPACT stretches the card to full width. Taps on the
 * R.id.ll child are registered as item child clicks.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

// 女神视频
public class RecommendVideoAdapter extends BGARecyclerViewAdapter<UserVideo> {
    /**
     * The only mode this adapter checks; any other value, including the default 0, keeps the
     * layout's own width.
     */
    public static final int MODE_COMPACT = 1;
    private Context context;
    private int mode;

    public RecommendVideoAdapter(RecyclerView recyclerView) {
        this(recyclerView, 0);
    }

    public RecommendVideoAdapter(RecyclerView recyclerView, int mode) {
        super(recyclerView, com.telvinia.yeba.R.layout.item_goddess_recom_video);
        context = recyclerView.getContext();
        this.mode = mode;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UserVideo item) {
        // The width is reapplied on every bind, so recycled holders keep the full-width layout.
        if (mode == MODE_COMPACT) {
            RelativeLayout rl = helper.getView(R.id.rl_root);
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params.width=ViewGroup.LayoutParams.MATCH_PARENT;
            rl.setLayoutParams(params);
        }
        String thumbPath = item.getCover();
        // With no cover, the thumbnail URL is the video URL with a fixed suffix appended.
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = item.getVideo() + "?vframe/jpg/offset/1/";
        }
        ImageLoader.loadRounded(context, thumbPath, helper.getImageView(R.id.iv_screenshot),
                com.telvinia.yeba.R.drawable.nopic_round, DensityUtil.dp2px(context, 7.0F));

        TextView tvGift = helper.getTextView(com.telvinia.yeba.R.id.tv_gift);
        TextView tvPlay = helper.getTextView(com.telvinia.yeba.R.id.tv_play);
        tvGift.setText(item.getGift_count() + "");
        tvPlay.setText(item.getPlay_count() + "");
        // Uses the regular gift icon, where GoddessVideoAdapter2 uses ic_goddess_gift_small.
        setDrawableStart(tvGift, com.telvinia.yeba.R.drawable.ic_goddess_gift);
        setDrawableStart(tvPlay, com.telvinia.yeba.R.drawable.ic_goddess_play);

        // An empty or null description shows the no_introduction string.
        helper.getTextView(com.telvinia.yeba.R.id.tv_content).setText(TextUtils.isEmpty(item
                .getDescription()) ? context.getString(com.telvinia.yeba.R.string.no_introduction) : item.getDescription());
        User user = item.getUser();
        // With no user, the name and avatar are not set in this bind.
        if (user != null) {
            helper.getTextView(com.telvinia.yeba.R.id.tv_name).setText(user.getNickname());
            ImageLoader.loadCircle(context, user.getAvatar(), helper.getImageView(com.telvinia.yeba.R.id.iv_avatar),
                    com.telvinia.yeba.R.drawable.nopic_circle);
        }
    }

    private void setDrawableStart(TextView tv, @DrawableRes int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Bounds must be set before setCompoundDrawables, which draws at the drawable's existing
        // bounds: 12dp square.
        drawable.setBounds(0, 0, DensityUtil.dp2px(context, 12.0F), DensityUtil.dp2px(context, 12.0F));
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // A tap on R.id.ll reaches the adapter's item child click listener.
        helper.setItemChildClickListener(com.telvinia.yeba.R.id.ll);
    }

}
