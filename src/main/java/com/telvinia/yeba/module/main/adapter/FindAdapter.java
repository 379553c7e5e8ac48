/*
 * Drives a mixed list on the find page, where each TabFindItem's getType() picks both its layout
 * and its holder. Normal and alternate items show an image resource. The near item keeps its
 * holder so that updateNearList can push user data into it later. The near-description item only
 * inflates its layout. When the RecyclerView uses a GridLayoutManager, attaching the adapter
 * installs a span rule under which every type except TYPE_NORMAL_ALT fills the whole row.
 */
package com.telvinia.yeba.module.main.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.TabFindItem;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找页面adapter
 */

public class FindAdapter extends RecyclerView.Adapter {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NEAR = 2;
    public static final int TYPE_NEAR_DESC = 3;
    public static final int TYPE_NORMAL_ALT = 4;

    private Activity activity;
    /**
     * A non-null list from the caller is stored as is, so addItems appends to that same list.
     */
    private List<TabFindItem> items;
    private LayoutInflater inflater;

    /**
     * Holds the most recently bound TYPE_NEAR row's holder; it stays null until such a row is
     * bound.
     */
    private NearViewHolder nearHolder;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Read when each holder is created, so setOnItemClickListener must be called before the list
     * is first laid out. Holders made earlier keep the listener they were given.
     */
    private OnItemClickListener listener;

    /**
     * Matching uses equals, and -1 means the item is not in the list.
     */
    public int indexOfItem(TabFindItem item) {

        int position = items.contains(item) ? items.indexOf(item) : -1;
        return position;
    }
    public FindAdapter(Activity activity, List<TabFindItem> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items == null ? new ArrayList<TabFindItem>() : items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        // TYPE_NORMAL and TYPE_NORMAL_ALT share one layout and holder class; they differ only in
        // span size.
        switch (viewType) {
            case TYPE_NORMAL:
            case TYPE_NORMAL_ALT:
                v = inflater.inflate(R.layout.item_find_normal, parent, false);
                holder = new ImageViewHolder(v, this.listener);
                break;
            case TYPE_NEAR:
                v = inflater.inflate(R.layout.item_find_near, parent, false);
                holder = new NearViewHolder(v, this.listener);
                break;
            case TYPE_NEAR_DESC:
                v = inflater.inflate(R.layout.item_find_near_desc, parent, false);
                holder = new ImageViewHolder(v, this.listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        TabFindItem tabfinditem = items.get(position);
        switch (type) {
            case TYPE_NORMAL:
            case TYPE_NORMAL_ALT:
                ImageViewHolder imgHolder = (ImageViewHolder) holder;
                ImageLoader.load(activity, tabfinditem.getResId(), imgHolder.imageView);
                break;
            case TYPE_NEAR:
                // Saved again on each bind, so with several near rows the last one bound wins.
                this.nearHolder = (NearViewHolder) holder;
                break;
            case TYPE_NEAR_DESC:

                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The inserted range starts at the old size: with 3 items, adding 2 notifies inserts at
     * positions 3 and 4.
     */
    public void addItems(List<TabFindItem> nearItems) {
        int start = items.size();
        items.addAll(nearItems);
        notifyItemRangeInserted(start, nearItems.size());
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager that is already set at attach time gets the span rule; other
        // managers keep their defaults.
        if (manager instanceof GridLayoutManager) {

            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {


                    // With a span count of 2, TYPE_NORMAL, TYPE_NEAR and TYPE_NEAR_DESC each take
                    // both columns, while two TYPE_NORMAL_ALT items sit side by side.
                    return getItemViewType(position) == TYPE_NORMAL ||
                            getItemViewType(position) == TYPE_NEAR_DESC ||
                            getItemViewType(position) == TYPE_NEAR ?
                            gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }


    /**
     * Does nothing until a TYPE_NEAR row has been bound.
     */
    public void updateNearList(List<MetaData<User, DoubleResult>> data) {
        if (nearHolder != null) {
            nearHolder.setData(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
