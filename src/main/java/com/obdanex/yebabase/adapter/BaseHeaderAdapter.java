package com.obdanex.yebabase.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.bingoogolapple.a.a.c;
import cn.bingoogolapple.a.a.d;
import cn.bingoogolapple.a.a.e;
import cn.bingoogolapple.a.a.f;
import cn.bingoogolapple.a.a.g;
import cn.bingoogolapple.a.a.i;
import cn.bingoogolapple.a.a.j;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHeaderAdapter<M> extends RecyclerView.Adapter {
    protected final int headerLayoutId;
    protected final int itemLayoutId;
    protected List<M> data;
    protected RecyclerView recyclerView;
    protected Context context;
    protected d itemClickListener;
    protected e itemLongClickListener;
    protected c itemChildClickListener;
    //viewtype:100
    protected f itemChildLongClickListener;
    protected g itemChildViewClickListener;

    public BaseHeaderAdapter(RecyclerView recyclerView, int itemLayoutId, int headerLayoutId) {
        this.recyclerView = recyclerView;
        this.context = this.recyclerView.getContext();
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.data = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        //头部和item
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //第一个为头部view
        if (position == 0) {
            return 100;
        }
        return super.getItemViewType(position);
    }

    public i createHolder(ViewGroup parent, int viewType) {
        i holder;
        switch (viewType) {
            case 100:
                holder = new i(recyclerView, LayoutInflater.from(context).inflate(headerLayoutId, parent, false), itemChildLongClickListener, null);
                break;
            default:
                holder = new i(recyclerView, LayoutInflater.from(context).inflate(itemLayoutId, parent, false), itemChildLongClickListener, itemChildViewClickListener);
                holder.a().a(itemClickListener);
                holder.a().a(itemLongClickListener);
                holder.a().a(itemChildClickListener);
                setupItemHolder(holder.a());
                break;
        }
        return holder;
    }

    protected void setupItemHolder(j holder) {

    }

    public void bindViewHolder(i holder, int position) {
        if (getItemViewType(position) == 100) {
            convertHeader(holder.a(), position, getItem(position));
        } else {
            convertItem(holder.a(), position, getItem(position));
        }
    }

    public void setItemChildLongClickListener(f listener) {
        this.itemChildLongClickListener = listener;
    }

    public void setItemChildViewClickListener(g listener) {
        this.itemChildViewClickListener = listener;
    }

    public void setItemClickListener(d listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(e listener) {
        this.itemLongClickListener = listener;
    }

    public void setItemChildClickListener(c listener) {
        this.itemChildClickListener = listener;
    }

    /**
     * 获取对应的数据
     *
     * @param position
     * @return
     */
    public M getItem(int position) {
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
            notifyItemRangeInserted(0, list.size());
        }
    }

    public void addAllLast(List<M> list) {
        if (list != null) {
            int size = data.size();
            data.addAll(size, list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    /**
     * 替换数据集，传入null时清空
     *
     * @param data
     */
    public void setData(List<M> data) {
        if (data != null) {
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
        data.remove(position - 1);
        notifyItemRemoved(position);
    }

    public void removeItem(M item) {
        removeAt(data.indexOf(item) + 1);
    }

    public void insertAt(int position, M item) {
        data.add(position, item);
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
        notifyItemChanged(position + 1);
    }

    public void replaceItem(M oldItem, M newItem) {
        setAt(data.indexOf(oldItem), newItem);
    }

    public void moveItem(int fromPosition, int toPosition) {
        data.add(toPosition, data.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    protected abstract void convertHeader(j holder, int viewtype, M item);

    protected abstract void convertItem(j holder, int viewholder, M item);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((i) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
