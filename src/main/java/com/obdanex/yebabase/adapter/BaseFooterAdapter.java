/*
 * Adapts a list of M to a RecyclerView and adds one footer row after the items, shown only while
 * the list is non-empty. Data rows take adapter positions equal to their list index, and the
 * footer sits at position data.size() with view type 101. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindViewHolder, which inflate the item or footer layout and pass
 * item rows to the subclass's convertItem. Listener fields are read when a holder is created, so
 * set them before rows are created. Mutators change the list, then send notifications whose sizes
 * count the footer appearing or vanishing.
 */
package com.obdanex.yebabase.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildCheckedChangeListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.obdanex.yebabase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：在有尾部item的列表间使用通用adapter
 */
public abstract class BaseFooterAdapter<M> extends RecyclerView.Adapter {
    protected final int itemLayoutId;
    protected List<M> data;
    protected RecyclerView recyclerView;
    protected Context context;
    protected BGAOnItemChildClickListener onItemChildClickListener;
    protected BGAOnItemChildLongClickListener onItemChildLongClickListener;
    protected BGAOnItemChildCheckedChangeListener onItemChildCheckedChangeListener;
    protected BGAOnRVItemClickListener onRVItemClickListener;
    protected BGAOnRVItemLongClickListener onRVItemLongClickListener;
    protected int footerCount;
    /**
     * Picks the footer text in bindViewHolder; setLoadMoreEnabled changes it and refreshes the
     * footer row.
     */
    private boolean loadMoreEnabled = true;

    public BaseFooterAdapter(RecyclerView recyclerView, int itemLayoutId) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
        this.itemLayoutId = itemLayoutId;
        this.data = new ArrayList<>();
    }

    /**
     * Counts the items plus one footer, or zero when the list is empty, so the footer is never
     * shown alone: 3 items give 4 rows, 0 items give 0 rows.
     */
    @Override
    public int getItemCount() {
        //当数据为空时，item和footer都置空
        return data.size() > 0 ? data.size() + 1 : 0;
    }

    /**
     * Only the last row gets type 101; every other position keeps the base class's default type.
     */
    @Override
    public int getItemViewType(int position) {
        //最后一个为该尾页的itemview
        if (position == getItemCount() - 1) {
            return 101;
        }
        return super.getItemViewType(position);
    }

    public BGARecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        BGARecyclerViewHolder holder;
        switch (viewType) {
            case 101:
                // The footer is a LoadMoreHolder that keeps loadMoreListener as it stands when the
                // holder is created; a 0 from getLoadMoreLayoutId selects the bundled
                // item_loading_more layout.
                holder = new LoadMoreHolder(recyclerView, LayoutInflater.from(parent.getContext()).inflate(getLoadMoreLayoutId() == 0 ? R.layout.item_loading_more : getLoadMoreLayoutId(), parent, false), loadMoreListener);
                break;
            default:
                holder = new BGARecyclerViewHolder(recyclerView, LayoutInflater.from(context).inflate(itemLayoutId, parent, false), onRVItemClickListener, onRVItemLongClickListener);
                holder.getViewHolderHelper().setOnItemChildClickListener(onItemChildClickListener);
                holder.getViewHolderHelper().setOnItemChildLongClickListener(onItemChildLongClickListener);
                holder.getViewHolderHelper().setOnItemChildCheckedChangeListener(onItemChildCheckedChangeListener);
                // Runs once per created item holder, after the child listeners are attached, not
                // on every bind.
                setupItemHolder(holder.getViewHolderHelper());
                break;
        }
        return holder;
    }

    /**
     * Subclasses return a footer layout resource here, and 0 means item_loading_more; a custom
     * layout still needs a tv_foot text view, because bindViewHolder writes to it.
     */
    @LayoutRes
    public int getLoadMoreLayoutId() {
        return 0;
    }

    protected void setupItemHolder(BGAViewHolderHelper holder) {

    }

    public void bindViewHolder(BGARecyclerViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 101:
                // While isLoadMoreEnabled() is true, the footer shows the loading message if
                // loadMoreEnabled is set and the no-more message if it is not; a subclass that
                // returns false gets a single space instead.
                if (isLoadMoreEnabled()) {
                    holder.getViewHolderHelper().setText(R.id.tv_foot, (CharSequence) (loadMoreEnabled ? "正在加载..." : "暂无更多"));
                } else {
                    holder.getViewHolderHelper().setText(R.id.tv_foot, (CharSequence) " ");
                }
                break;
            default:
                convertItem(holder.getViewHolderHelper(), position, getItem(position));
                break;
        }
    }

    /**
     * Hook for subclasses: returning false blanks the footer text whatever loadMoreEnabled holds.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        this.onRVItemClickListener = listener;
    }

    /**
     * Each LoadMoreHolder receives this at creation, so a later change reaches only footers
     * created afterwards.
     */
    private LoadMoreHolder.OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreHolder.OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener listener) {
        this.onRVItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(BGAOnItemChildLongClickListener listener) {
        this.onItemChildLongClickListener = listener;
    }

    public void setOnItemChildCheckedChangeListener(BGAOnItemChildCheckedChangeListener listener) {
        this.onItemChildCheckedChangeListener = listener;
    }

    /**
     * 获取对应的数据
     * @param position
     * @return
     */
    public M getItem(int position) {
        // Returns null for the footer row; with no header, a data row's position is its list
        // index.
        if(getItemViewType(position) == 101){
            return null;
        }
        return data.get(position);
    }

    public List<M> getData() {
        return data;
    }

    /**
     * 在集合前面插入数据集
     *
     * @param list
     */
    public void addAllFirst(List<M> list) {
        if (list != null) {
            data.addAll(0, list);
            // data.size() equals list.size() here only if the list was empty before, and then the
            // footer appears too: adding 2 to an empty list announces 3 rows at 0, while adding 2
            // to 4 announces 2.
            notifyItemRangeInserted(0, data.size() == list.size() && !list.isEmpty() ? list.size() + 1 : list.size());
        }
    }

    public void addAllLast(List<M> list) {
        if (list != null) {
            int size = data.size();
            data.addAll(size, list);
            // The footer arrives with the first items: appending 2 to 0 items announces 3 rows at
            // 0, while appending 2 to 5 announces 2 rows at 5.
            notifyItemRangeInserted(size, size == 0 && !list.isEmpty() ? list.size() + 1 : list.size());
        }
    }

    /**
     * 替换数据集，传入null时清空
     *
     * @param data
     */
    public void setData(List<M> data) {
        if (data != null) {
            // The adapter keeps the caller's list itself, so edits on either side show in both;
            // null clears the current list instead.
            this.data = data;
        } else {
            this.data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 数据集清空
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        data.remove(position);
        // Removing the last item also drops the footer, because getItemCount falls to zero, so the
        // whole set is refreshed rather than one row.
        if (data.size() == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    public void removeItem(M item) {
        // An absent item gives index -1, and data.remove(-1) then throws
        // IndexOutOfBoundsException.
        removeAt(data.indexOf(item));
    }

    public void insertAt(int position, M item) {
        data.add(position, item);
        // Going from empty to one item also brings in the footer, so two rows are announced;
        // otherwise one.
        notifyItemRangeInserted(position, data.size() == 1 ? 2 : 1);
    }

    public void insertFirst(M item) {
        insertAt(0, item);
    }

    public void insertLast(M item) {
        insertAt(data.size(), item);
    }

    public void setAt(int position, M item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void replaceItem(M oldItem, M newItem) {
        setAt(data.indexOf(oldItem), newItem);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removes first, then inserts, so toPosition is an index in the shortened list: moving 0
        // to 2 in [a, b, c] gives [b, c, a].
        data.add(toPosition, data.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        // data.size() is the footer's position whenever the list is non-empty.
        notifyItemChanged(data.size());
    }

    protected abstract void convertItem(BGAViewHolderHelper holder, int viewholder, M item);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a grid the footer spans the whole row, while each item takes one span.
                    return getItemViewType(position) == 101 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BGARecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The base attach callback is not called here, because markLoadMoreFullSpan calls it.
        markLoadMoreFullSpan((BGARecyclerViewHolder) holder);
    }

    /**
     * 标记加载更多布局全屏显示
     * 用于RecyclerView里布局是瀑布流
     */
    public void markLoadMoreFullSpan(BGARecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Uses the holder's layout position to find the footer and make it span every column
            // in a staggered grid.
            int type = getItemViewType(holder.getLayoutPosition());
            if (type == 101) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }
}
