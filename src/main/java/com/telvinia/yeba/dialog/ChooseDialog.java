/*
 * Shows a bottom dialog with a snapping vertical list of items drawn as strings, and passes the
 * chosen item to a listener when confirm is tapped. Callers set the items, an optional formatter
 * and an initially selected item before the views are built. initViews turns each item into a
 * label. onStart highlights the initial row and scrolls to it after a short delay. A scroll
 * listener keeps selectedPosition in step with the snapped row, and the confirm button reads that
 * index back out of items.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.LinearDividerDecoration;
import com.telvinia.yeba.module.recruit.adapter.ChooseResumeAdapter;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog<T> extends BaseBottomDialog {
  /**
   * Index into items of the row the snap helper last centered; confirm indexes items with it
   * directly.
   */
  protected int selectedPosition = 0;
  /**
   * Set by setSelected and applied in onStart; defaults to the first row.
   */
  protected int initialPosition = 0;
  protected RecyclerView recyclerView;
  protected ChooseResumeAdapter adapter;
  protected SelectListener<T> selectListener;
  protected Formatter<T> formatter;
  /**
   * Lets the first scroll-state change update the selection even when the new state is not idle.
   */
  private boolean firstLoad = true;
  /**
   * Filled by setItems with a copy of the caller's list, so later changes to that list do not
   * reach the dialog.
   */
  private List<T> items = new ArrayList<>();

  @Override protected int getLayoutId() {
    return R.layout.dialog_resume_choose;
  }

  @Override public void onStart() {
    super.onStart();
    adapter.setSelectedIndex(initialPosition);
    // Delayed by 300 ms because scrollItemIntoView measures against the children that are already
    // attached.
    recyclerView.postDelayed(new Runnable() {
      @Override public void run() {
        scrollToPosition(recyclerView.getContext(), initialPosition);
      }
    }, 300);
  }

  @Override protected void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.rv);
    adapter = new ChooseResumeAdapter(recyclerView);
    List<String> resumes = new ArrayList<>();
    // Without a formatter, each item is shown through its toString.
    if (formatter == null) {
      formatter = new Formatter<T>() {
        @Override public String format(T t) {
          return t.toString();
        }
      };
    }
    // Labels are built only here, so setItems must run before the views are created for its items
    // to appear.
    for (T item : items) {
      resumes.add(formatter.format(item));
    }
    adapter.setDatas(resumes);
    recyclerView.setAdapter(adapter);
    final LinearSnapHelper snapHelper = new LinearSnapHelper();
    snapHelper.attachToRecyclerView(recyclerView);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    LinearDividerDecoration decoration = new LinearDividerDecoration(getContext(), true);
    recyclerView.addItemDecoration(decoration);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Reads the snapped row when scrolling settles, or on the very first state change of any
        // kind.
        if (newState == RecyclerView.SCROLL_STATE_IDLE || firstLoad) {
          if (firstLoad) firstLoad = false;
          View centerView = snapHelper.findSnapView(layoutManager);
          // LinearSnapHelper returns the row closest to the list's center, and that row becomes
          // the selection.
          selectedPosition = layoutManager.getPosition(centerView);
          adapter.setSelectedIndex(selectedPosition);
        }
      }
    });
    view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Without a listener, confirm does nothing and the dialog stays open.
        if (selectListener != null && selectedPosition != -1) {
          selectListener.onSelect(items.get(selectedPosition));
          dismiss();
        }
      }
    });
    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Compares the target with the first and last attached rows. Above them, it jumps to the target
   * and then scrolls up 75 dp. Inside them, it scrolls by the target's top minus 75 dp. Below
   * them, it jumps to the target and then scrolls down 75 dp. Example: on a screen where 75 dp is
   * 150 px, a visible row with top 400 px scrolls by 250 px.
   */
  protected void scrollItemIntoView(RecyclerView rv, Context ctx, int itemPosition) {
    int firstPosition = rv.getChildLayoutPosition(rv.getChildAt(0));
    int lastPosition = rv.getChildLayoutPosition(rv.getChildAt(rv.getChildCount() - 1));
    if (itemPosition < firstPosition) {
      rv.scrollToPosition(itemPosition);
      rv.smoothScrollBy(0, -DensityUtil.dp2px(ctx, 75));
    } else if (itemPosition <= lastPosition) {
      // Offset among the attached children; for example, target 7 with first visible row 5 gives
      // child 2.
      int top = itemPosition - firstPosition;
      if (top >= 0 && top < rv.getChildCount()) {
        int topPos = rv.getChildAt(top).getTop();
        rv.smoothScrollBy(0, topPos - DensityUtil.dp2px(ctx, 75));
      }
    } else {
      rv.scrollToPosition(itemPosition);
      rv.smoothScrollBy(0, DensityUtil.dp2px(ctx, 75));
    }
  }

  protected void scrollToPosition(Context ctx, int position) {
    scrollItemIntoView(recyclerView, ctx, position);
  }

  public void setListener(SelectListener<T> listener) {
    this.selectListener = listener;
  }

  public interface SelectListener<T> {
    void onSelect(T resume);
  }

  public void setFormatter(Formatter<T> formatter) {
    this.formatter = formatter;
  }

  public interface Formatter<T> {
    String format(T item);
  }

  /**
   * Replaces the held items with the contents of the given list and returns this for chaining.
   */
  public ChooseDialog<T> setItems(List<T> items) {
    this.items.clear();
    this.items.addAll(items);
    return this;
  }

  /**
   * Records the index of the first item equal to selected. A null selected resets the index to 0,
   * and an item that is not found leaves initialPosition unchanged.
   */
  public ChooseDialog setSelected(T selected) {
    if (selected != null) {
      for (int i = 0; i < this.items.size(); ++i) {
        if (this.items.get(i).equals(selected)) {
          this.initialPosition = i;
          return this;
        }
      }
    } else {
      this.initialPosition = 0;
    }
    return this;
  }
}
