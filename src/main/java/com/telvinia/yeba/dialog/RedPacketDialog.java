/*
 * A full-screen dialog that tries to claim a chatroom red packet each time it starts, then lists
 * who has claimed it. One of the two setMessage overloads must supply the message before showing;
 * onCreateView takes the sender and the RedPacket from it. onStart calls the accept API, and both
 * success and onError go on to loadRedPackets, which fetches the acceptance list, marks the
 * largest and smallest amounts and fills the adapter. Every Rx subscription is collected in one
 * CompositeSubscription that onDestroy unsubscribes. Tapping a claimer's avatar opens their
 * profile, and long-pressing a row or an avatar passes that user to the OnUserClickListener.
 */
package com.telvinia.yeba.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.google.gson.Gson;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessageExt;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.RedPacket;
import com.obdanex.yebabase.bean.gsonbean.RedPacketGetMessage;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.view.BackTouchListener;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.decoration.DividerDecoration;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import java.util.List;

public class RedPacketDialog extends DialogFragment implements BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, BGAOnRVItemLongClickListener {

	private RedPacket redPacket;
	private ImageView avatarView, statusView, backButton;
	private RelativeLayout rootLayout;
	private TextView messageView, nicknameView, sayView;
	private LoadRecyclerView recyclerView;
	private RedPacketRecordAdapter adapter;
	private EmptyView emptyView;
	private String avatarUrl, nickname, userId;//红包发送信息
	private OnUserClickListener userClickListener;
	private rx.subscriptions.CompositeSubscription subscriptions;
	private HXChatroomMessage message;
	/**
	 * These are positions in the adapter data of the largest and smallest amount; each load
	 * recomputes them and fillData reads them to label rows.
	 */
	private int bestIndex = 0;
	private int worstIndex = 0;

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		window.getAttributes().windowAnimations = R.style.redpacket_dialog_animation;
		WindowManager.LayoutParams wl = window.getAttributes();
		// The window takes the cached screen size instead of wrapping its content.
		wl.width = AppGlobals.screenWidth;
		wl.height = AppGlobals.screenHeight;
		window.setAttributes(wl);
		// The claim request is sent on every onStart, so returning to a stopped dialog sends a new
		// accept call.
		ErrorSubscriber subscriber = new ErrorSubscriber() {
			@Override
			public void onNext(Object o) {
				RedPacketGetMessage redPacketGetMessage = (RedPacketGetMessage) o;
				onRedPacketGet(redPacketGetMessage);
			}
			public void onRedPacketGet(RedPacketGetMessage response) {
				//领取成功
				message.getExt().getRedpacket().setAcceptable(true);
				// This app-wide counter goes up once for each successful claim.
				AppGlobals.giftCount++;
				statusView.setImageResource(R.drawable.ic_chatroom_dialog_get);
				loadRedPackets();
			}
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				loadRedPackets();
			}
			@Override
			public void handleApiError(APIError error) {
				// Each of these three API codes only sets a status image and does not load the
				// list; any other code falls back to the base handling.
				if (error.getCode() == 20605) {
					statusView.setImageResource(R.drawable.ic_chatroom_dialog_get);
				} else if (error.getCode() == 20604) {
					statusView.setImageResource(R.drawable.ic_chatroom_dialog_null);
				} else if (error.getCode() == 20603) {
					statusView.setImageResource(R.drawable.ic_chatroom_dialog_time_out);
				} else {
					super.handleApiError(error);
				}
			}
		};
		// The subscription is registered so that onDestroy can cancel it if the dialog goes away
		// before the response arrives.
		ApiClient.getInstance().acceptRedPacket(redPacket.getId()).subscribe(subscriber);
		addSubscription(subscriber);
	}

	private void loadRedPackets() {
		ErrorSubscriber subscriber = new ErrorSubscriber(recyclerView) {
			@Override
			public void onNext(Object o) {
				List<NewResponse<RedPacketGetMessage>> response = (List<NewResponse<RedPacketGetMessage>>)o;
				bindRedPackets(response);
			}

			public void bindRedPackets(List<NewResponse<RedPacketGetMessage>> redPackets) {
				// A single pass, with both indices starting at 0: amounts [3, 8, 1, 8] give
				// bestIndex 1, because the later 8 is not strictly greater, and worstIndex 2. With
				// an empty list the loop body never runs; with one entry both indices stay 0.
				bestIndex = 0;
				worstIndex = 0;
				for (int i = 1; i < redPackets.size(); i++) {
					if (redPackets.get(bestIndex).getData().getAmount() < redPackets.get(i).getData().getAmount())
						bestIndex = i;
					if (redPackets.get(worstIndex).getData().getAmount() > redPackets.get(i).getData().getAmount())
						worstIndex = i;
				}
				adapter.setDatas(redPackets);
				// The format arguments are the number of claims, the packet quantity and the total
				// amount cut to an int, so 12.9 becomes 12.
				messageView.setText(String.format(getString(R.string.redapcket_message), redPackets.size(), redPacket.getQuantity(), (int) redPacket.getAmount()));
			}
		};
		ApiClient.getInstance().getRedPacketAcceptances(redPacket.getId()).subscribe(subscriber);
		addSubscription(subscriber);
	}

	@Override
	@android.support.annotation.Nullable
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
		// Window features have to be requested before the dialog's content is set, so this comes
		// first.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Sender and packet are read from message here, so setMessage must come before showing;
		// onStart and loadRedPackets then depend on redPacket.
		User user = message.getUser_info();
		redPacket = message.getExt().getRedpacket();
		avatarUrl = user.getThumAvatar();
		nickname = user.getNickname();
		userId = user.getId();
		View view = inflater.inflate(R.layout.fragment_dialog_red_packet, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
		statusView = (ImageView) view.findViewById(R.id.iv_status);
		messageView = (TextView) view.findViewById(R.id.tv_redpacket_messaage);
		nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
		statusView = (ImageView) view.findViewById(R.id.iv_status);
		emptyView = (EmptyView) view.findViewById(R.id.tv_empty);
		recyclerView = (LoadRecyclerView) view.findViewById(R.id.rv);
		recyclerView.setEmptyView(emptyView);
		sayView = (TextView) view.findViewById(R.id.tv_say);
		rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
		backButton = (ImageView) view.findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		backButton.setOnTouchListener(new BackTouchListener(2));
		ImageLoader.loadCircle(getContext(), avatarUrl, avatarView, R.drawable.nopic_circle);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		new DividerDecoration(recyclerView)
				.setDivider(R.drawable.diver_left_whitebg, 0.5f, true)
				.build();
		adapter = new RedPacketRecordAdapter(recyclerView);
		// The dialog itself handles avatar taps, avatar long-presses and whole-row long-presses.
		adapter.setOnItemChildClickListener(this);
		adapter.setOnItemChildLongClickListener(this);
		adapter.setOnRVItemLongClickListener(this);
		recyclerView.setAdapter(adapter);

		// The header shows the sender as nickname(id).
		nicknameView.setText(nickname + "(" + userId + ")");
		String say = redPacket.getMessage();
		// The sender's message line is shown only when the packet has non-empty text; otherwise it
		// takes no space.
		if (!TextUtils.isEmpty(say)) {
			sayView.setText(say);
			sayView.setVisibility(View.VISIBLE);
		} else {
			sayView.setVisibility(View.GONE);
		}
		rootLayout.setBackgroundDrawable(ShapeUtils.createShape(getContext(), R.color.redpacket_input_bg, 7, 7, 0, 0));
		recyclerView.setBackgroundDrawable(ShapeUtils.createShape(getContext(), R.color.redpacket_white_bg, 0, 0, 6, 6));
	}

	public void show(FragmentManager manager, String tag) {
		// Flushing pending transactions first makes isAdded account for queued adds, so a second
		// show call is logged instead of adding the fragment twice.
		manager.executePendingTransactions();
		if(this.isAdded()) {
			LogUtils.log("has add");
		} else {
			try {
				super.show(manager, tag);
			} catch (IllegalStateException e) {

			}
		}
	}

	private class RedPacketRecordAdapter extends BGARecyclerViewAdapter<NewResponse<RedPacketGetMessage>> {

		public RedPacketRecordAdapter(RecyclerView recyclerView) {
			super(recyclerView, R.layout.item_red_packet);
		}

		@Override
		protected void fillData(BGAViewHolderHelper helper, int position, NewResponse<RedPacketGetMessage> item) {
			RedPacketGetMessage message = item.getData();
			User user = message.getUser();
			ImageLoader.loadCircle(getActivity(), user.getThumAvatar(), helper.getImageView(R.id.iv_avatar), R.drawable.nopic_circle);
			TextView nameView = helper.getTextView(R.id.tv_name);
			helper.setText(R.id.tv_money, getString(R.string.fill_yuan, message.getAmount()))
					.setText(R.id.tv_time, message.getCreated_at().substring(11));
			// A row claimed by the signed-in user shows the "me" string instead of a nickname.
			if (user.getId().equals(AppGlobals.currentUser.getId())) {
				nameView.setText(R.string.me);
			} else {
				nameView.setText(user.getNickname());
			}
			TextView mostView = helper.getTextView(R.id.tv_most);
			// The best label is checked first, so when both indices match the same row, as with a
			// single claim, that row gets only the best label; the else branch clears the text
			// because row views are reused.
			if (position == bestIndex) {
				mostView.setTextColor(getResources().getColor(R.color.redpacket_red));
				mostView.setText("\u624b\u6c14\u6700\u4f73");
			} else if (position == worstIndex) {
				mostView.setTextColor(getResources().getColor(R.color.gray_normal));
				mostView.setText("\u624b\u6c14\u6700\u5dee");
			} else {
				mostView.setText("");
			}
		}

		@Override
		protected void setItemChildListener(BGAViewHolderHelper helper) {
			// Only the avatar inside each row is registered for child clicks and long-clicks.
			helper.setItemChildClickListener(R.id.iv_avatar);
			helper.setItemChildLongClickListener(R.id.iv_avatar);
		}
	}

	@Override
	public void onItemChildClick(ViewGroup parent, View childView, int position) {
		User user = adapter.getDatas().get(position).getData().getUser();
		UserActivity.start(getActivity(), user.getId(), user.getThumAvatar(), user.getNickname(),null );
	}

	public void setMessage(HXChatroomMessage message) {
		this.message = message;
	}

	@Override
	public boolean onRVItemLongClick(ViewGroup parent, View childView, int position) {
		User user = adapter.getDatas().get(position).getData().getUser();
		// Both long-press paths forward to userClickListener, which setOnUserClickListener or
		// setListener sets; returning true consumes the event.
		userClickListener.onUserClick(user);
		return true;
	}

	@Override
	public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
		User user = adapter.getDatas().get(position).getData().getUser();
		userClickListener.onUserClick(user);
		return true;
	}

	public void setArguments(Bundle args) {
		// Arguments are replaced only while the fragment is not added, because
		// Fragment.setArguments throws once the fragment is active.
		if (!isAdded()) {
			super.setArguments(args);
		}
	}

	public void addSubscription(rx.Subscription subscription) {
		// The composite is created the first time a subscription is added.
		if (subscriptions == null) {
			subscriptions = new rx.subscriptions.CompositeSubscription();
		}
		subscriptions.add(subscription);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (subscriptions != null) subscriptions.unsubscribe();
		// Nulling the field lets a later addSubscription start a fresh composite, since an
		// unsubscribed CompositeSubscription at once unsubscribes anything added to it.
		subscriptions = null;
	}

	public void setOnUserClickListener(OnUserClickListener listener) {
		userClickListener = listener;
	}

	/**
	 * 旧版聊天室：长按领取人时 @ 该用户
	 */
	public void setListener(final Listener listener) {
		// This replaces any listener set through setOnUserClickListener; whichever of the two is
		// called last wins.
		userClickListener = new OnUserClickListener() {
			@Override
			public void onUserClick(User user) {
				listener.atUser(user.getNickname());
			}
		};
	}

	/**
	 * 旧版聊天室的红包消息：转换为环信聊天室消息（发送人 + 红包）
	 */
	public void setMessage(ChatroomMessage chatroomMessage) {
		User sender = new User();
		sender.setId(chatroomMessage.getUserID());
		sender.setNickname(chatroomMessage.getUserName());
		sender.setAvatar(chatroomMessage.getAvatarURL());
		sender.setGender(chatroomMessage.getGender());
		HXChatroomMessageExt ext = new HXChatroomMessageExt();
		// The packet reaches the ext only as a Gson JSON object in yeba_content, and
		// setRedpacket() is called after that content is in place.
		ext.setYeba_content(new Gson().toJsonTree(chatroomMessage.getRedPacket()).getAsJsonObject());
		ext.setRedpacket();
		HXChatroomMessage hxMessage = new HXChatroomMessage();
		hxMessage.setUser_info(sender);
		hxMessage.setExt(ext);
		this.message = hxMessage;
	}

	public interface OnUserClickListener {
		void onUserClick(User user);
	}

	public interface Listener {
		void atUser(String name);
	}

}
