/*
 * Dropdown list of text options under a title-bar button, built from a PopupWindow of fixed 110 dp
 * width that holds a RecyclerView. Tapping an item may record it as selected, reports its position
 * to the ModeListener, then closes the popup. The adapter colors the selected row red and the rest
 * white. The anchor view is fixed at construction and also supplies the context for inflation and
 * sizing.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * Description: 标题栏按钮下方弹出的选项列表（骰子个数、题库模式、性别筛选）
 */
public class ModeDialog implements BGAOnRVItemClickListener {

    private PopupWindow popupWindow;
    private View anchorView;
    private ModeAdapter adapter;
    private ModeListener listener;
    /**
     * -1 means nothing is selected: no row position matches it, so every row is drawn white.
     */
    private int selectedIndex = -1;
    private boolean checkable;
    private boolean alignRight;
    private int width;

    public ModeDialog(View anchorView, List<String> modes) {
        this(anchorView, modes, true, false);
    }

    public ModeDialog(View anchorView, List<String> modes, boolean checkable) {
        this(anchorView, modes, checkable, false);
    }

    /**
     * @param checkable  是否标出当前选中的选项
     * @param alignRight 弹框右边与按钮右边对齐，否则居中于按钮下方
     */
    public ModeDialog(View anchorView, List<String> modes, boolean checkable, boolean alignRight) {
        this.anchorView = anchorView;
        this.checkable = checkable;
        this.alignRight = alignRight;
        Context context = anchorView.getContext();
        // Kept so show() computes its horizontal offset from the same width the popup is created
        // with.
        width = DensityUtil.dp2px(context, 110);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_rv, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ModeAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setDatas(modes);
        adapter.setOnRVItemClickListener(this);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        // Right alignment puts the popup's right edge on the anchor's; centering splits the
        // difference. For example, with a 150 px anchor and a 330 px popup, right alignment gives
        // -180 and centering gives -90, and a negative offset shifts the popup left.
        int offsetX = alignRight ? anchorView.getWidth() - width : (anchorView.getWidth() - width) / 2;
        popupWindow.showAsDropDown(anchorView, offsetX, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    public void setSelected(int index) {
        selectedIndex = index;
        // Every row is rebound because both the old and the new selected row change color.
        adapter.notifyDataSetChanged();
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Non-checkable lists never record the tap, so their rows stay white.
        if (checkable) {
            setSelected(position);
        }
        if (listener != null) {
            listener.onModeSelected(position);
        }
        // The listener runs while the popup is still showing; it closes only afterwards.
        dismiss();
    }

    public interface ModeListener {
        void onModeSelected(int position);
    }

    private class ModeAdapter extends BGARecyclerViewAdapter<String> {

        ModeAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_mode);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, String item) {
            TextView textView = helper.getTextView(R.id.tv);
            textView.setText(item);
            boolean selected = checkable && position == selectedIndex;
            textView.setTextColor(textView.getContext().getResources().getColor(selected ? R.color.red : R.color.white));
        }
    }
}
