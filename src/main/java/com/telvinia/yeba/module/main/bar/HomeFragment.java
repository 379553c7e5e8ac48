/*
 * Hosts the main tab screen: an ad banner at the top of a collapsing app bar, tabbed pages below,
 * and a city selector that filters the pages. initData binds the views and starts the ad request.
 * afterInit then restores the chosen region from the "barregion" cache key, or falls back to a
 * nationwide default with province and city IDs of 0. The region list is loaded only when the
 * selector is first tapped. A change of city is saved and passed on as a filter to two of the
 * pager's fragments.
 */
package com.telvinia.yeba.module.main.bar;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.CityPickerDialog;
import com.telvinia.yeba.module.main.adapter.MainPagerAdapter;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.AD;
import com.obdanex.yebabase.bean.gsonbean.BarArea;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.rxview.RxViews;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class HomeFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appBarLayout;
    /**
     * Holds the latest app bar offset reported through onOffsetChanged, exposed publicly for other
     * classes to read.
     */
    public int verticalOffset;
    private BaseActivity hostActivity;
    private BGABanner banner;
    public BarArea barArea;
    private CityPickerDialog regionDialog;
    private TextView cityText;
    private MainPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_public;
    }

    @Override
    protected void initData() {
        hostActivity = ((BaseActivity) getActivity());
        appBarLayout = findView(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(this);
        banner = findView(R.id.bgaBanner);
        banner.setAdapter(new BGABanner.Adapter<ImageView, AD>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView item, AD model, int position) {
                ImageLoader.load(getContext(), model.getContent().getImg(), item, R.drawable.nopic_round);
            }

        });
        banner.setDelegate(new BGABanner.Delegate<View, AD>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, AD model, int position) {
                if (TextUtils.isEmpty(model.getContent().getUrl())) {
                    // Ads without a URL show an error toast instead of opening a page.
                    showToast("打开网页有误");
                } else {
                    WebViewUrl webViewUrl = new WebViewUrl(model.getAdv_name(), model.getContent().getUrl());
                    ProblemActivity.startFromActivity(getActivity(), webViewUrl);
                }
            }
        });
        TabLayout tabLayout = findView(R.id.tabLayout);
        ViewPager viewPager = findView(R.id.vPager);
        LinearLayout llCity = findView(R.id.ll_city);
        cityText = findView(R.id.tv_city);
        RxViews.clicks(llCity)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The dialog exists only after the region list has loaded once, so the
                        // first tap fetches the list and later taps reuse the built dialog.
                        if (regionDialog == null) {
                            loadRegionList();
                        } else {
                            regionDialog.show(getFragmentManager(), "chooseRegion");
                        }
                    }
                });
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        loadAds();

    }

    private void loadAds() {
        ErrorSubscriber<List<AD>> ads = new ErrorSubscriber<List<AD>>() {
            @Override
            public void onNext(List<AD> ads) {
                // With no ads, the app bar keeps its layout height. Otherwise it is set to 140dp
                // to show the banner, and auto-play is turned on only when there is more than one
                // ad.
                if (ads.size() > 0) {
                    int height = DensityUtil.dp2px(getContext(), 140.0F);
                    appBarLayout.getLayoutParams().height = height;
                    banner.setAutoPlayAble(ads.size() > 1);
                    banner.setData(ads, null);
                }
            }
        };
        ApiClient.getInstance().getAds("bars").subscribe(ads);
        addSubscription(ads);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    @Override
    protected void afterInit() {
        // This runs after initData because it writes to cityText, which initData binds.
        String regionString = CacheManager.getInstance(getContext()).getString("barregion");
        if (regionString == null) {
            barArea = new BarArea();
            barArea.setProvince_id(0);
            barArea.setCity_id(0);
            BarArea.ProvinceEntity province = new BarArea.ProvinceEntity();
            province.setName(getString(R.string.nationwide));
            BarArea.CityEntity city = new BarArea.CityEntity();
            city.setName(getString(R.string.nationwide));
            barArea.setCity(city);
            barArea.setProvince(province);
        } else {
            // A region chosen earlier, saved by changeRegion, is restored here.
            barArea = new Gson().fromJson(regionString, BarArea.class);

        }
        cityText.setText(barArea.getCity().getName());
    }

    private void loadRegionList() {
        hostActivity.showLoadingDialog(R.string.geting_bar_area);
        ProgressSubscriber<SparseArray<List<BarArea>>> regionList = new ProgressSubscriber<SparseArray<List<BarArea>>>(hostActivity) {
            @Override
            public void onNext(SparseArray<List<BarArea>> list) {
                hostActivity.dismissLoadingDialog();
                regionDialog = new CityPickerDialog();
                regionDialog.setData(list, getString(R.string.nationwide));
                regionDialog.setTargetFragment(HomeFragment.this, 10);
                regionDialog.show(getFragmentManager(), "chooseRegion");
            }

        };
        ApiClient.getInstance().getBarAreaMap().subscribe(regionList);
        addSubscription(regionList);

    }

    public void changeRegion(BarArea newRegion) {
        // Picking the same city again does nothing. Only a different city ID updates the label,
        // the cache, and the filters on the two pager fragments.
        if (barArea.getCity_id() != newRegion.getCity_id()) {
            barArea = newRegion;
            cityText.setText(barArea.getCity().getName());
            CacheManager.getInstance(getContext()).put("barregion", new Gson().toJson(barArea));
            pagerAdapter.getBarFragment().setCityFilter(barArea.getCity_id());
            pagerAdapter.getActivityFragment().setCityFilter(barArea.getCity_id());
        }
    }
}
