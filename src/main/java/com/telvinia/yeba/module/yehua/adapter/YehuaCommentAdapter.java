/*
 * Binds comment rows with avatar, name, relative time, smiley text and gender state. The row at
 * position 0 also shows a header with the total comment count. The adapter keeps that header's
 * count view so that updateCommentCount can refresh the number after the list changes without
 * rebinding any row.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.YehuaComment;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.StringUtils;

public class YehuaCommentAdapter extends BaseFooterAdapter<NewResponse<YehuaComment>> {

    private BaseActivity context;
    /**
     * Count view of the holder that last bound position 0; it stays null until that row is bound,
     * so updateCommentCount should only be called after that.
     */
    private TextView commentCountView;

    public YehuaCommentAdapter(RecyclerView recyclerView, BaseActivity context) {
        super(recyclerView, R.layout.item_yehua_comment);
        this.context = context;
    }

    @Override
    protected void convertItem(BGAViewHolderHelper holder, int position, NewResponse<YehuaComment> item) {
        YehuaComment comment = item.getData();
        bindComment(holder, comment);
        LinearLayout viewCommentTitle = (LinearLayout) holder.getView(R.id.ll_head);
        if (position == 0) {
            viewCommentTitle.setVisibility(View.VISIBLE);
            commentCountView = (TextView) holder.getView(R.id.tv_comment_count);
            // The count is the size of the whole data list; for example, 12 comments format
            // fill_comment with 12.
            commentCountView.setText(StringUtils.getFormattedString(R.string.fill_comment, getData().size()));
        } else {
            // Holders are recycled, so a holder reused from row 0 would keep showing the header
            // unless it is hidden here.
            viewCommentTitle.setVisibility(View.GONE);
        }
    }

    private void bindComment(BGAViewHolderHelper holder, YehuaComment comment) {
        ImageLoader.loadCircle(context, comment.getUser().getThumAvatar(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_name, comment.getUser().getNickname());
        holder.setText(R.id.tv_date, DateUtils2.timeAgoFromString(comment.getCreated_at()));
        // EaseSmileUtils turns smiley codes in the content into spans, which is why the text is
        // set with the SPANNABLE buffer type.
        holder.getTextView(R.id.tv_comment).setText(EaseSmileUtils.getSmiledText(context, comment.getContent()), TextView.BufferType.SPANNABLE);
        // The gender boolean is carried as the view's selected state rather than as text.
        holder.getTextView(R.id.tv_sex).setSelected(comment.getUser().getBooleanGender());
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper holder) {
        // Avatar taps are routed to the adapter's item-child click listener.
        holder.setItemChildClickListener(R.id.iv_avatar);
    }

    public void updateCommentCount(){
        commentCountView.setText(StringUtils.getFormattedString(R.string.fill_comment, getData().size()));
    }
}
