/*
 * Footer holder whose onClick calls the OnLoadMoreListener when the clicked view has the same id
 * as the row's root view. It does nothing when no listener was given.
 */
package com.obdanex.yebabase.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

public class LoadMoreHolder extends BGARecyclerViewHolder {

    private OnLoadMoreListener loadMoreListener;

    public LoadMoreHolder(RecyclerView recyclerView, View itemView, OnLoadMoreListener loadMoreListener) {
        // The base holder gets null item click and long-click listeners; this holder's only
        // callback is the load-more listener.
        super(recyclerView, itemView, null, null);
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == itemView.getId()) {
            if(loadMoreListener!=null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
