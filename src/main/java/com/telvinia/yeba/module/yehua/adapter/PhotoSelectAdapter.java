/*
 * Shows a grid of photos and tracks which ones are checked, blocking any new selection once the
 * caller's count reaches nine. Each toggle flips the item's check flag in mDatas and posts a
 * PhotoHolder carrying that item on the default EventBus. toggleSelectByView redraws the tapped
 * view directly, while toggleSelect asks the RecyclerView to rebind the row. The adapter does not
 * count selections itself, so callers must pass the current selected count.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.params.PhotoHolder;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PhotoSelectAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<NewPhoto> {
	private Activity activity;
	private int itemHeight;
	
	public PhotoSelectAdapter(RecyclerView recyclerView, Activity activity) {
		super(recyclerView, R.layout.item_photo);
		this.activity = activity;
		// A quarter of the screen width, used as the height of every photo cell.
		itemHeight = AppGlobals.screenWidth / 4;
	}
	
	@Override
	protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper h, int position, NewPhoto item) {
		ImageView iv_photo = h.getImageView(R.id.iv_photo);
		iv_photo.getLayoutParams().height = itemHeight;
		ImageLoader.load(activity, item.getPhoto(), iv_photo, R.drawable.nopic_round);
		ImageView iv_selected = (ImageView) h.getView(R.id.iv_selected);
		// The check mark is visible only for checked items, and its selected state mirrors the
		// same flag.
		iv_selected.setVisibility(item.isCheck() ? View.VISIBLE : View.GONE);
		iv_selected.setSelected(item.isCheck());
	}
	
	public void toggleSelectByView(int position, int size, View itemView) {
		ImageView iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
		boolean sel = mDatas.get(position).isCheck();
		// Only selecting is blocked at the limit. With size 9 and an unchecked item, a toast
		// appears and nothing changes. A checked item can always be unchecked.
		if (!sel && size >= 9) {
			ToastUtils.showShortToast(R.string.picture_max_9);
		} else {
			updateCheckView(position, iv_selected, sel);
		}
		
	}
	
	public void toggleSelect(int position, int size) {
		boolean sel = mDatas.get(position).isCheck();
		if (!sel && size >= 9) {
			ToastUtils.showShortToast(R.string.picture_max_9);
		} else {
			updateCheckState(position, sel);
		}
		
	}
	
	public void toggleSelectByPath(String path) {
		int size = mDatas.size();
		for (int i = 0; i < size; i++) {
			if (path.equals(mDatas.get(i).getPhoto())) {
				// Passing 1 as the count means the nine-photo limit never blocks this path. Only
				// the first entry whose photo equals the path is toggled, and nothing happens if
				// none matches.
				toggleSelect(i, 1);
				break;
			}
		}
		
	}
	
	private void updateCheckView(int position, ImageView iv_selected, boolean sel) {
		boolean selected = !sel;
		mDatas.get(position).setCheck(selected);
		iv_selected.setSelected(selected);
		iv_selected.setVisibility(selected ? View.VISIBLE : View.GONE);
		// Posted after the flag is flipped, so receivers read the new check state from the item.
		EventBus.getDefault().post(new PhotoHolder(mDatas.get(position)));
	}
	
	private void updateCheckState(int position, boolean sel) {
		boolean selected = !sel;
		mDatas.get(position).setCheck(selected);
		EventBus.getDefault().post(new PhotoHolder(mDatas.get(position)));
		// Rebinding the row makes fillData redraw the check mark from the updated flag.
		notifyItemChanged(position);
	}
}
