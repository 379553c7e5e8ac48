/*
 * Main page of the city picker: a three-column grid of hot cities and a province list, filled from
 * lists held by SelectCityActivity through updateHotCities and updateProvinces. Selection lives in
 * the City objects and the activity's selectedCities list, so a change in one list must be redrawn
 * in the other: a hot-city click redraws that city's province row, and a single-city province
 * click redraws the whole hot-city grid. Any province whose child count is not exactly one opens
 * its city list through activity.showCities. Selection is capped at three cities, as in the city
 * list, and the public notify methods let the activity redraw after changes it makes.
 */
package com.telvinia.yeba.module.recruit.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.module.recruit.activity.SelectCityActivity;
import com.telvinia.yeba.module.recruit.adapter.HotCityAdapter;
import com.telvinia.yeba.module.recruit.adapter.ProvinceAdapter;
import com.obdanex.yebabase.bean.gsonbean.City;
import com.obdanex.yebabase.bean.gsonbean.Province;
import com.obdanex.yebabase.util.DensityUtil;

public class CityMainFragment extends BaseFragment {

    private SelectCityActivity activity;

    private RecyclerView hotCityList;
    private RecyclerView provinceList;
    private HotCityAdapter hotCityAdapter;
    private ProvinceAdapter provinceAdapter;

    public static CityMainFragment newInstance() {
        return new CityMainFragment();
    }

    @Override
    protected void initData() {
        activity = (SelectCityActivity) getActivity();
        hotCityList = (RecyclerView) findView(R.id.rv_hot_city);
        provinceList = (RecyclerView) findView(R.id.rv_province);
        // Without an item animator, notifyItemChanged redraws rows with no change animation.
        hotCityList.setItemAnimator(null);
        provinceList.setItemAnimator(null);
        hotCityList.setNestedScrollingEnabled(false);
        provinceList.setNestedScrollingEnabled(false);
        provinceAdapter = new ProvinceAdapter(provinceList);
        hotCityAdapter = new HotCityAdapter(hotCityList);
        provinceList.setAdapter(provinceAdapter);
        hotCityList.setAdapter(hotCityAdapter);
        // Three columns with 22dp spacing, converted to pixels for the device's density.
        hotCityList.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(activity, 22.0F), false, false));

        setupHotCityListener();
        setupProvinceListener();
    }

    /**
     * Deselecting notifies the activity adapter directly while selecting goes through refreshList;
     * both then redraw the province row found by provinceIndexOf. A refused fourth selection skips
     * those steps but still resets the swipe listener and redraws its own cell.
     */
    private void setupHotCityListener() {
        hotCityAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int pos) {
                City city = (City) hotCityAdapter.getItem(pos);
                if (city.isSelected()) {
                    city.setSelected(false);
                    activity.selectedCities.remove(city);
                    activity.adapter.notifyDataSetChanged();
                    provinceAdapter.notifyItemChanged(activity.provinceIndexOf(city));
                } else {
                    if (activity.getSelectedCount() < 3) {
                        city.setSelected(true);
                        activity.selectedCities.add(city);
                        activity.refreshList();
                        provinceAdapter.notifyItemChanged(activity.provinceIndexOf(city));
                    } else {
                        showToastRes(R.string.choose_city_max);
                    }
                }
                activity.setupSwipeListener();
                hotCityAdapter.notifyItemChanged(pos);
            }
        });
    }

    private void setupProvinceListener() {
        provinceAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup viewGroup, View view, int p) {
                Province province = (Province) provinceAdapter.getItem(p);
                // Zero children also lands here, since only a count of exactly one is handled
                // inline.
                if (province.getChildren().size() != 1) {
                    activity.showCities(p);
                } else {
                    // a province with a single city is selected directly
                    City city = province.getChildren().get(0);
                    if (city.isSelected()) {
                        city.setSelected(false);
                        activity.selectedCities.remove(city);
                    } else {
                        if (activity.getSelectedCount() < 3) {
                            city.setSelected(true);
                            activity.selectedCities.add(city);
                        } else {
                            showToastRes(R.string.choose_city_max);
                        }
                    }
                    // These refreshes run even when the cap refused the selection.
                    activity.refreshList();
                    // The whole grid is redrawn because this city's position in the hot list is
                    // not known here.
                    hotCityAdapter.notifyDataSetChanged();
                    provinceAdapter.notifyItemChanged(p);
                    activity.setupSwipeListener();
                }
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    /**
     * Replaces the grid's rows with the activity's current hot-city list.
     */
    public void updateHotCities() {
        hotCityAdapter.setDatas(activity.hotCities);
    }

    /**
     * Replaces the province rows with the activity's current province list.
     */
    public void updateProvinces() {
        provinceAdapter.setDatas(activity.provinces);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_main;
    }


    public void notifyProvincesChanged() {
        provinceAdapter.notifyDataSetChanged();
    }

    public void notifyProvinceItemChanged(int index) {
        provinceAdapter.notifyItemChanged(index);
    }

    public void notifyHotCitiesChanged() {
        hotCityAdapter.notifyDataSetChanged();
    }
}
