/*
 * Shows a list of strings and highlights one chosen row: the row whose position equals
 * selectedIndex gets the red color resource, every other row gets black. Calling setSelectedIndex
 * moves the highlight by rebinding all rows.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;

public class ChooseResumeAdapter extends BGARecyclerViewAdapter<String> {

  private TextView textView;

  /**
   * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
   */
  private int selectedIndex = 0;

  public ChooseResumeAdapter(final RecyclerView recyclerView) {
    super(recyclerView, R.layout.item_choose_resume);
  }

  @Override
  protected void fillData(BGAViewHolderHelper helper, int position, String model) {
    textView = helper.getTextView(R.id.tv);
    textView.setText(model);
    textView.setTextColor(selectedIndex == position
            ? textView.getContext().getResources().getColor(R.color.red) : Color.BLACK);
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    notifyDataSetChanged();
  }
}
