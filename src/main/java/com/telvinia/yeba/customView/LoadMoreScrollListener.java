/*
 * Scroll listener for LoadRecyclerView. On each scroll it reports the last visible adapter
 * position to the view's onScrollListener. When a downward scroll reaches the last item, it calls
 * the view's onLoadListener. Both listeners are read from the view on every event, so they can be
 * replaced at any time.
 */
package com.telvinia.yeba.customView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LoadRecyclerView的滚动监听: 回调最后一个可见item的位置, 向下滑到最后一个item时加载更多
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final LoadRecyclerView recyclerView;

    LoadMoreScrollListener(LoadRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        RecyclerView.Adapter adapter = view.getAdapter();
        // Only linear layout managers can report the last visible position; GridLayoutManager
        // extends LinearLayoutManager, so it passes this check. Any other manager, or a missing
        // adapter, skips both callbacks.
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (recyclerView.onScrollListener != null) {
            recyclerView.onScrollListener.onScrolled(lastItemPosition);
        }
        // dy > 0 means the content moved up. With 20 items the load fires once position 19 is
        // visible, and fires again on each further downward scroll event while it stays visible.
        if (dy > 0 && recyclerView.onLoadListener != null && adapter.getItemCount() > 0
                && lastItemPosition == adapter.getItemCount() - 1) {
            recyclerView.onLoadListener.onLoad();
        }
    }
}
