/*
 * Binds each Province to a ResumeTextView row: its name on the left, and on the right the number
 * of its selected cities formatted with has_choose_num.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.ResumeTextView;
import com.obdanex.yebabase.bean.gsonbean.City;
import com.obdanex.yebabase.bean.gsonbean.Province;
import com.obdanex.yebabase.util.StringUtils;

/**
 * 省 适配器
 */

public class ProvinceAdapter extends BGARecyclerViewAdapter<Province> {

  public ProvinceAdapter(RecyclerView recyclerView) {
    super(recyclerView, R.layout.item_province);
  }

  @Override
  protected void fillData(BGAViewHolderHelper helper, int position, Province model) {

    ResumeTextView rtv = (ResumeTextView) helper.getView(R.id.rtv);
    rtv.setLeftText(model.getName());

    // The more icon shows when children exist and their count is not 1, which includes an empty
    // list.
    rtv.setIvMoreVisibility(model.getChildren() != null && model.getChildren().size() != 1);

    int len = 0;
    if (model.getChildren() != null && model.getChildren().size() != 0) {
      for (City city : model.getChildren()) {
        if (city.isSelected()) {
          len++;
        }
      }
    }

    if (len != 0) {
      rtv.setRightText(StringUtils.getFormattedString(R.string.has_choose_num, len));
    } else {
      // Clearing the text matters because rows are recycled; e.g. a province with 0 selected
      // cities must not keep the previous row's count.
      rtv.setRightText("");
    }
  }
}
