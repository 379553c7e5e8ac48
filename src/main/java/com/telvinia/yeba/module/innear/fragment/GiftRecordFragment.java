/*
 * Shows the gift-sending events of the current bar as a paged list with pull-to-refresh and
 * load-more. The page counter is the shared state: refresh resets it to 1, load-more increments
 * it, and each response either replaces the list on page 1 or is appended after the existing
 * items. The paging info from each response is handed to the list through setPageEntity.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.adapter.GiftMessageAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class GiftRecordFragment extends BaseFragment implements EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

  private GiftMessageAdapter giftAdapter;
  /**
   * One-based page of the next request; refresh sets it to 1, load-more raises it, and onError is
   * the only place that lowers it.
   */
  private int page = 1;

  @Override protected void afterInit() {
    loadGifts();
  }

  private String category;

  @Override protected void initData() {
    // The current bar id is the category every request is made for.
    category = AppGlobals.barId;
    recyclerView = (LoadRecyclerView)findView(R.id.rv);
    emptyView = (EmptyView)findView(R.id.tv_empty);
    emptyView.setOnErrorRetryListener(this);
    recyclerView.setEmptyView(emptyView);
    recyclerView.setOnLoadListener(this);
    ptrFrame = (YebaPtrFrameLayout)findView(R.id.ptr_frame);
    ptrFrame.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        loadGifts();
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    new DividerDecoration(recyclerView).height(8)
        .setDrawable(R.drawable.diver_marginleft15_cellbg)
        .build();
    giftAdapter = new GiftMessageAdapter(recyclerView);
    recyclerView.setAdapter(giftAdapter);
  }

  private void loadGifts() {
    ErrorSubscriber<MetaData<List<NewResponse<SendGiftEvent>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<NewResponse<SendGiftEvent>>, Page>>(ptrFrame, recyclerView) {
      @Override public void onNext(MetaData<List<NewResponse<SendGiftEvent>>, Page> metaData) {
        // Page 1 replaces the list, so a refresh drops items loaded from later pages.
        if (page==1) giftAdapter.setData(metaData.getData());
        else giftAdapter.addAllLast(metaData.getData());
        recyclerView.setPageEntity(metaData.getMeta().getPagination());
      }

      @Override public void onError(Throwable e) {
        // Steps the counter back so the failed page is requested again: at page 2, load-more moves
        // to 3, a failure returns it to 2, and the next load-more requests 3 again. Page 1 is
        // never decremented.
        if (page > 1) {
          page--;
        }
        super.onError(e);
      }
    };

    ApiClient.getInstance().getSendGiftEvents(category, page)
        .subscribe(subscriber);
    addSubscription(subscriber);
  }

  @Override protected int getLayoutId() {
    return R.layout.include_refresh_load_view;
  }

  /**
   * Retries with the current page value, unchanged.
   */
  @Override public void onRetry() {
    loadGifts();
  }

  @Override public void onLoadMore() {
    page++;
    loadGifts();
  }
}
