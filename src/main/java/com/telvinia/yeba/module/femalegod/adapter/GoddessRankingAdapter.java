/*
 * Renders a ranking list of Goddess entries. Adapter position 0 gets its own first-place layout
 * through view type 103, later rows use item_g_ranking_other, and view type 101 is the load-more
 * footer. createHolder builds each holder and wires the adapter's click listeners onto non-footer
 * rows. convertItem then colours the name, score and avatar ring by ranking, swaps badge and wing
 * images for ranks 2 and 3, and starts two looping wing animations for rank 1.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.adapter.LoadMoreHolder;
import com.obdanex.yebabase.bean.gsonbean.Goddess;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

public class GoddessRankingAdapter extends BaseFooterAdapter<Goddess> {

    private Context context;

    public GoddessRankingAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_g_ranking_other);
        this.context = recyclerView.getContext();
    }

    /**
     * Position 0 always returns 103, whatever its ranking value. Other positions defer to the base
     * class, and createHolder treats 101 from it as the footer and anything else as a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        // 第一条使用不同样式
        return position == 0 ? 103 : super.getItemViewType(position);
    }

    @Override
    public cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder holder;
        // The footer inflates item_loading_more unless getLoadMoreLayoutId returns a non-zero
        // layout, and it gets none of the item listeners.
        if (viewType == 101) {
            // 加载更多
            holder = new LoadMoreHolder(recyclerView,
                    LayoutInflater.from(parent.getContext())
                    .inflate(getLoadMoreLayoutId() == 0 ? R.layout.item_loading_more : getLoadMoreLayoutId(), parent, false), null);
        } else {
            if (viewType == 103) {
                holder = new cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder(recyclerView,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_g_ranking_first, parent, false), onRVItemClickListener,
                        onRVItemLongClickListener);
            } else {
                holder = new cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder(recyclerView, LayoutInflater.from(context).inflate(itemLayoutId, parent, false), onRVItemClickListener, onRVItemLongClickListener);
            }
            // Non-footer holders take the adapter's listener fields at creation, then
            // setupItemHolder marks the avatar as clickable.
            holder.getViewHolderHelper().setOnItemChildClickListener(onItemChildClickListener);
            holder.getViewHolderHelper().setOnItemChildLongClickListener(onItemChildLongClickListener);
            holder.getViewHolderHelper().setOnItemChildCheckedChangeListener(onItemChildCheckedChangeListener);
            setupItemHolder(holder.getViewHolderHelper());
        }
        return holder;
    }

    @Override
    protected void convertItem(BGAViewHolderHelper holder, int position, Goddess item) {

        TextView tvName = holder.getTextView(R.id.tv_name);
        TextView tvRank = holder.getTextView(R.id.tv_rank);
        TextView tvAccumulate = holder.getTextView(R.id.tv_accumulate);
        ImageView ivAvatar = holder.getImageView(R.id.iv_avatar);
        ImageView ivWing = holder.getImageView(R.id.iv_wing);

        int ranking = item.getRanking();
        int color;
        // Rank decides the colour: 1 is red, 2 orange, 3 green and anything else purple. For
        // example, ranking 7 gets purple text, the purple oval badge showing "7", and an invisible
        // wing that still keeps its space.
        if (ranking == 1) {
            color = context.getResources().getColor(R.color.goddess_red);
            // 开启动画
            ImageView ivWingLeft = holder.getImageView(R.id.iv_wing_left);
            ImageView ivWingRight = holder.getImageView(R.id.iv_wing_right);
            startWingAnimation(ivWingLeft, 1);
            startWingAnimation(ivWingRight, 2);
        } else if (ranking == 2 ){
            color = context.getResources().getColor(R.color.goddess_orange);
            tvRank.setBackgroundResource(R.drawable.ic_g_rank_secondry);
            // Clearing the wing background to 0 matters because rows are recycled, and a rank-3
            // row may have left its wing drawable set.
            ivWing.setBackgroundResource(0);
            // Ranks 2 and 3 show only the badge drawable. The text is cleared so a number left by
            // a recycled row does not remain.
            tvRank.setText("");
            ivWing.setVisibility(View.VISIBLE);
        } else if (ranking == 3) {
            color = context.getResources().getColor(R.color.goddess_green);
            tvRank.setBackgroundResource(R.drawable.ic_g_rank_third);
            ivWing.setBackgroundResource(R.drawable.ic_g_third);
            tvRank.setText("");
            ivWing.setVisibility(View.VISIBLE);
        } else {
            color = context.getResources().getColor(R.color.goddess_purple);
            tvRank.setBackgroundResource(R.drawable.oval_g_purple);
            tvRank.setText(ranking + "");
            ivWing.setVisibility(View.INVISIBLE);
        }

        User user = item.getUser();
        tvName.setText(user.getNickname());
        tvName.setTextColor(color);
        tvAccumulate.setTextColor(color);
        tvAccumulate.setText(context.getString(R.string.fill_integral_value, item.getTotal_integration()));

        // The avatar gets a 2dp ring in the same colour as the name for ranks 1 to 3. Other ranks
        // pass colour 0.
        ImageLoader.loadCircle(
                context,
                user.getAvatar(),
                ivAvatar,
                R.drawable.nopic_circle,
                DensityUtil.dp2px(context, 2),
                ranking == 1 || ranking == 2 || ranking == 3 ? color : 0);
    }

    /**
     * Direction 1 swings from 15 to 0 to 14.8 degrees with the pivot 70dp from the left edge. Any
     * other value mirrors the angles with the pivot on the left edge. Each cycle lasts 7000 ms and
     * repeats forever, restarting at the first angle.
     */
    private void startWingAnimation(ImageView target, int direction) {
        ObjectAnimator animator;
        if (direction == 1) {
            animator = ObjectAnimator.ofFloat(target, "rotation", 15, 0, 14.8f);
            target.setPivotX(DensityUtil.dp2px(context, 70));
        } else {
            animator = ObjectAnimator.ofFloat(target, "rotation", -15, 0, -14.8f);
            target.setPivotX(0);
        }
        target.setPivotY(target.getHeight() / 2);
        animator.setDuration(7000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper holder) {
        holder.setItemChildClickListener(R.id.iv_avatar);
    }
}
