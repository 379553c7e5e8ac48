/*
 * Binds UserVideo items into the goddess video card layout, on top of BaseFooterAdapter. For each
 * card it shows a rounded thumbnail, gift and play counts with 12dp icons, a description or
 * placeholder, and the uploader's name and avatar. The mode chosen at construction stretches the
 * card to full width and can switch to the ranking text colours. useSuperCount decides whether
 * BaseFooterAdapter's own item count and view types apply. Taps on the R.id.ll child are
 * registered as item child clicks.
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

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

// 女神视频2
public class GoddessVideoAdapter2 extends BaseFooterAdapter<UserVideo> {
    /**
     * MODE_COVER and MODE_RANK both stretch the card to full width; only MODE_RANK also recolours
     * the text. The default mode 0 does neither.
     */
    public static final int MODE_COVER = 1;
    public static final int MODE_RANK = 2;
    private int mode;
    /**
     * false by default through the shorter constructors.
     */
    private boolean useSuperCount;
    private Context context;

    public GoddessVideoAdapter2(RecyclerView recyclerView) {
        this(recyclerView, 0);
    }

    public GoddessVideoAdapter2(RecyclerView recyclerView, int mode) {
        this(recyclerView, mode, false);
    }

    public GoddessVideoAdapter2(RecyclerView recyclerView, int mode, boolean useSuperCount) {
        super(recyclerView, com.telvinia.yeba.R.layout.item_goddess_recom_video);
        context = recyclerView.getContext();
        this.mode = mode;
        this.useSuperCount = useSuperCount;
    }

    @Override
    public int getItemCount() {
        // When false, the count is just the data size, so BaseFooterAdapter's count is not used.
        return useSuperCount ? super.getItemCount() : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When false, every position reports view type 0, so every row uses the item layout.
        return useSuperCount ? super.getItemViewType(position) : 0;
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, final UserVideo item) {
        // Width is set on every bind, so recycled holders keep the full-width layout in these
        // modes.
        if (mode == MODE_COVER || mode == MODE_RANK) {
            RelativeLayout rl = helper.getView(R.id.rl_root);
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params.width=ViewGroup.LayoutParams.MATCH_PARENT;
            rl.setLayoutParams(params);
        }
        String thumbPath = item.getCover();
        // A missing or empty cover falls back to the video URL with a fixed suffix appended.
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = item.getVideo() + "?vframe/jpg/offset/1/";
        }
        ImageLoader.loadRounded(context, thumbPath, helper.getImageView(com.telvinia.yeba.R.id.iv_screenshot),
                com.telvinia.yeba.R.drawable.nopic_round, DensityUtil.dp2px(context, 7.0F));

        TextView tvGift = helper.getTextView(com.telvinia.yeba.R.id.tv_gift);
        TextView tvPlay = helper.getTextView(com.telvinia.yeba.R.id.tv_play);
        // Concatenating "" turns the numeric counts into text, so setText treats them as strings,
        // not resource ids.
        tvGift.setText(item.getGift_count() + "");
        tvPlay.setText(item.getPlay_count() + "");
        setDrawableStart(tvGift, R.drawable.ic_goddess_gift_small);
        setDrawableStart(tvPlay, com.telvinia.yeba.R.drawable.ic_goddess_play);

        TextView tvContent = helper.getTextView(com.telvinia.yeba.R.id.tv_content);
        tvContent.setText(TextUtils.isEmpty(item.getDescription()) ? context.getString(com.telvinia.yeba.R.string
                .no_introduction) : item.getDescription());
        User user = item.getUser();
        // With no user, the name and avatar are not set in this bind.
        if (user != null) {
            TextView tvName = helper.getTextView(com.telvinia.yeba.R.id.tv_name);
            tvName.setText(user.getNickname());
            ImageLoader.loadCircle(context, user.getAvatar(), helper.getImageView(com.telvinia.yeba.R.id.iv_avatar),
                    com.telvinia.yeba.R.drawable.nopic_circle);
            // The ranking colours apply only when a user is present, since tvName exists only in
            // this branch.
            if (mode == MODE_RANK) {
                // 榜单
                tvName.setTextColor(context.getResources().getColor(R.color
                        .text_black_goddess));
                tvContent.setTextColor(context.getResources().getColor(R.color
                        .text_gray_goddess));
            }
        }
    }

    private void setDrawableStart(TextView tv, @DrawableRes int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws the drawable at the bounds it already has, so they are set
        // first: a 12dp square, about 36 px at density 3.
        drawable.setBounds(0, 0, DensityUtil.dp2px(context, 12.0F), DensityUtil.dp2px(context, 12.0F));
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper holder) {
        // Registers R.id.ll for item child clicks, so a tap on it reaches the adapter's child
        // click listener.
        holder.setItemChildClickListener(com.telvinia.yeba.R.id.ll);
    }

}
