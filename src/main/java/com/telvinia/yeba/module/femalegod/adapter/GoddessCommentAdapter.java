/*
 * Binds each GoddessComment to an item_g_comment row: the author's circular avatar and nickname, a
 * contribution label, either the comment text or a gift line with its image, and a relative
 * creation time. Only the avatar is registered as a clickable child, so taps on it reach the
 * item-child listener set on the adapter.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.GoddessComment;
import com.obdanex.yebabase.bean.gsonbean.GoddessGift;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DateUtils2;

public class GoddessCommentAdapter extends BaseFooterAdapter<GoddessComment> {

    private Context context;

    public GoddessCommentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_g_comment);
        this.context = recyclerView.getContext();
    }

    @Override
    protected void convertItem(BGAViewHolderHelper holder, int position, GoddessComment item) {
        User user = item.getUser();
        ImageLoader.loadCircle(context, user.getAvatar(), holder.getImageView(R.id.iv_avatar), R.drawable.nopic_circle);

        // 贡献值
        GoddessComment.Contribute contribute = item.getContribute();
        TextView tvAccumulate = holder.getTextView(R.id.tv_accumulate);
        // The label hides when there is no contribute data or its total is 0. VISIBLE is set
        // explicitly in the other branch because a recycled row may arrive hidden.
        if (contribute == null || contribute.getTotal_integration() == 0) {
            tvAccumulate.setVisibility(View.GONE);
        } else {
            tvAccumulate.setVisibility(View.VISIBLE);
            tvAccumulate.setText(context.getString(R.string.fill_integral, contribute.getTotal_integration()));
        }

        // 用户名昵称
        holder.getTextView(R.id.tv_name).setText(user.getNickname());

        // 评论和礼物
        GoddessGift gift = item.getGoddessGift();
        ImageView ivGift = holder.getImageView(R.id.iv_gift);
        TextView tvComment = holder.getTextView(R.id.tv_comment);
        // A gift replaces the comment text with a line formatted from the gift's name and count,
        // and the gift icon is shown. Without a gift, the plain content is shown and the icon is
        // hidden.
        if (gift == null) {
            tvComment.setText(item.getContent());
            ivGift.setVisibility(View.GONE);
        } else {
            tvComment.setText(context.getString(R.string.fill_give_gift, gift.getName(), gift.getCount()));
            ivGift.setVisibility(View.VISIBLE);
            ImageLoader.load(context, gift.getImage(), ivGift);
        }

        // 时间
        holder.getTextView(R.id.tv_time).setText(DateUtils2.timeAgoFromString(item.getCreated_at()));
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper holder) {
        // 头像可点击
        holder.setItemChildClickListener(R.id.iv_avatar);
    }
}
