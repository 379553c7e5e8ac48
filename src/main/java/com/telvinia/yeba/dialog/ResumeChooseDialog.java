/*
 * Bottom dialog showing a vertical, wheel-like list of strings, where the item snapped to the
 * centre is the current choice. Callers chain setItems and setInitialPosition before showing it.
 * initViews builds the list with a snap helper and 75dp end spacing, and onStart highlights the
 * initial position and scrolls to it. A scroll listener updates selectedPosition and the adapter
 * highlight when scrolling settles. Confirm reports selectedPosition to the listener without
 * dismissing; cancel dismisses.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.EdgeSpacingDecoration;
import com.telvinia.yeba.module.recruit.adapter.ChooseResumeAdapter;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ResumeChooseDialog extends BaseBottomDialog {

    protected ChooseResumeAdapter adapter;

    protected RecyclerView recyclerView;

    /**
     * Adapter position of the item last found at the snap point; it starts at 0, and confirm
     * reports this value.
     */
    protected int selectedPosition = 0;

    protected int initialPosition = 0;

    /**
     * Lets the first scroll-state event update the selection even if it is not the idle state, so
     * the scroll started from onStart is picked up.
     */
    protected boolean initialScroll = true;

    protected List<String> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_resume_choose;
    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.setSelectedIndex(initialPosition);
        // The 300ms delay gives the list time to lay out its children, because
        // scrollToPositionCentered reads the positions of the visible children.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToItem(recyclerView.getContext(), initialPosition);
            }
        }, 300);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.rv);
        adapter = new ChooseResumeAdapter(recyclerView);
        adapter.setDatas(items);
        recyclerView.setAdapter(adapter);
        initRecyclerView();

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null && selectedPosition != -1) {
                    listener2.onItemChosen(selectedPosition);
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void initRecyclerView() {
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        final EdgeSpacingDecoration decoration = new EdgeSpacingDecoration(getContext(), true);
        recyclerView.addItemDecoration(decoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is SCROLL_STATE_IDLE, so the selection is read only when scrolling
                // stops, apart from the one-off first event.
                if (newState == 0 || initialScroll) {

                    if (initialScroll) {
                        initialScroll = false;
                    }

                    // Returns the child that the snap helper aligns to the list centre.
                    View snapView = snapHelper.findSnapView(layoutManager);
                    selectedPosition = layoutManager.getPosition(snapView);

                    adapter.setSelectedIndex(selectedPosition);
                }
            }
        });
    }

    /**
     * Scrolls so the target ends up 75dp below the list top. A target above the first visible
     * child is jumped to and then nudged up 75dp. A target below the last visible child is jumped
     * to and then nudged down 75dp. A visible target scrolls by its top minus 75dp; e.g. with
     * positions 4 to 9 visible, position 6 is child 2, and a top of 300px with 75dp at 225px gives
     * smoothScrollBy(0, 75).
     */
    protected void scrollToPositionCentered(RecyclerView recyclerView, Context context, int position) {
        int fistItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < fistItem) {
            recyclerView.scrollToPosition(position);
            recyclerView.smoothScrollBy(0, -DensityUtil.dp2px(context, 75));
        } else if (position <= lastItem) {
            // Converts the adapter position into a child index by subtracting the first visible
            // position.
            int movePosition = position - fistItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop() - DensityUtil.dp2px(context, 75);
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.scrollToPosition(position);
            recyclerView.smoothScrollBy(0, DensityUtil.dp2px(context, 75));
        }
    }

    protected void scrollToItem(Context context, int position) {
        scrollToPositionCentered(recyclerView, context, position);
    }

    /**
     * *************************************************************************
     * ResumeChooseListener
     * *************************************************************************
     */

    protected ResumeChooseListener listener2;

    public void setListener(ResumeChooseListener listener) {
        listener2 = listener;
    }

    public interface ResumeChooseListener {
        void onItemChosen(int position);
    }

    /**
     * *************************************************************************
     * 通过链式调用设置列表数据和初始位置
     * *************************************************************************
     */

    public ResumeChooseDialog setItems(List<String> items) {
        // Clears and refills the existing list instead of replacing it, then returns this for
        // chaining.
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public ResumeChooseDialog setInitialPosition(int initialPosition) {
        // Used in onStart both as the highlighted index and as the scroll target.
        this.initialPosition = initialPosition;
        return this;
    }
}
