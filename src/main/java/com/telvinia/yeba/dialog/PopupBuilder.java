/*
 * Builds a PopupWindow holding a RecyclerView list of strings, styled by a mode: menus with a
 * colored trigon view above the list, a full-width list, or a two-column grid. Callers chain
 * setters (content layout, item layout, items, mode, colors, width, anchor); show() then creates
 * the adapter and PopupWindow for the mode and binds the items and click handling, and
 * showAsDropDown or showAtOffset displays it centered under the anchor. The two-argument
 * constructor instead builds a 150 dp share/report popup directly. An item click records the
 * position, notifies OnItemClickListener, highlights the item and dismisses.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.TrigonView;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ShapeUtils;

import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

public class PopupBuilder implements BGAOnRVItemClickListener {
    private PopupWindow popupWindow;

    private PopupItemAdapter adapter;
    private int itemLayoutId;
    private View anchor;


    private View contentView;
    private RecyclerView recyclerView;

    /**
     * Popup width in pixels; 0 means unset, and the trigon modes then default it to 150 dp.
     */
    private int width;
    private int maxHeight;
    private int minHeight;
    private Context context;
    private List<String> items;
    private FrameLayout contentFrame;
    /**
     * Resolved color int; 0 means unset and each mode substitutes its own default, so a color
     * whose int value is 0 cannot be chosen this way.
     */
    private int backgroundColor;
    private List<String> secondaryItems;
    private OnItemClickListener listener;
    private int selectedPosition;
    private int rightMargin;

    public static PopupBuilder create(Context context) {
        return new PopupBuilder(context);
    }

    public PopupBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the popup at once: default layout, 150 dp wide, share/report items bound immediately.
     * This path sets neither contentFrame nor the items field, and registers no item click
     * handler.
     */
    public PopupBuilder(View anchor, List<String> items) {
        this.anchor = anchor;
        context = anchor.getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_popupwindow, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        width = DensityUtil.dp2px(context, 150);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter = new PopupItemAdapter(recyclerView, R.layout.item_popupwindow, PopupItemAdapter.TYPE_SHARE_REPORT);
        recyclerView.setAdapter(adapter);
        adapter.setDatas(items);
    }

    /**
     * Needs setContentLayout (for contentView, recyclerView and contentFrame) and setMode first;
     * the mode's branch creates the adapter and PopupWindow, and only then are the adapter, items
     * and click handler attached. Calling it again replaces both, so dismiss() and isShowing()
     * then refer to the newest window.
     */
    public PopupBuilder show() {
        switch (mode) {
            case Mode.SHARE_REPORT:
                showTrigonMenu(PopupItemAdapter.TYPE_SHARE_REPORT);
                break;
            case Mode.DARK:
                showTrigonDark();
                break;
            case Mode.FULL_WIDTH:
                showFullWidth();
                break;
            case Mode.ITEM_MENU:
                showTrigonMenu(PopupItemAdapter.TYPE_ACTION);
                break;
            case Mode.ITEM_RECRUIT:
                showTrigonMenu(PopupItemAdapter.TYPE_RECRUIT);
                break;
            case Mode.ITEM_CLASSIFY:
                // The mode value 6 doubles as the adapter type, matching
                // PopupItemAdapter.TYPE_CLASSIFY, laid out in two columns.
                showGrid(mode, 2);
                break;
        }
        recyclerView.setAdapter(adapter);
        adapter.setDatas(items);
        adapter.setOnRVItemClickListener(this);
        return this;
    }

    /**
     * Same steps as showTrigonMenu, but with a black_80 default color and single-choice items that
     * highlight the adapter's selected index.
     */
    private void showTrigonDark() {
        if (width == 0) {
            width = DensityUtil.dp2px(context, 150);
        }
        TrigonView trigonView = (TrigonView) contentView.findViewById(R.id.trigon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) trigonView.getLayoutParams();
        // rightMargin shifts the trigon view within its row, so callers can line it up with the
        // anchor.
        layoutParams.rightMargin = rightMargin;
        trigonView.setLayoutParams(layoutParams);
        trigonView.setVisibility(View.VISIBLE);
        if (backgroundColor == 0) {
            backgroundColor = context.getResources().getColor(R.color.black_80);
        }
        trigonView.setColor(backgroundColor);
        // The frame and the trigon view share backgroundColor.
        contentFrame.setBackground(ShapeUtils.createSolidDrawable(context, backgroundColor, 3));
        adapter = new PopupItemAdapter(recyclerView, itemLayoutId, PopupItemAdapter.TYPE_SINGLE_CHOICE);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Public variant with the share/report item type; show() reaches the same layout through
     * showTrigonMenu(TYPE_SHARE_REPORT).
     */
    public void showTrigon() {
        if (width == 0) {
            width = DensityUtil.dp2px(context, 150);
        }
        TrigonView trigonView = (TrigonView) contentView.findViewById(R.id.trigon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) trigonView.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        trigonView.setLayoutParams(layoutParams);
        trigonView.setVisibility(View.VISIBLE);
        if (backgroundColor == 0) {
            backgroundColor = context.getResources().getColor(R.color.black_alpha_60);
        }
        trigonView.setColor(backgroundColor);
        contentFrame.setBackground(ShapeUtils.createSolidDrawable(context, backgroundColor, 3));
        adapter = new PopupItemAdapter(recyclerView, itemLayoutId, PopupItemAdapter.TYPE_SHARE_REPORT);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * type is the PopupItemAdapter item type, which show() picks from the mode.
     */
    public void showTrigonMenu(int type) {
        if (width == 0) {
            width = DensityUtil.dp2px(context, 150);
        }
        TrigonView trigonView = (TrigonView) contentView.findViewById(R.id.trigon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) trigonView.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        trigonView.setLayoutParams(layoutParams);
        trigonView.setVisibility(View.VISIBLE);
        if (backgroundColor == 0) {
            backgroundColor = context.getResources().getColor(R.color.black_alpha_60);
        }
        trigonView.setColor(backgroundColor);
        contentFrame.setBackground(ShapeUtils.createSolidDrawable(context, backgroundColor, 3));
        adapter = new PopupItemAdapter(recyclerView, itemLayoutId, type);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Full screen width with logo items; the width field is left as it is and still feeds the x
     * offset used when the popup is displayed.
     */
    public void showFullWidth() {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new PopupItemAdapter(recyclerView, itemLayoutId, PopupItemAdapter.TYPE_LOGO);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showGrid(int type, int spanCount) {
        if (backgroundColor == 0) {
            backgroundColor = context.getResources().getColor(R.color.black_alpha_60);
        }
        // Unlike the trigon modes, the grid sets a plain background color on the frame.
        contentFrame.setBackgroundColor(backgroundColor);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Replacing the layout manager arranges the items in spanCount columns; show() passes 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        adapter = new PopupItemAdapter(recyclerView, itemLayoutId, type);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public PopupBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Chooses the branch in show(); 0 or any value not defined in Mode matches no case.
     */
    private int mode;

    public PopupBuilder setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public PopupBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PopupBuilder setBackgroundColorRes(@ColorRes int backgroundColor) {
        this.backgroundColor = context.getResources().getColor(backgroundColor);
        return this;
    }

    public PopupBuilder setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public PopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }


    public PopupBuilder setContentLayout(@LayoutRes int contentResId) {
        contentView = LayoutInflater.from(context).inflate(contentResId, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        contentFrame = (FrameLayout) contentView.findViewById(R.id.fl_content);
        return this;
    }

    public PopupBuilder setItemLayout(@LayoutRes int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
        return this;
    }

    public PopupBuilder setSecondaryItems(List<String> secondaryItems) {
        this.secondaryItems = secondaryItems;
        return this;
    }

    public PopupBuilder setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public void showAtOffset(int offset) {
        // Centers the popup under the anchor: x = -(width - anchorWidth) / 2, so a 450 px popup
        // under a 150 px anchor starts 150 px to the anchor's left; offset is converted from dp to
        // px for y.
        popupWindow.showAsDropDown(anchor, -(width - anchor.getWidth()) / 2, DensityUtil.dp2px(context, offset));
    }

    public void showAsDropDown() {
        // Same centering as showAtOffset, with no vertical gap.
        popupWindow.showAsDropDown(anchor, -(width - anchor.getWidth()) / 2, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // The listener runs before the highlight moves and the popup closes, so the adapter still
        // holds the old selection when it is called.
        selectedPosition = position;
        if (listener != null) {
            listener.onItemClick(parent, view, position);
        }
        adapter.setSelectedIndex(position);
        dismiss();
    }

    public void setSelectedPosition(int position) {
        // Until show() has built an adapter there is nothing to update, and the call does nothing.
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
    }

    public void refreshItems(List<String> items) {
        if (adapter != null) {
            // Replaces the set of selected grid positions, which are stored as decimal strings.
            adapter.setClassifyTags(items);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    /**
     * Holder for setMode values; the value of ITEM_CLASSIFY is also passed on as the classify item
     * type.
     */
    public static abstract class Mode {
        public static final int SHARE_REPORT = 1;
        public static final int DARK = 2;
        public static final int FULL_WIDTH = 3;
        public static final int ITEM_MENU = 4;
        public static final int ITEM_RECRUIT = 5;
        public static final int ITEM_CLASSIFY = 6;
    }
}
