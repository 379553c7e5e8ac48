package com.telvinia.yeba.module.main.bar;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.RecyclerFragmentActivity;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.main.activity.SystemMessageActivity;
import com.telvinia.yeba.module.main.adapter.ConversationAdapter;
import com.telvinia.yeba.module.yehua.activity.YehuaMessageActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.CellItemView;
import com.obdanex.yebabase.view.ClickSpan;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Message tab: system and yehua notice cells above the single-chat conversations, newest first.
 */
public class ConversationListFragment extends BaseFragment implements View.OnClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {
	private MainActivity mainActivity;
	private CellItemView systemNotifyItem, yehuaNotifyItem;
	private static final int REFRESH_WHAT = 2;
	/**
	 * Refreshes go through this handler so repeated requests can be merged.
	 */
	private ConversationHandler refreshHandler = new ConversationHandler(this);
	private ConversationAdapter conversationAdapter;

	@Override
	protected void initData() {
		mainActivity = (MainActivity) getActivity();
		recyclerView = (LoadRecyclerView) findView(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		new DividerDecoration(recyclerView).setBottomOffset(50).height(8).setDrawable(R.drawable.diver_marginleft15_cellbg_50).build();
		emptyView = (EmptyView) findView(R.id.tv_empty);
		SpannableString spannableString = new SpannableString(getString(R.string.no_chat_message));
		// Offsets 0–6, 9–11 and 12–16 index into no_chat_message and must change with that text in
		// every locale. If the string is shorter than 16 characters, setSpan throws.
		spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_content)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickSpan(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Message_Click_GoToNightTalk");
				mainActivity.selectTab(0);
			}
		}), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickSpan(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Message_Click_GoToNightNear");
				RecyclerFragmentActivity.start(getActivity(), "附近的人");
			}
		}), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		emptyView.setDatas(spannableString);
		emptyView.setMovementMethod(LinkMovementMethod.getInstance());
		recyclerView.setEmptyView(emptyView);
		systemNotifyItem = (CellItemView) findView(R.id.cellitem_system);
		yehuaNotifyItem = (CellItemView) findView(R.id.cellitem_yehua_notify);
		systemNotifyItem.setOnClickListener(this);
		yehuaNotifyItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cellitem_system://系统通知
				MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Message_Click_SystemNoti");
				SystemMessageActivity.start(getActivity());
				break;
			case R.id.cellitem_yehua_notify:
				MobclickAgent.onEvent(getActivity(), "UMengAnalytics_Message_Click_NightTalkNoti");
				// Opening the notices clears the comment count in memory and preferences, so the
				// badge then shows likes only.
				AppGlobals.yehuaCommentCount = 0;
				AppPreferences.getInstance().setYehuaCommentCount(0);
				yehuaNotifyItem.setUnreadCount(AppGlobals.yehuaLikeCount);
				YehuaMessageActivity.start(getActivity());
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ease_fragment_conversation_list;
	}

	@Override
	protected void onVisible() {
		refreshConversations();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshConversations();
	}

	/**
	 * While a refresh is already queued, further calls (onVisible, onResume, outside callers) add
	 * nothing, so they collapse into one reload.
	 */
	public void refreshConversations() {
		if (!refreshHandler.hasMessages(REFRESH_WHAT)) {
			refreshHandler.sendEmptyMessage(REFRESH_WHAT);
		}
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View view, int position) {
		final EMConversation conversation = (EMConversation) conversationAdapter.getItem(position);
		String conversationId = conversation.conversationId();
		// The title is the ext field's text before the first '$'. An empty ext field yields "".
		String title = conversation.getExtField().split("\\$")[0];
		if (conversationId.equals(EMClient.getInstance().getCurrentUser())) {
			ToastUtils.showShortToast(getString(R.string.Cant_chat_with_yourself));
		} else {
			ChatActivity.start(getActivity(), conversationId, title);
		}
	}

	@Override
	protected void afterInit() {
		// First load; the handler reloads this same list later.
		conversationList.addAll(loadConversations());
		conversationAdapter = new ConversationAdapter(recyclerView);
		conversationAdapter.setDatas(conversationList);
		conversationAdapter.setOnRVItemClickListener(this);
		recyclerView.setAdapter(conversationAdapter);
	}

	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();

	/**
	 * Keeps only conversations with at least one message, sorted by last-message time, newest
	 * first.
	 */
	protected List<EMConversation> loadConversations() {
		List<EMConversation> conversations = EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat);
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (ConversationListFragment.class) {
			for (EMConversation conversation : conversations) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting fails it is logged, and the list keeps its unsorted order.
		try {
			sortConversations(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * sort conversations according time stamp of last message
	 *
	 * @param conversationList
	 */
	private void sortConversations(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(Pair<Long, EMConversation> o1, Pair<Long, EMConversation> o2) {
				return comparePairs(o1, o2);
			}

			// Descending by time: with 200 and 100, the 200 conversation comes first. Equal times
			// return 0, and Collections.sort is stable, so ties keep their load order.
			public int comparePairs(Pair<Long, EMConversation> o1, Pair<Long, EMConversation> o2) {
				if (o1.first.equals(o2.first)) {
					return 0;
				} else if (o2.first.longValue() > o1.first.longValue()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	/**
	 * Static with a weak reference, so a queued message does not keep a destroyed fragment alive.
	 */
	static protected class ConversationHandler extends Handler {
		WeakReference<ConversationListFragment> fragmentRef;

		public ConversationHandler(ConversationListFragment fragment) {
			fragmentRef = new WeakReference<ConversationListFragment>(fragment);
		}

		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_WHAT:
					ConversationListFragment fragment = fragmentRef.get();
					if (fragment != null) {
						// Requires afterInit to have created conversationAdapter before the first
						// refresh is handled.
						fragment.conversationList.clear();
						fragment.conversationList.addAll(fragment.loadConversations());
						fragment.conversationAdapter.notifyDataSetChanged();
						// The yehua badge shows comments plus likes.
						fragment.yehuaNotifyItem.setUnreadCount(AppGlobals.yehuaCommentCount + AppGlobals.yehuaLikeCount);
					}
					break;
			}
		}
	}

}
