/*
 * Two-column province and city picker shown as a panel below the action bar. setData must be
 * called first: it adds a national entry under key 0 to the city map and builds the province list
 * from the first city of each other province. initViews reads the current selection from the
 * target fragment, which must be a HomeFragment. Picking a province refills the city column from
 * cityMap, and confirm passes cityAdapter's selection to changeRegion, then dismisses.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import com.telvinia.yeba.R;
import com.telvinia.yeba.module.bar.adapter.BarAreaAdapter;
import com.telvinia.yeba.module.main.bar.HomeFragment;
import com.obdanex.yebabase.bean.gsonbean.BarArea;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.view.BackTouchListener;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialog extends BaseBottomDialog implements View.OnClickListener {

    private RecyclerView rvProvince;
    private RecyclerView rvCity;
    private BarAreaAdapter cityAdapter;
    /**
     * Cities keyed by province id; key 0 holds only the national entry added in setData.
     */
    private SparseArray<java.util.List<BarArea>> cityMap;
    private BarAreaAdapter provinceAdapter;
    private HomeFragment barFragment;
    /**
     * Province column entries: the national entry first, then one representative city per
     * province.
     */
    private List<BarArea> allAreas=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_bar_city;
    }

    @Override
    public void onStart() {
        // super.onStart first sets bottom gravity and the bottom animation, and the lines below
        // override both, so this order matters.
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.getAttributes().windowAnimations = R.style.dialog_animation_top;
        attributes.gravity = Gravity.TOP;
        // Shifts the window down by the action bar plus status bar height so it opens just beneath
        // the toolbar.
        attributes.y=getResources().getDimensionPixelSize(R.dimen.actionBarSizeWithStatusBar);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

    }

    @Override
    protected void initViews(View view) {
        getDialog().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        barFragment = (HomeFragment) getTargetFragment();
        rvProvince = (RecyclerView) view.findViewById(R.id.rv_province);
        rvCity = (RecyclerView) view.findViewById(R.id.rv_city);
        rvProvince.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCity.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both adapters start from the fragment's current barArea. The boolean is false for the
        // province column and true for the city column.
        provinceAdapter = new BarAreaAdapter(rvProvince,false,barFragment.barArea);
        provinceAdapter.setDatas(allAreas);
        rvProvince.setAdapter(provinceAdapter);
        provinceAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                BarArea barArea = provinceAdapter.getItem(position);
               // Choosing a province marks the same area in both columns and swaps the city list.
               // cityMap.get returns null for an id with no entry.
               provinceAdapter.setBarArea(barArea);
                cityAdapter.setBarArea(barArea);
                cityAdapter.setDatas(cityMap.get(barArea.getProvince_id()));
            }
        });


        cityAdapter = new BarAreaAdapter(rvCity,true,barFragment.barArea);
        // Shows the cities of the currently selected province at open; for province id 0 that is
        // the single national entry.
        cityAdapter.setDatas(cityMap.get(barFragment.barArea.getProvince_id()));
        rvCity.setAdapter(cityAdapter);
        cityAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                BarArea barArea = cityAdapter.getItem(position);
                cityAdapter.setBarArea(barArea);
            }
        });
        TextView confirm= (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(this);
        confirm.setOnTouchListener(new BackTouchListener(2));
        confirm.setBackground(ShapeUtils.createBackground(getContext(), R.color.main_red));
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public CityPickerDialog setData(SparseArray<java.util.List<BarArea>> cityMap,String nationalLabel) {
        java.util.List<BarArea> nationalBarAreas = new ArrayList<>();
        BarArea nationalArea = new BarArea();
        // Ids of 0 mark the national choice, matching the key it is stored under below.
        nationalArea.setProvince_id(0);
        nationalArea.setCity_id(0);

        BarArea.ProvinceEntity nationalProvince = new BarArea.ProvinceEntity();
        nationalProvince.setName(nationalLabel);
        BarArea.CityEntity nationalCity = new BarArea.CityEntity();
        nationalCity.setName(nationalLabel);

        nationalArea.setCity(nationalCity);
        nationalArea.setProvince(nationalProvince);

        nationalBarAreas.add(nationalArea);
        // This writes into the caller's SparseArray, so the map passed in changes too.
        cityMap.put(0, nationalBarAreas);

        this.cityMap = cityMap;
        allAreas.add(nationalArea);
        // Key 0 is skipped so the national entry, already added first, isn't added twice. Every
        // other list must hold at least one area, since get(0) is called on it.
        for(int i=0;i<cityMap.size();i++){
            if(cityMap.keyAt(i)!=0) {
                allAreas.add(cityMap.valueAt(i).get(0));
            }
        }
        return this;
    }
@Override
public void onClick(View v) {
    switch (v.getId()){
        case R.id.tv_confirm:
            // cityAdapter holds the last area marked, by a city click or a province click.
            // Confirming right after a province choice therefore sends that province's
            // representative area.
            barFragment.changeRegion(cityAdapter.getBarArea());
            dismiss();
            break;

    }
}
}
