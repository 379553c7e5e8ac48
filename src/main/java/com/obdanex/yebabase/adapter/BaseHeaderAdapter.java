/*
 * Adapts a list of M to a RecyclerView with a header row always at position 0, followed by the
 * items, so an item's adapter position is its list index plus one. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindViewHolder, which inflate the header or item
 * layout and call the subclass's convertHeader or convertItem. The header stays visible even when
 * the list is empty. Mutators turn list indices into adapter positions when they notify. removeAt
 * takes an adapter position, while insertAt, setAt and moveItem take list indices.
 */
package com.obdanex.yebabase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildCheckedChangeListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHeaderAdapter<M> extends RecyclerView.Adapter {
    protected final int headerLayoutId;
    protected final int itemLayoutId;
    protected List<M> data;
    protected RecyclerView recyclerView;
    protected Context context;
    protected BGAOnItemChildClickListener onItemChildClickListener;
    protected BGAOnItemChildLongClickListener onItemChildLongClickListener;
    protected BGAOnItemChildCheckedChangeListener onItemChildCheckedChangeListener;
    //viewtype:100
    protected BGAOnRVItemClickListener onRVItemClickListener;
    protected BGAOnRVItemLongClickListener onRVItemLongClickListener;

    public BaseHeaderAdapter(RecyclerView recyclerView, int itemLayoutId, int headerLayoutId) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.data = new ArrayList<>();
    }

    /**
     * Items plus the header: 0 items give 1 row, 3 items give 4.
     */
    @Override
    public int getItemCount() {
        //头部和item
        return data.size() + 1;
    }

    /**
     * Position 0 gets type 100; every other row keeps the base class's default type.
     */
    @Override
    public int getItemViewType(int position) {
        //第一个为头部view
        if (position == 0) {
            return 100;
        }
        return super.getItemViewType(position);
    }

    public BGARecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        BGARecyclerViewHolder holder;
        switch (viewType) {
            case 100:
                // The header receives the row click listener but no long-click listener and no
                // child listeners.
                holder = new BGARecyclerViewHolder(recyclerView, LayoutInflater.from(context).inflate(headerLayoutId, parent, false), onRVItemClickListener, null);
                break;
            default:
                holder = new BGARecyclerViewHolder(recyclerView, LayoutInflater.from(context).inflate(itemLayoutId, parent, false), onRVItemClickListener, onRVItemLongClickListener);
                holder.getViewHolderHelper().setOnItemChildClickListener(onItemChildClickListener);
                holder.getViewHolderHelper().setOnItemChildLongClickListener(onItemChildLongClickListener);
                holder.getViewHolderHelper().setOnItemChildCheckedChangeListener(onItemChildCheckedChangeListener);
                setupItemHolder(holder.getViewHolderHelper());
                break;
        }
        return holder;
    }

    protected void setupItemHolder(BGAViewHolderHelper holder) {

    }

    public void bindViewHolder(BGARecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == 100) {
            // getItem returns null at position 0, so convertHeader always gets a null item.
            convertHeader(holder.getViewHolderHelper(), position, getItem(position));
        } else {
            convertItem(holder.getViewHolderHelper(), position, getItem(position));
        }
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        this.onRVItemClickListener = listener;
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
     *
     * @param position
     * @return
     */
    public M getItem(int position) {
        // Shifts past the header: position 3 reads list index 2.
        if (position == 0) {
            return null;
        }
        return data.get(position - 1);
    }

    public List<M> getData() {
        return data;
    }

    /**
     * 在集合前面插入数据集，传入集合顺序不用颠倒
     *
     * @param list
     */
    public void addAllFirst(List<M> list) {
        if (list != null) {
            data.addAll(0, list);
            // The new items fill adapter positions 1 to list.size(), just after the header,
            // whatever the earlier size was.
            notifyItemRangeInserted(1, list.size());
        }
    }

    public void addAllLast(List<M> list) {
        if (list != null) {
            int size = data.size();
            data.addAll(size, list);
            // The first new row is at size + 1 because of the header: appending 2 to 5 items
            // announces positions 6 and 7.
            notifyItemRangeInserted(size + 1, list.size());
        }
    }

    /**
     * 替换数据集，传入null时清空
     *
     * @param data
     */
    public void setData(List<M> data) {
        if (data != null) {
            // The adapter keeps the caller's list itself, so later edits on either side show in
            // both; null clears the current list instead.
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

    /**
     * Takes an adapter position, so removeAt(1) removes list index 0; position 0 reaches
     * data.remove(-1), which throws.
     */
    public void removeAt(int position) {
        data.remove(position - 1);
        notifyItemRemoved(position);
    }

    public void removeItem(M item) {
        // Adds one to the list index so that removeAt's minus one lands back on it.
        removeAt(data.indexOf(item) + 1);
    }

    public void insertAt(int position, M item) {
        data.add(position, item);
        // Takes a list index; the new row appears one position further down because of the header.
        notifyItemInserted(position + 1);
    }

    public void insertFirst(M item) {
        insertAt(0, item);
    }

    public void insertLast(M item) {
        insertAt(data.size(), item);
    }

    public void setAt(int position, M item) {
        data.set(position, item);
        // Turns the list index into the adapter row by adding one for the header.
        notifyItemChanged(position + 1);
    }

    public void replaceItem(M oldItem, M newItem) {
        setAt(data.indexOf(oldItem), newItem);
    }

    public void moveItem(int fromPosition, int toPosition) {
        data.add(toPosition, data.remove(fromPosition));
        // Both ends move down by one because of the header; toPosition is an index in the list
        // after the removal.
        notifyItemMoved(fromPosition + 1, toPosition + 1);
    }

    /**
     * Called for the header row with a null item; the parameter named viewtype receives the
     * adapter position, which is 0.
     */
    protected abstract void convertHeader(BGAViewHolderHelper holder, int viewtype, M item);

    protected abstract void convertItem(BGAViewHolderHelper holder, int viewholder, M item);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BGARecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
