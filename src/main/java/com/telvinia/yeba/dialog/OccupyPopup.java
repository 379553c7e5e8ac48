/*
 * Popup list of Items shown over the anchor's root view, used to choose one entry by position. The
 * inner adapter binds each Item with an optional icon and a highlight for selectedIndex. When
 * showTime is on, it also binds an hour value from getTimeForPosition. A click passes the position
 * to the OnItemSelectListener and closes the popup. Items, selection and the time flag are set
 * from outside, and the popup is shown with showAtTop or showAtCorner.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.TimeView;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class OccupyPopup implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private OccupyPopupAdapter adapter;
    private OnItemSelectListener listener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    private boolean showTime = false;
    private View anchorView;

    public OccupyPopup(View anchorView) {
        this.anchorView = anchorView;
        this.context = anchorView.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_rv, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        new DividerDecoration(recyclerView)
                .setDrawable(R.drawable.diver_matchparent_cellbg)
                .build();
        adapter = new OccupyPopupAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
    }

    public void setItems(List<Item> items) {
        adapter.setDatas(items);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Without a listener a click does nothing and the popup stays open.
        if (listener != null) {
            listener.onItemSelected(position);
            dismiss();
        }
    }


    public OccupyPopupAdapter getAdapter() {
        return adapter;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The whole list is rebound so both the old row and the new row update their highlight.
        adapter.notifyDataSetChanged();
    }

    public void showAtTop(int y) {
        // Centered horizontally, y pixels below the top of the anchor's root view.
        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.TOP | Gravity.CENTER, 0, y);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public class OccupyPopupAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<Item> {

        public OccupyPopupAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_mypopupwindow);
        }

        @Override
        protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper helper, int position, Item item) {
            ImageView imageView = helper.getImageView(R.id.iv);
            TextView textView = helper.getTextView(R.id.tv);
            TimeView timeView = (TimeView) helper.getView(R.id.timeView);
            // A resource id of 0 hides the icon, as for items built by setItemsFromStrings.
            if (item.getResId() == 0) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                helper.getImageView(R.id.iv).setImageResource(item.getResId());
            }

            // When showTime is false the TimeView's visibility is not touched here, so it keeps
            // whatever state the layout or an earlier bind gave it; setShowTime takes effect only
            // on rows bound afterwards.
            if (showTime) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setColor(position == selectedIndex);
                timeView.setTime(getTimeForPosition(position));
            }

            helper.getTextView(R.id.tv).setText(item.getDescription());
            textView.setSelected(position == selectedIndex);
        }
    }

    /**
     * Maps rows 0 to 4 to 1, 3, 9, 24 and 0 hours; any other position also gives 0.
     */
    public int getTimeForPosition(int position) {
        int selectedHour = 0;
        switch (position) {
            case 0:
                selectedHour = 1;
                break;
            case 1:
                selectedHour = 3;
                break;
            case 2:
                selectedHour = 9;
                break;
            case 3:
                selectedHour = 24;
                break;
            case 4:
                selectedHour = 0;
                break;
        }
        return selectedHour;
    }


    /**
     * Wraps each string as an Item with resource id 0, so no row shows an icon.
     */
    public void setItemsFromStrings(List<String> itemsString) {
        List<Item> items = new ArrayList<>();
        for (String temp : itemsString) {
            items.add(new Item(0, temp));
        }
        setItems(items);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void showAtCorner(int x, int y) {
        // With RIGHT gravity, x counts from the root's right edge and y from its top.
        popupWindow.showAtLocation(anchorView.getRootView(),
                Gravity.RIGHT | Gravity.TOP, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public interface OnItemSelectListener {

        void onItemSelected(int position);
    }
}
