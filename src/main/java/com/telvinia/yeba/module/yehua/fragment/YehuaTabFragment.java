/*
 * Hosts the yehua tab: an ad banner in a collapsing AppBarLayout, a ViewPager of feeds linked to a
 * TabLayout, and buttons to publish and to filter. The AppBarLayout offset is kept in
 * scrollOffset, which the child list fragments read to decide whether pull-to-refresh may start.
 * The filter popup keeps a separate list of selected options for each feed (page 0 is Around, any
 * other page is MyFriends). Each time an option is picked, that list goes to the current page's
 * YehuaListFragment.
 */
package com.telvinia.yeba.module.yehua.fragment;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaPublicActivity;
import com.telvinia.yeba.module.yehua.adapter.YehuaPagerAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.AD;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YehuaTabFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Feed type strings, also compared by YehuaListFragment.
     */
    public static final String AROUND_TYPE = "Around";
    public static final String MY_FRIENDS_TYPE = "MyFriends";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView optionButton;
    public ImageView publicButton;
    private MainActivity mainActivity;

    private AppBarLayout appBarLayout;
    /**
     * Last vertical offset reported by the AppBarLayout: 0 when fully expanded and negative as it
     * collapses.
     */
    public int scrollOffset;

    private BGABanner banner;
    private YehuaPagerAdapter pagerAdapter;

    private PopupBuilder classifyDialog;

    public static void start(Activity activity) {
        // Opens MainActivity at position 0 instead of creating this fragment directly.
        MainActivity.startWithPosition(activity, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_yehua;
    }

    @Override
    protected void afterInit() {
        loadBanner();
    }

    private void loadBanner() {
        ErrorSubscriber<List<AD>> subscriber = new ErrorSubscriber<List<AD>>() {
            @Override
            public void onNext(List<AD> ads) {
                showBanner(ads);
            }

            public void showBanner(List<AD> ads) {
                // With no ads the app bar keeps its layout height. Otherwise it is set to 140dp,
                // and autoplay is on only when there is more than one ad.
                if (ads.size() > 0) {
                    int height = DensityUtil.dp2px(getContext(), 140.0F);
                    appBarLayout.getLayoutParams().height = height;
                    banner.setAutoPlayAble(ads.size() > 1);
                    banner.setData(ads, null);
                }
            }
        };
        ApiClient.getInstance().getAds("yehua").subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initData() {

        mainActivity = (MainActivity) getActivity();
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.vPager);
        pagerAdapter = new YehuaPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        optionButton = findView(R.id.iv_option);
        publicButton = findView(R.id.iv_yehua_public);
        publicButton.setOnClickListener(this);
        publicButton.setOnTouchListener(getBottomBar());
        optionButton.setOnClickListener(this);
        optionButton.setOnTouchListener(getTopBar());

        banner = findView(R.id.bgaBanner);
        banner.setAdapter(new BGABanner.Adapter<ImageView, AD>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, AD model, int position) {
                ImageLoader.load(getContext(), model.getContent().getImg(), itemView, R.drawable.nopic_round);
            }
        });
        banner.setDelegate(new BGABanner.Delegate<View, AD>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, AD model, int position) {
                // An ad with an empty URL only shows an error toast. Otherwise its name and URL
                // open in ProblemActivity.
                if (TextUtils.isEmpty(model.getContent().getUrl())) {
                    showToast("打开网页有误");
                } else {
                    WebViewUrl url = new WebViewUrl(model.getAdv_name(), model.getContent().getUrl());
                    ProblemActivity.startFromActivity(getActivity(), url);
                }
            }
        });

        appBarLayout = findView(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages changes which saved filter list later taps will edit, and
                // refreshes the popup's highlighted items if it has been created.
                if (position == 0) {
                    currentType = AROUND_TYPE;
                    if (classifyDialog != null) {
                        classifyDialog.refreshItems(aroundFilters);
                    }
                } else {
                    currentType = MY_FRIENDS_TYPE;
                    if (classifyDialog != null) {
                        classifyDialog.refreshItems(myFriendsFilters);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_yehua_public:
                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_NightTalk_Click_Send");
                YehuaPublicActivity.start(getActivity());
                break;

            case R.id.iv_option:
                showClassifyDialog();
                break;
        }
    }

    /**
     * Popup positions, stored in the filter lists as their decimal strings. Even positions (0 all,
     * 2 male, 4 female) form the gender group, and odd positions (1 time, 3 distance, and 5) form
     * the sort group.
     */
    public final int FILTER_ALL = 0;
    public final int FILTER_TIME = 1;
    public final int FILTER_MALE = 2;
    public final int FILTER_FEMALE = 4;
    public final int FILTER_DISTANCE = 3;
    private String currentType = AROUND_TYPE;
    /**
     * Both lists start empty and get their defaults the first time an option is picked on that
     * page.
     */
    private List<String> myFriendsFilters = new ArrayList<>();
    private List<String> aroundFilters = new ArrayList<>();

    private void showClassifyDialog() {

        // The popup and its item listener are built once, on the first tap, and the same popup is
        // shown again on later taps.
        if (classifyDialog == null) {
            List<String> classifyList = Arrays.asList(getResources().getStringArray(R.array.yehua_classify));
            classifyDialog = new PopupBuilder(getActivity())
                    .setAnchor(tabLayout)
                    .setBackgroundColorRes(R.color.cell_normal_90)
                    .setContentLayout(R.layout.dialog_grid_classify)
                    .setItemLayout(R.layout.item_yehua_classify_dialog)
                    .setMode(6)
                    .setItems(classifyList)
                    .show();

            classifyDialog.setListener(new PopupBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View itemView, int position) {
                    applyFilter(position);
                }
            });
        }
        classifyDialog.showAsDropDown();
    }

    private void applyFilter(int position) {
        // Assumes the item at the current page is a YehuaListFragment.
        YehuaListFragment fragment = (YehuaListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        List<String> filters;
        if (AROUND_TYPE.equals(currentType)) {
            filters = aroundFilters;
        } else {
            filters = myFriendsFilters;
        }
        // Picking an option that is already selected does nothing. Example: with ["0","1"],
        // tapping 4 removes every even code to leave ["1"], then adds "4" to give ["1","4"].
        // Neither group is empty, so no default is added, and the feed is filtered to gender 2.
        if (!filters.contains(position + "")) {
            removeConflictingFilters(position, filters);
            filters.add(position + "");
            switch (position) {
                case FILTER_TIME:
                    MobclickAgent.onEvent(getActivity(), "UMengAnalytics_NightTalk_Click_SortTime");
                    break;

                case FILTER_DISTANCE:
                    MobclickAgent.onEvent(getActivity(), "UMengAnalytics_NightTalk_Click_SortDistance");
                    break;

                case FILTER_MALE:
                    MobclickAgent.onEvent(getActivity(), "UMengAnalytics_NightTalk_Click_SeeMale");
                    break;

                case FILTER_FEMALE:
                    MobclickAgent.onEvent(getActivity(), "UMengAnalytics_NightTalk_Click_SeeFeMale");
                    break;

                case FILTER_ALL:
                    MobclickAgent.onEvent(getActivity(), "UMengAnalytics_NightTalk_Click_SeeAll");
                    break;
            }
            // 每组至少保留一个选项，缺省为0和1
            if (!filters.contains("0") && !filters.contains("2") && !filters.contains("4")) {
                filters.add("0");
            }
            // Same check for the odd group, so the list always ends with one even and one odd
            // code.
            if (!filters.contains("1") && !filters.contains("3") && !filters.contains("5")) {
                filters.add("1");
            }
            fragment.applyFilters(filters);
            // The popup is refreshed with the same list so its highlights match what was sent to
            // the feed.
            classifyDialog.refreshItems(filters);
        }
    }

    // 偶数选项之间互斥，奇数选项之间互斥
    private void removeConflictingFilters(int filter, List<String> filters) {
        // The picked option's parity chooses its group, and every code in that group is removed
        // before the new one is added.
        if (filter % 2 == 0) {
            filters.remove("0");
            filters.remove("2");
            filters.remove("4");
        } else {
            filters.remove("1");
            filters.remove("3");
            filters.remove("5");
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        mainActivity.showYehuaGuide();
    }

    public boolean handleBackPressed() {
        // Returns false after dismissing an open popup to mark the back press as handled here.
        // Otherwise it returns true and the caller goes on with its own back handling.
        if (classifyDialog != null && classifyDialog.isShowing()) {
            classifyDialog.dismiss();
            return false;
        }
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Stored for YehuaListFragment's checkCanDoRefresh.
        scrollOffset = verticalOffset;
    }
}
