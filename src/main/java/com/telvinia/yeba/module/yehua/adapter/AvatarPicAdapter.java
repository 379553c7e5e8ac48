/*
 * Shows a row of user avatars in a RecyclerView. Each avatar is loaded from the user's thumbnail
 * into a square view 28dp on each side. addEmptyItem puts the current user at the front of the
 * list.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;

public class AvatarPicAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<NewResponse<User>> {
	
	private Activity activity;
	private int avatarSize;
	
	public AvatarPicAdapter(RecyclerView recyclerView, Activity activity) {
		super(recyclerView, R.layout.item_pic);
		this.activity = activity;
		// Converted from dp to pixels once, so every bound avatar shares the same width and
		// height.
		avatarSize = DensityUtil.dp2px(activity, 28);
	}
	
	@Override
	protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper h, int position, NewResponse<User> item) {
		User data = item.getData();
		ImageView view = h.getImageView(R.id.iv_pic);
		
		ImageLoader.load(activity, data.getThumAvatar(), view, R.drawable.nopic_circle);
		// The layout params are replaced on every bind, which forces the square size whatever
		// item_pic declares.
		view.setLayoutParams(new RecyclerView.LayoutParams(avatarSize, avatarSize));
		
	}
	
	public void addEmptyItem() {
		NewResponse<User> response = new NewResponse<>();
		// Wraps AppGlobals.currentUser in a fresh response so it binds like any fetched item.
		response.setData(AppGlobals.currentUser);
		addFirstItem(response);
	}
}
