/*
 * RecyclerView that asks its listener for the next page when the last item scrolls into view, and
 * toggles an optional empty view from the adapter's item count. The scroll listener drives both
 * the first-visible-position callback and checkLoadMore. A load request clears canLoad, and the
 * caller must call setCanLoad(true) before another request can fire. setPageEntity supplies
 * hasMore and passes it on to the footer adapters, and setAdapter moves the single data observer
 * to the new adapter.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.adapter.BaseHeaderFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.Page;

/**
 * 描述：可加载更多的RecyclerView
 * 滑到最后一个item时，若分页信息还有下一页且当前没有正在加载，回调 {@link OnLoadListener#onLoadMore()}；
 * 加载结束后（ErrorSubscriber 的 onCompleted / onError）调用 {@link #setCanLoad(boolean)} 恢复。
 * 设置了空视图时，adapter 没有数据则显示空视图。
 */
public class LoadRecyclerView extends RecyclerView {

    private OnLoadListener onLoadListener;
    private OnScrollListener onScrollListener;
    private Page.PageEntity pageEntity;
    private boolean canLoad = true;
    private EmptyView emptyView;

    /**
     * Only events that change the item count are handled; range changes and moves keep the count,
     * so they cannot change the empty view's visibility.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public LoadRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One listener serves both callbacks, so each scroll event first reports the first visible
        // position and then rechecks loading.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onScrollListener != null) {
                    int first = findFirstVisibleItemPosition();
                    // Staggered grids and other non-linear managers yield NO_POSITION here, so the
                    // unread callback is skipped for them.
                    if (first != NO_POSITION) {
                        onScrollListener.onUnreadChanged(first);
                    }
                }
                checkLoadMore();
            }
        });
    }

    /**
     * Clearing canLoad before calling the listener stops the many scroll events that follow from
     * requesting the same page again. Example: with 20 items and position 19 visible, 19 >= 19
     * passes and the load fires once.
     */
    private void checkLoadMore() {
        if (onLoadListener == null || !canLoad || pageEntity == null || !pageEntity.hasMore()) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            canLoad = false;
            onLoadListener.onLoadMore();
        }
    }

    private int findFirstVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return NO_POSITION;
    }

    private int findLastVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager 也是 LinearLayoutManager
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int max = NO_POSITION;
            // Passing null lets the manager allocate the array. With several spans the largest
            // last position counts, so loading starts when any span shows the final item.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, position);
            }
            return max;
        }
        return NO_POSITION;
    }

    /**
     * 设置分页信息，hasMore 决定是否还能加载更多
     */
    public void setPageEntity(Page.PageEntity pageEntity) {
        this.pageEntity = pageEntity;
        Adapter adapter = getAdapter();
        // A null page entity is stored, but it leaves the adapter's load-more footer as it was and
        // blocks loading in checkLoadMore.
        if (pageEntity != null) {
            if (adapter instanceof BaseFooterAdapter) {
                ((BaseFooterAdapter) adapter).setLoadMoreEnabled(pageEntity.hasMore());
            } else if (adapter instanceof BaseHeaderFooterAdapter) {
                ((BaseHeaderFooterAdapter) adapter).setLoadMoreEnabled(pageEntity.hasMore());
            }
        }
    }

    public Page.PageEntity getPageEntity() {
        return pageEntity;
    }

    /**
     * 加载中设为false，加载结束设为true
     */
    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps the old adapter's changes from toggling this empty view after
        // the adapter is replaced.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs even for a null adapter, in which case updateEmptyView leaves the empty view
        // untouched.
        updateEmptyView();
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        // Without an adapter or an empty view there is nothing to update, so the empty view keeps
        // whatever visibility it had.
        if (emptyView == null || adapter == null) {
            return;
        }
        emptyView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    /**
     * 滚动时回调第一个可见item的位置（聊天室倒序列表中即为下方未读的条数）
     */
    public interface OnScrollListener {
        /**
         * Receives the first visible adapter position from the scroll listener.
         */
        void onUnreadChanged(int itemCount);
    }
}
