/*
 * Binds feed posts, each paired with a like result, into cards. A card shows the author, time,
 * text with emoji, an optional address with distance, comment and like counts, and one of an image
 * grid, a video cover or no media. Taps on the like area, avatar, address and distance are
 * forwarded as child clicks. Tapping an image opens a photo viewer or the detail screen, and
 * tapping the video opens the player. A post with a null id is treated as pending publication: it
 * shows a publishing label, and insertFirst replaces it in place rather than adding a second copy
 * at the head.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.customView.NineGridlayout;
import com.telvinia.yeba.customView.PhotoGridAdapter;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaDetailActivity;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;

public class YehuaListAdapter extends BaseFooterAdapter<MetaData<Yehua, OneResultResponse>> {
	public static final String ACTION_LIKE = "action_like";
	
	private BaseActivity activity;
	
	public YehuaListAdapter(RecyclerView recyclerView, BaseActivity activity) {
		super(recyclerView, R.layout.item_yehua);
		this.activity = activity;
	}
	
	@Override
	protected void setupItemHolder(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper holder) {
		// These four children report clicks through the base adapter's child-click listener, which
		// tells the owner which view was tapped.
		holder.setItemChildClickListener(R.id.ll_like);
		holder.setItemChildClickListener(R.id.iv_avatar);
		holder.setItemChildClickListener(R.id.tv_address);
		holder.setItemChildClickListener(R.id.tv_distance);
	}
	
	@Override
	protected void convertItem(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper h, int position, final MetaData<Yehua, OneResultResponse> item) {
		final Yehua yehua = item.getData();
		// The meta's boolean result is whether the post is liked. It picks the heart icon and is
		// passed on to the detail screen.
		final boolean like = item.getMeta().isResult();
		final User user = yehua.getUser();
		final TextView tv_age = h.getTextView(R.id.tv_age);
		//头像信息
		if (yehua.isAnonymous()) {//匿名
			//拿到id设置头像
			ImageLoader.load(activity, R.drawable.ic_annoyons_head, h.getImageView(R.id.iv_avatar));
			//name
			h.setText(R.id.tv_name, (CharSequence) StringUtils.getString(R.string.user_anonymity));
			//age
			tv_age.setVisibility(View.GONE);
		} else {
			//拿到id设置头像
			ImageLoader.load(activity, yehua.getUser().getThumAvatar(), h.getImageView(R.id
					.iv_avatar), R.drawable.nopic_circle);
			// Anonymous posts show a fixed avatar and name and hide the age field. Other posts
			// show the author's own thumbnail, nickname and age.
			h.setText(R.id.tv_name, (CharSequence) yehua.getUser().getNickname());
			//age
			tv_age.setVisibility(View.VISIBLE);
			tv_age.setText(DateUtils2.getAgeYears(user.getBirthday()));
			// The age label's selected state carries the user's gender flag, so selector drawables
			// or colors can tell the two apart.
			tv_age.setSelected(user.getBooleanGender());
		}
		
		// A null id marks a post not yet saved on the server. Such a post shows the publishing
		// label instead of a relative time.
		h.setText(R.id.tv_date, yehua.getId() == null ? StringUtils.getString(R.string.publicing_elli)
				: DateUtils2.timeAgoFromString(yehua.getCreated_at()));
		h.getTextView(R.id.tv_content).setText(EaseSmileUtils.getSmiledText(activity, yehua.getContent()),
				TextView.BufferType.SPANNABLE);
		//地址信息
		final TextView tv_address = h.getTextView(R.id.tv_address);
		final TextView tv_distance = h.getTextView(R.id.tv_distance);
		// Address and distance are enabled only when the post has a bar id that is neither null
		// nor "0". A post can therefore show an address while these views stay disabled.
		tv_address.setEnabled(yehua.getBar_id() != null && !"0".equals(yehua.getBar_id()));
		tv_distance.setEnabled(yehua.getBar_id() != null && !"0".equals(yehua.getBar_id()));
		if (TextUtils.isEmpty(yehua.getAddress())) {//不设置地址
			tv_address.setVisibility(View.GONE);
			tv_distance.setVisibility(View.GONE);
		} else {//设置地址
			tv_address.setVisibility(View.VISIBLE);
			tv_distance.setVisibility(View.VISIBLE);
			tv_address.setText(yehua.getAddress());
			// The distance is computed from the post's latitude and longitude by
			// DoubleResult.calucateDisatance, then formatted for display.
			tv_distance.setText(StringUtils.formatDistance(DoubleResult.calucateDisatance(yehua
					.getLat(), yehua.getLng())));
			// Adds the location pin to the left of the address text.
			setLeftIcon(tv_address, R.drawable.ic_location);
		}
		
		//计数信息设置
		h.getTextView(R.id.tv_comment).setSelected(yehua.getComment_count() > 0);
		// The comment counter's selected state, set just above, highlights it only when the count
		// is above zero. The number itself is always shown, including 0.
		h.setText(R.id.tv_comment, (CharSequence) ("" + yehua.getComment_count()));
		
		ImageView iv_like = h.getImageView(R.id.iv_like);
		// The heart icon comes from the like flag, while the number shown is the post's like
		// count.
		iv_like.setImageResource(like ? R.drawable.ic_like_select : R.drawable.ic_like_normal);
		h.setText(R.id.tv_like, (CharSequence) ("" + yehua.getLike_count()));
		
		//多图片处理
		final View rl_cover = h.getView(R.id.rl_cover);
		NineGridlayout nineGridLayout = (NineGridlayout) h.getView(R.id.nineGridLayout);
		View rl_video = h.getView(R.id.rl_video);
		//1加载图片
		if (yehua.getImages() == null || yehua.getImages().size() == 0) {
			// Video is considered only when the post has no images. A post with images always
			// shows the grid.
			if (!TextUtils.isEmpty(yehua.getVideo())) {//视频
				setupVideo(h, yehua, rl_cover, nineGridLayout, rl_video);
			} else {//不加载照片cover
				// With no images and no video, the whole media area is hidden.
				rl_cover.setVisibility(View.GONE);
			}
		} else {//有图片
			setupImages(yehua, like, nineGridLayout, rl_cover, rl_video);
		}
		
	}
	
	@Override
	public void insertFirst(MetaData<Yehua, OneResultResponse> item) {
		//本地塞入的
		MetaData<Yehua, OneResultResponse> metaData = getItemCount() > 0 ? data.get(0) : null;
		// When the head item has a null id, it is the locally added pending post, and the incoming
		// item overwrites it at index 0 through setAt. An empty list, or a head item that has an
		// id, falls through to a normal insert.
		if (metaData != null && metaData.getData().getId() == null) {
			setAt(0, item);
			LogUtils.log("change");
		} else {
			super.insertFirst(item);
		}
		
	}
	
	private void setupVideo(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper h, final Yehua yehua, View rl_cover, NineGridlayout
			nineGridLayout, View rl_video) {
		// Each visibility is set explicitly because the holder may previously have shown an image
		// post.
		nineGridLayout.setVisibility(View.GONE);
		rl_video.setVisibility(View.VISIBLE);
		rl_cover.setVisibility(View.VISIBLE);
		// The click listener is replaced on every bind so a reused holder opens this post's video,
		// not an earlier one.
		rl_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoPlayerActivity.start(activity, yehua.getVideo());
			}
		});
		ImageLoader.load(activity, yehua.getVideoThum(), h.getImageView(R.id.iv_video));
	}
	
	private void setupImages(final Yehua yehua, final boolean like, NineGridlayout nineGridLayout,
	                         final View rl_cover, View rl_video) {
		
		rl_cover.setVisibility(View.VISIBLE);
		rl_video.setVisibility(View.GONE);
		
		nineGridLayout.setVisibility(View.VISIBLE);
		// A new PhotoGridAdapter is built on each bind from this post's image list.
		nineGridLayout.setAdapter(new PhotoGridAdapter(activity, yehua.getImages(), true));
		nineGridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				
				// Tapping the third cell of a saved post that has more than three images opens the
				// detail screen. For example, with 5 images a tap at position 2 opens details,
				// while with 3 images it opens the viewer. Posts with a null id always open the
				// viewer.
				if (position == 2 && yehua.getId() != null && yehua.getImages().size() > 3) {//子项
					// .九宫格的最后一个，跳转到详情
					YehuaDetailActivity.launch(activity, yehua, like);
				} else {
					// Each image string is wrapped in a NewPhoto in the same order, so the tapped
					// position still points at the tapped image in the viewer.
					ArrayList<NewPhoto> list = new ArrayList<NewPhoto>();
					for (String s : yehua.getImages()) {
						NewPhoto e = new NewPhoto();
						e.setPhoto(s);
						list.add(e);
					}
					PhotoViewActivity.start(activity, list, position, view, yehua.getUser_id());
				}
			}
		});
	}
	
	private void setLeftIcon(TextView textView, @DrawableRes int res) {
		Drawable drawable = activity.getResources().getDrawable(res);
		// setCompoundDrawables does not size the drawable itself, so bounds of 9dp by 12dp are set
		// first.
		drawable.setBounds(0, 0, DensityUtil.dp2px(activity, 9), DensityUtil.dp2px(activity, 12));
		textView.setCompoundDrawables(drawable, null, null, null);
	}
	
}
