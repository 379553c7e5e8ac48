/*
 * Lets the user pick target cities from a province-and-city tree and returns their ids and names
 * as comma-joined text. Provinces are fetched once and flattened into a stream of cities. While
 * that stream runs, each city is sorted into the hot and preselected lists and a
 * province-id-to-position map is built; on completion the province fragment is told to rebuild.
 * Two fragments share the container and are swapped by hiding one and showing the other, and
 * atRoot records which is visible so back presses and the confirm button behave accordingly.
 * Fragments read and change the public lists and call back here to refresh the counter and the
 * selected strip.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.recruit.adapter.SelectedCityAdapter;
import com.telvinia.yeba.module.recruit.fragment.CityListFragment;
import com.telvinia.yeba.module.recruit.fragment.CityMainFragment;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.City;
import com.obdanex.yebabase.bean.gsonbean.Province;
import com.obdanex.yebabase.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener, BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {

    /**
     * Only used as the denominator of the "n/3" counter text in this class.
     */
    public static final int MAX_COUNT = 3;

    private RecyclerView selectedRecyclerView;
    private TextView cityNumText;  // 已选择的城市数量
    private EmptyView stateView;
    private FrameLayout container;

    private CityMainFragment provinceFragment;
    private CityListFragment cityFragment;

    public SelectedCityAdapter adapter;
    /**
     * Maps a province id to the position that province had in the fetched list, filled in emission
     * order while cities load; provinceIndexOf reads it to tell the province fragment which row to
     * redraw.
     */
    public SparseIntArray provinceIndexMap = new SparseIntArray();
    public List<City> hotCities = new ArrayList<>();  // 热门城市
    /**
     * Handed to the selected-city adapter through setDatas; its size drives the counter text.
     */
    public List<City> selectedCities = new ArrayList<>();  // 已选的城市
    /**
     * Assigned on the IO scheduler inside the concatMap, so it stays null until the first response
     * arrives.
     */
    public List<Province> provinces;

    private String initialIds = "";
    /**
     * True while the province list is showing; handleBack and the confirm button's visibility
     * depend on it.
     */
    private boolean atRoot = true;
    /**
     * Next position to store in provinceIndexMap, incremented once per province.
     */
    int nextIndex = 0;


    /**
     * ids is a comma-separated list of city ids already chosen, which loadCities marks as
     * selected; the result comes back to the caller as "ids" and "names" extras.
     */
    public static void start(Activity activity, String ids, int requestCode) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        intent.putExtra("id", ids);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        selectedRecyclerView = getView2(R.id.rv_city_selected);
        cityNumText = getView2(R.id.tv_city_num);
        stateView = getView2(R.id.empty_view);
        container = getView2(R.id.fl_contanier);

        adapter = new SelectedCityAdapter(selectedRecyclerView);
        selectedRecyclerView.setAdapter(adapter);
        // The strip starts on the empty selectedCities list and is refreshed with
        // notifyDataSetChanged once loading completes.
        adapter.setDatas(selectedCities);

        // onCompleted later hides this state view and shows the container, while onError sets
        // state 0; retry is routed to onRetry.
        stateView.setState(1);
        stateView.setOnErrorRetryListener(this);

        cityNumText.setText("0/" + MAX_COUNT);

        rightView.setText(R.string.confirm);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);

        adapter.setOnRVItemClickListener(this);

        provinceFragment = CityMainFragment.newInstance();
        cityFragment = CityListFragment.newInstance();

        // Both fragments are added here, with the province fragment shown and the city fragment
        // hidden; later switches only hide and show them, so each keeps its state.
        switchFragment(provinceFragment, cityFragment, true);
    }

    /**
     * 省市切换动画
     *
     * @param target 目标Fragment
     * @param from   当前显示的fragment
     * @param isNew  是否为第一次添加
     */
    private void switchFragment(BaseFragment target, BaseFragment from, boolean isNew) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // On the first call both fragments are added in one transaction; on later calls they are
        // already attached, so only a slide animation is set before visibility is swapped.
        if (isNew) {
            transaction.add(R.id.fl_contanier, from);
            transaction.add(R.id.fl_contanier, target);
        } else {
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        // Hiding instead of replacing keeps the hidden fragment's views alive for the next switch.
        transaction.hide(from);
        transaction.show(target);
        transaction.commit();
    }

    /**
     * 显示某个省下市列表
     */
    public void showCities(int provincePos) {
        // Leaving the root hides the confirm button and makes the next back press return to
        // provinces instead of finishing.
        atRoot = false;
        rightView.setVisibility(View.GONE);
        // The province position is set before the switch so the city fragment shows that
        // province's cities.
        cityFragment.selectProvince(provincePos);
        switchFragment(cityFragment, provinceFragment, false);
    }

    /**
     * 回到省列表
     */
    public void initSwipeBack() {
        // Selections made in the city list are redrawn in the province and hot-city views before
        // they become visible again.
        provinceFragment.notifyProvincesChanged();
        provinceFragment.notifyHotCitiesChanged();
        rightView.setVisibility(View.VISIBLE);
        atRoot = true;
        switchFragment(provinceFragment, cityFragment, false);
    }

    @Override
    protected void initViews() {
        // May be null or empty when nothing was preselected; loadCities treats both as no
        // preselection.
        initialIds = getIntent().getStringExtra("id");
        loadCities();
    }

    private void loadCities() {
        // Example: "5,12" gives ["5","12"]; each entry must parse as an integer when compared in
        // addCity.
        final String[] ids = TextUtils.isEmpty(initialIds) ? null : initialIds.split(",");

        ErrorSubscriber<City> subscriber = new ErrorSubscriber<City>() {

            @Override
            public void onNext(City city) {
                addCity(city);
            }

            public void addCity(City city) {
                // A city can land in both hotCities and selectedCities as the same object, so its
                // selected flag shows in both places.
                if (city.getIs_hot() == 1) {
                    hotCities.add(city);
                }
                if (ids != null) {
                    for (String idStr : ids) {
                        // Every preselected id is compared against each incoming city; a match
                        // sets the flag and appends the city.
                        if (city.getId() == Integer.parseInt(idStr)) {
                            city.setSelected(true);
                            selectedCities.add(city);
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {
                // The fragments are told to build their lists only after every province's cities
                // have arrived, so they see complete hotCities, selectedCities and provinces.
                container.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);

                provinceFragment.updateHotCities();
                provinceFragment.updateProvinces();

                adapter.notifyDataSetChanged();
                // Example: two preselected ids that both matched give "2/3".
                cityNumText.setText(selectedCities.size() + "/" + MAX_COUNT);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After a failure the retry listener set in initToolbar calls loadCities again.
                stateView.setState(0);
            }
        };

        // The province list is flattened into one stream of cities: concatMap emits the provinces
        // in order and flatMap expands each into its children. Both mappers run on the IO
        // scheduler, and the subscriber runs on the main thread.
        ApiClient.getInstance().getProvinces()
                .observeOn(Schedulers.io())
                .concatMap(new Func1<List<Province>, Observable<Province>>() {
                    public Observable<Province> call(List<Province> provinces) {
                        SelectCityActivity.this.provinces = provinces;
                        return Observable.from(provinces);
                    }
                })
                .flatMap(new Func1<Province, Observable<City>>() {
                    public Observable<City> call(Province province) {
                        // A province with no children gets one synthetic city carrying the
                        // province's own id, parent id, code and name, so it can be picked like a
                        // city; when that parent id is 0, provinceIndexOf falls back to the city's
                        // id, which is the province id.
                        if (province.getChildren() == null) {
                            List<City> children = new ArrayList<>();
                            children.add(new City(province.getId(), province.getParent_id(), province.getCode(), province.getName(), 0));
                            province.setChildren(children);
                        }
                        // 方便后期查找父级省的Index
                        provinceIndexMap.put(province.getId(), nextIndex++);
                        return Observable.from(province.getChildren());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // The subscriber is handed to the base class through addSubscription.
        addSubscription(subscriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the toolbar's right button is registered with this listener, and it submits.
            case R.id.toobar_right:
                submit();
                break;
        }
    }

    // RecyclerView 删除城市
    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // Tapping a chip in the selected strip deselects that city by clearing its flag and
        // removing it from the adapter.
        City city = adapter.getItem(position);
        city.setSelected(false);
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
        // 通知更新
        provinceFragment.notifyProvinceItemChanged(provinceIndexOf(city));
        provinceFragment.notifyHotCitiesChanged();
        cityFragment.refreshCityList();
        cityNumText.setText(selectedCities.size() + "/" + MAX_COUNT);
    }

    /**
     * 获取某市的所属省的Index
     */
    public int provinceIndexOf(City city) {
        int parentId = city.getParent_id();
        // Example: a city with parent id 11 looks up province 11, while a synthetic city whose
        // parent id is 0 looks up its own id; SparseIntArray returns 0 for an id it never stored.
        int  provinceId = parentId == 0 ? city.getId() : parentId; // parentId为0时用本身的id来获取所属的省
        return provinceIndexMap.get(provinceId);
    }

    /**
     * 更新已选城市数量
     */
    public void setupSwipeListener() {
        // Called after selection changes elsewhere to rewrite the "n/3" counter from
        // selectedCities.
        int size = getSelectedCount();
        cityNumText.setText(size + "/" + MAX_COUNT);
    }

    /**
     * 返回已选城市的数量
     */
    public int getSelectedCount() {
        return selectedCities.size();
    }

    /**
     * 刷新RecyclerView
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    private void submit() {
        // At least one city is required; otherwise a toast is shown and the screen stays open.
        if (selectedCities.size() == 0) {
            showToastRes(R.string.city_choose_mix);
            return;
        }

        StringBuilder ids = new StringBuilder("");
        StringBuilder names = new StringBuilder("");

        // Example: cities 5 "A" and 12 "B" build "5," then "5,12," and "A,B,", and the trailing
        // comma is then dropped to give "5,12" and "A,B".
        for (City city : selectedCities) {
            ids.append(city.getId()).append(",");
            names.append(city.getName()).append(",");
        }
        if (ids.length() > 1) {
            ids.deleteCharAt(ids.length() - 1);
        }
        if (names.length() > 1) {
            names.deleteCharAt(names.length() - 1);
        }

        Intent intent = new Intent();
        intent.putExtra("ids", ids.toString());
        intent.putExtra("names", names.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back and the toolbar back, through goBack, both go through handleBack.
        handleBack();
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    /**
     * 返回：在市列表时回到省列表，否则关闭
     */
    private void handleBack() {
        if (atRoot) {
            finish();
        } else {
            initSwipeBack();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.goal_city);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public void onRetry() {
        // Retries the whole province request after a failure.
        loadCities();
    }
}
