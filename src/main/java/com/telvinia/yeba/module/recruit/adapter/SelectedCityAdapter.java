/*
 * Shows each chosen City as a chip whose text is the city name with the city suffix string trimmed
 * off, plus a 20dp delete icon drawn at its right edge.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.City;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.StringUtils;

/**
 * selected city adapter
 */
public class SelectedCityAdapter extends BGARecyclerViewAdapter<City> {


  public SelectedCityAdapter(RecyclerView recyclerView) {
    super(recyclerView, R.layout.item_selected_city);
  }

  @Override
  protected void fillData(BGAViewHolderHelper helper, int position, City city) {
    TextView textView = helper.getTextView(R.id.tv_hot_city);
    textView.setText(StringUtils.trimSuffix(city.getName(), StringUtils.getString(R.string.city)));

    Drawable rightDrawable = textView.getResources().getDrawable(R.drawable.ic_input_delete);
    // setCompoundDrawables draws the drawable with the bounds it already has, so they are set here
    // to a 20dp square; without them the icon would have no size.
    rightDrawable.setBounds(0, 0, DensityUtil.dp2px(textView.getContext(), 20.0F),
            DensityUtil.dp2px(textView.getContext(), 20.0F));
    textView.setCompoundDrawables(null, null, rightDrawable, null);
  }
}
