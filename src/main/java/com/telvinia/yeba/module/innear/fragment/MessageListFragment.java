/*
 * Shows one kind of message for the current room, picked by the "type" argument, as a list loaded
 * with a time cursor rather than page numbers. The first load, refresh and retry fetch from the
 * current time and replace the list; load-more fetches from the send time of the last shown
 * message and appends. Type 3 uses a separate item layout. The reply's pagination is handed to the
 * list through setPageEntity.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.adapter.AtmeMessageAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.AtmeMessage;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MessageListFragment extends BaseFragment implements EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

  private AtmeMessageAdapter adapter;

  /**
   * Stores the type under "type", which initData reads back.
   */
  public static BaseFragment newInstance(int type) {
    MessageListFragment fragment = new MessageListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected void afterInit() {
    loadMessages(true);
  }

  private int type;
  private long lastTimestamp;
  private String queryKey;

  @Override protected void initData() {
    type = getArguments().getInt("type");
    // The current room id is the key every request is made for.
    queryKey = AppGlobals.roomId;
    recyclerView = (LoadRecyclerView)findView(R.id.rv);
    emptyView = (EmptyView)findView(R.id.tv_empty);
    emptyView.setOnErrorRetryListener(this);
    recyclerView.setEmptyView(emptyView);
    recyclerView.setOnLoadListener(this);
    ptrFrame = (YebaPtrFrameLayout)findView(R.id.ptr_frame);
    ptrFrame.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        loadMessages(true);
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    new DividerDecoration(recyclerView).height(8)
        .setDrawable(R.drawable.diver_marginleft15_cellbg_50)
        .build();
    // Type 3 renders with the item_system layout and any other type with item_atme; the adapter
    // also keeps the type.
    adapter = new AtmeMessageAdapter(recyclerView, type==3 ? R.layout.item_system : R.layout.item_atme);
    adapter.setType(type);
    recyclerView.setAdapter(adapter);
  }

  /**
   * The refresh flag decides both the cursor and whether results replace or extend the list.
   */
  private void loadMessages(final boolean refresh) {
    List<AtmeMessage> lastMessages = adapter.getData();
    // Paging cursor in seconds: now for a refresh, otherwise the send time of the last loaded message
    if (lastMessages.size()==0 || refresh) {
      // The current time in seconds is used when refreshing or when nothing is loaded yet, so an
      // empty list never reads a last item.
      lastTimestamp = System.currentTimeMillis()/1000;
    } else {
      // The message timestamp is divided by 1000, so a send time of 1500000000123 becomes a cursor
      // of 1500000000.
      lastTimestamp = lastMessages.get(lastMessages.size()-1).getSend_message_timestamp()/1000;
    }
    ErrorSubscriber<MetaData<List<AtmeMessage>, Page>> subscriber = new ErrorSubscriber<MetaData<List<AtmeMessage>, Page>>(ptrFrame, recyclerView) {
      @Override public void onNext(MetaData<List<AtmeMessage>, Page> metaData) {
        // Refresh results replace the list; load-more results are appended after the last message.
        if (refresh) adapter.setData(metaData.getData());
        else adapter.addAllLast(metaData.getData());
        recyclerView.setPageEntity(metaData.getMeta().getPagination());
      }
    };

    ApiClient.getInstance().getAtmeMessages(queryKey, lastTimestamp, type)
        .subscribe(subscriber);
    addSubscription(subscriber);
  }

  @Override protected int getLayoutId() {
    return R.layout.include_refresh_load_view;
  }

  @Override public void onRetry() {
    loadMessages(true);
  }

  @Override public void onLoadMore() {
    // Load-more passes false, so the cursor comes from the last loaded message.
    loadMessages(false);
  }
}
