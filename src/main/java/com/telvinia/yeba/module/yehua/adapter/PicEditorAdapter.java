/*
 * Binds image paths or URLs to a list-style adapter view, giving each image a fixed 80dp height.
 * Child clicks are registered on the iv_video_delete control so the owner can react to removal of
 * an item.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

public class PicEditorAdapter extends cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter<String> {
	private Activity activity;
	private final int imageHeight;
	
	
	public PicEditorAdapter(Activity activity) {
		super(activity, R.layout.item_pic_editor);
		this.activity = activity;
		// Computed once from 80dp, so every row gets the same pixel height.
		imageHeight = DensityUtil.dp2px(activity, 80);
	}
	
	@Override
	protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper h, int position, String item) {
		ImageView iv_pic = h.getImageView(R.id.iv_pic);
		// Only the height is overridden on the existing layout params; the width stays as the
		// layout defines it.
		iv_pic.getLayoutParams().height = imageHeight;
		ImageLoader.load(activity, item, iv_pic);
	}
	
	@Override
	protected void setItemChildListener(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper h) {
		// iv_video_delete is the only child that reports clicks through the base adapter's
		// child-click listener.
		h.setItemChildClickListener(R.id.iv_video_delete);
	}
}
