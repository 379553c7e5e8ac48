/*
 * A dialog with a three-column grid of two targets, WeChat circle and WeChat friend, that shares
 * the bitmap given through setShareImage with the Umeng share API. A tap notifies the
 * OnShareStartListener, wraps the bitmap in a UMImage and reuses a ShareAction built on first use
 * for that platform, with shareCallback attached. The callback shows a loading dialog when sharing
 * starts; on success it shows a toast and finishes the host activity, which must be a
 * BaseActivity.
 */
package com.telvinia.yeba.dialog;

import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

public class WechatShareDialog extends BaseMessageDialog implements BGAOnRVItemClickListener {
	private ShareAction wechatAction, wechatCircleAction;
	private ShareTargetAdapter adapter;
	private Bitmap shareImage;
	private OnShareStartListener shareStartListener;

	@Override
	public BaseMessageDialog setMessage(String message) {
		return super.setMessage(message);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dialog_list;
	}

	@Override
	protected void initViews(View view) {
		RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
		rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		adapter = new ShareTargetAdapter(rv);
		// Item order sets the click mapping: position 0 is the circle target and position 1 the
		// friend target, matching onRVItemClick.
		List<Item> items = new ArrayList<>(3);
		items.add(new Item(R.drawable.ic_wxfriendcircle, getString(R.string.friend_circle)));
		items.add(new Item(R.drawable.ic_wxfriend, getString(R.string.wx_friend)));
		adapter.setDatas(items);

		rv.setAdapter(adapter);
		adapter.setOnRVItemClickListener(this);
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View view, int position) {
		// Without an image set, taps do nothing and the start listener is not called.
		if (shareImage != null) {
			if (shareStartListener != null) {
				shareStartListener.onShareStart();
			}
			UMImage image = new UMImage(getActivity(), shareImage);
			if (position == 0) { //微信朋友圈
				if (wechatCircleAction == null) {
					// The action is built on first use and kept, so later taps only swap in the
					// new media before sharing.
					wechatCircleAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareCallback);
				}
				wechatCircleAction.withMedia(image).share();
			} else if (position == 1) { //微信好友
				if (wechatAction == null) {
					wechatAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareCallback);
				}
				wechatAction.withMedia(image).share();
			}
		}
	}

	public WechatShareDialog setShareImage(Bitmap shareImage) {
		this.shareImage = shareImage;
		return this;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	public void setOnShareStartListener(OnShareStartListener listener) {
		shareStartListener = listener;
	}

	public interface OnShareStartListener {
		void onShareStart();
	}

	class ShareTargetAdapter extends BGARecyclerViewAdapter<Item> {
		public ShareTargetAdapter(RecyclerView recyclerView) {
			super(recyclerView, R.layout.item_tab_more);
		}

		@Override
		protected void fillData(BGAViewHolderHelper helper, int position, Item item) {
			helper.setText(R.id.tv, item.getDescription());
			helper.setImageResource(R.id.iv, item.getResId());
		}
	}

	/**
	 * Each callback casts getActivity() to BaseActivity.
	 */
	private UMShareListener shareCallback = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			((BaseActivity) getActivity()).showLoadingDialog(getString(R.string.sharing));
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showShortToast(R.string.share_succeed);
			// Success doesn't hide the loading dialog here; it finishes the whole host activity
			// instead.
			getActivity().finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			((BaseActivity) getActivity()).dismissLoadingDialog();
			ToastUtils.showShortToast(R.string.share_failed);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			((BaseActivity) getActivity()).dismissLoadingDialog();
		}
	};


}
