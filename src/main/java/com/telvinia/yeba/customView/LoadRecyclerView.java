/*
 * A RecyclerView that adds a LoadMoreScrollListener when it is built and shows or hides an
 * EmptyView based on the adapter's item count. setAdapter, onAttachedToWindow and
 * onDetachedFromWindow move one DataChangeObserver between adapters. The observerRegistered flag
 * guards the observer against being registered twice or unregistered when it is not registered.
 * The scroll and load callbacks are kept in package-visible fields for the scroll listener to use.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.adapter.BaseHeaderAdapter;
import com.obdanex.yebabase.view.EmptyView;

public class LoadRecyclerView extends RecyclerView {

    OnScrollListener onScrollListener;
    OnLoadListener onLoadListener;

    public LoadRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new LoadMoreScrollListener(this));
    }


    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrolled(int lastItemPosition);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }

    // 1.设置空数据的view
    private EmptyView emptyView;
    /**
     * A single observer instance is reused for every adapter, so registering and unregistering
     * always refer to the same object.
     */
    private AdapterDataObserver dataObserver = new DataChangeObserver(this);
    private boolean observerRegistered;

    // 3.在代码中动态控制emptyview 显示还是隐藏
    final void updateEmptyView() {
        Adapter adapter = getAdapter();
        if (adapter != null && emptyView != null) {
            if (adapter instanceof BaseHeaderAdapter || adapter instanceof BaseFooterAdapter) {
                // Header and footer adapters count one extra row, so a count of 1 means no data.
                // For example, getItemCount() == 1 shows the empty view. In this branch the list's
                // own visibility is left unchanged.
                if (adapter.getItemCount() - 1 == 0) {
                    emptyView.setVisibility(VISIBLE);
                } else {
                    emptyView.setVisibility(GONE);
                }
            } else if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(VISIBLE);
                // A plain adapter with zero items hides the list as INVISIBLE, which keeps its
                // layout space, and shows the empty view in its place.
                setVisibility(INVISIBLE);
            } else {
                emptyView.setVisibility(GONE);
                setVisibility(VISIBLE);
            }
        }
    }


    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // The flag is checked first because Android's Observable throws IllegalStateException when
        // asked to unregister an observer it does not hold.
        if (oldAdapter != null && observerRegistered) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
            observerRegistered = false;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
        }
        // Also runs when the new adapter is null, in which case updateEmptyView changes nothing.
        updateEmptyView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching unregisters the observer, so reattaching registers it again and refreshes the
        // empty view to catch changes made while detached.
        if (getAdapter() != null && !observerRegistered) {
            getAdapter().registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
            updateEmptyView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && observerRegistered) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
            observerRegistered = false;
        }
    }

    // 2.暴露接口将emptyview设置进去
    public void setEmptyView(EmptyView emptyView) {
        // Does not call updateEmptyView itself, so the empty view's visibility is first set on the
        // next setAdapter, attach or observer update.
        this.emptyView = emptyView;
    }


}
