/*
 * Lists the cities of one province picked in the host SelectCityActivity and toggles them in the
 * activity's shared selectedCities list, capped at three. selectProvince(index) reads the
 * activity's provinces list and relies on the views and adapter set up in initData. Each click
 * keeps the City's selected flag and its membership in the list together, then asks the activity
 * to refresh its own views.
 */
package com.telvinia.yeba.module.recruit.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.recruit.activity.SelectCityActivity;
import com.telvinia.yeba.module.recruit.adapter.CityAdapter;
import com.obdanex.yebabase.bean.gsonbean.City;
import com.obdanex.yebabase.bean.gsonbean.Province;

public class CityListFragment extends BaseFragment implements BGAOnRVItemClickListener {

    private RecyclerView cityList;
    private TextView provinceTitle;

    private SelectCityActivity activity;
    private Province selectedProvince;
    private CityAdapter cityAdapter;


    public static CityListFragment newInstance() {
        return new CityListFragment();
    }

    @Override
    protected void initData() {
        activity = (SelectCityActivity) getActivity();
        cityList = (RecyclerView) findView(R.id.rv_city);
        provinceTitle = (TextView) findView(R.id.tv_province);

        cityList.setItemAnimator(null);
        cityAdapter = new CityAdapter(cityList);
        cityList.setAdapter(cityAdapter);


        cityAdapter.setOnRVItemClickListener(this);
    }

    @Override
    protected void afterInit() {

    }

    /**
     * The index points into activity.provinces; the adapter's rows are replaced by that province's
     * children.
     */
    public void selectProvince(int index) {
        selectedProvince = activity.provinces.get(index);
        provinceTitle.setText(selectedProvince.getName());
        cityAdapter.setDatas(selectedProvince.getChildren());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city_list;
    }


    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        City city = (City) cityAdapter.getItem(position);
        if (activity.selectedCities.contains(city)) {
            activity.selectedCities.remove(city);
            city.setSelected(false);
        } else {
            // at most three cities can be selected
            if (activity.getSelectedCount() < 3) {
                city.setSelected(true);
                activity.selectedCities.add(city);
            } else {
                showToastRes(R.string.choose_city_max);
            }
        }
        // These run after every click, including a refused fourth selection.
        activity.setupSwipeListener();
        cityAdapter.notifyItemChanged(position);
        activity.refreshList();
    }

    /**
     * Redraws every row, for selection changes made outside this list.
     */
    public void refreshCityList() {
        cityAdapter.notifyDataSetChanged();
    }

}
