/*
 * Adapter observer that asks the given LoadRecyclerView to update its empty view after full
 * changes, insertions and removals, which are the events that can change the item count.
 */
package com.telvinia.yeba.customView;

import android.support.v7.widget.RecyclerView;

/**
 * 数据变化时更新LoadRecyclerView的空视图
 */
class DataChangeObserver extends RecyclerView.AdapterDataObserver {

    private final LoadRecyclerView recyclerView;

    DataChangeObserver(LoadRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        recyclerView.updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        recyclerView.updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        recyclerView.updateEmptyView();
    }
}
