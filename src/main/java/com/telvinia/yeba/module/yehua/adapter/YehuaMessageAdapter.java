/*
 * Binds message notices into CellItemView rows. Each row shows the sender's avatar, nickname,
 * relative time and a thumbnail of the related media. When showContent is true the row shows the
 * message text with emoji; otherwise it shows the like_you string. The same layout therefore
 * serves both kinds of list.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.YehuaMessage;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.view.CellItemView;

public class YehuaMessageAdapter extends BaseFooterAdapter<NewResponse<YehuaMessage>> {
	private boolean showContent;
	private Context context;
	
	public YehuaMessageAdapter(RecyclerView recyclerView, boolean showContent) {
		super(recyclerView, R.layout.item_yehua_message);
		this.showContent = showContent;
		// The RecyclerView's context is kept for string lookups, emoji conversion and image
		// loading.
		this.context = recyclerView.getContext();
	}
	
	@Override
	protected void setupItemHolder(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper holder) {
	
	}
	
	@Override
	protected void convertItem(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper h, int position, NewResponse<YehuaMessage> item) {
		YehuaMessage msg = item.getData();
		CellItemView itemView = (CellItemView) h.getView(R.id.cellItemView);
		if (showContent) {
			itemView.setContentSpannable(EaseSmileUtils.getSmiledText(context,
					msg.getContent()));
		} else {
			itemView.setContent(context.getString(R.string.like_you));
		}
		// The sender is read through the message's extension entity, not from the message itself.
		User user = msg.getExtension().getEntity().getUser();
		itemView.loadAvatar(context, user.getThumAvatar())
				.setDesc(user.getNickname())
				.setDate(DateUtils2.timeAgoFromString(msg.getCreated_at()));
		// An image URL containing "mp4?" is treated as video: the video-frame suffix is appended
		// and true is passed. Any other URL gets the thumbnail suffix and false. For example, a
		// URL containing "clip.mp4?" takes the video branch.
		if (msg.getImage().contains("mp4?")) {
			itemView.setPicture(context, msg.getImage() + AppGlobals.videoFrameSuffix, true);
		} else {
			itemView.setPicture(context, msg.getImage() + AppGlobals.imageThumbSuffix, false);
		}
	}
	
}
