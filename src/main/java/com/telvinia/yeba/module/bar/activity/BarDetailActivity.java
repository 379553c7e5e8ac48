/*
 * Shows one bar's detail screen: a collapsing header with a photo banner, a tabbed pager of bar
 * fragments, a share dialog and a table-booking web page. The bar comes from the launching intent,
 * or from AppGlobals.barInfo when the intent has none, and is resolved in getLayoutId;
 * initToolbar, initViews and getTitleText all read barInfo, so they rely on getLayoutId having run
 * first. initToolbar binds the views and builds the pager. initViews requests the banner photos
 * and, through setupSwipeListener, the current user's marketer records, which openTableWebView
 * later reads back from AppGlobals.currentUser. updateBarInfo lets other code replace the bar and
 * refresh the title and the table button.
 */
package com.telvinia.yeba.module.bar.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.ShareDialog;
import com.telvinia.yeba.module.bar.adapter.BarPagerAdapter;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.BarMarketer;
import com.obdanex.yebabase.bean.gsonbean.Marketer;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.util.DensityUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class BarDetailActivity extends BaseActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Intent key for the Parcelable BarInfo; the first start overload writes it and getLayoutId
     * reads it back.
     */
    private static final String EXTRA_BAR = "bar";

    /**
     * Set in getLayoutId and replaced by updateBarInfo; callers can read it directly or through
     * getBarInfo.
     */
    public BarInfo barInfo;
    private BGABanner banner;
    private AppBarLayout appBarLayout;
    private ImageView logoView;
    private BarPagerAdapter pagerAdapter;
    private Button tableButton;

    private ShareDialog shareDialog;

    /**
     * Header scroll range in pixels, set in initToolbar; onOffsetChanged divides by it, so it must
     * be set before the first offset callback.
     */
    private int collapseHeight;

    public static void start(Activity activity, BarInfo barInfo) {
        Intent intent = new Intent(activity, BarDetailActivity.class);
        intent.putExtra(EXTRA_BAR, barInfo);
        activity.startActivity(intent);
    }

    /**
     * Puts no bar in the intent, so getLayoutId falls back to AppGlobals.barInfo.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BarDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        barInfo = getIntent().getParcelableExtra(EXTRA_BAR);
        // The intent value wins and the global is used only when the intent carries none; one of
        // the two must be non-null because the next line dereferences barInfo.
        if (barInfo == null && AppGlobals.barInfo != null) barInfo = AppGlobals.barInfo;

        // Copies the table menu's list into table_bar_list, the single field that initToolbar's
        // visibility check and openTableWebView read.
        if (barInfo.getTable_menu() != null){
            barInfo.setTable_bar_list(barInfo.getTable_menu().getTable_bar_list());
        }
        return R.layout.activity_bar_detail;
    }

    @Override
    protected void initViews() {
        ImageLoader.load(this, barInfo.getThumLogo(), logoView);
        setupSwipeListener();
        ErrorSubscriber subscriber = new ErrorSubscriber(){
            @Override
            public void onNext(Object t) {
                showPhotos((List<NewResponse<NewPhoto>>) t);
            }

            // Banner order is the bar logo first, then each album photo in response order: two
            // album photos give three banner items, and an empty response leaves only the logo.
            public void showPhotos(List<NewResponse<NewPhoto>> data) {
                // 第一张为酒吧logo，其后为相册图片
                List<NewPhoto> photos = new ArrayList<>();
                NewPhoto nPhoto = new NewPhoto();
                nPhoto.setPhoto(barInfo.getThumLogo());
                photos.add(nPhoto);
                if (data.size() > 0) {
                    for (NewResponse<NewPhoto> item : data) {
                        photos.add(item.getData());
                    }
                }
                banner.setAdapter(new BGABanner.Adapter<ImageView, NewPhoto>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, NewPhoto model, int position) {
                        ImageLoader.load(BarDetailActivity.this, model.getPhoto(), itemView, R.drawable.nopic_round);
                    }
                });
                // Auto-play is on only when there is at least one album photo besides the logo.
                banner.setAutoPlayAble(photos.size() > 1);
                banner.setData(photos, null);
                logoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logoView.setVisibility(View.GONE);
                    }
                }, 300);
            }
        };
        // addSubscription hands the subscriber to the base class alongside the request.
        ApiClient.getInstance().listBanners(barInfo.getId())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Shows the table button only when a table menu exists and ConfigUtils.isVideoEnabled() is
     * true; getLayoutId copies the list without checking the config, and initToolbar hides the
     * button only when the list is empty.
     */
    public void updateBarInfo(BarInfo barInfo) {
        this.barInfo = barInfo;
        titleView.setText(barInfo.getName());
        if (barInfo.getTable_menu() != null && ConfigUtils.isVideoEnabled()){
            barInfo.setTable_bar_list(barInfo.getTable_menu().getTable_bar_list());
            tableButton.setVisibility(View.VISIBLE);
        } else {
            tableButton.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the current user's marketer records and stores them on AppGlobals.currentUser as
     * (bar id, marketer id) pairs; openTableWebView later looks up the pair for this bar.
     */
    private void setupSwipeListener() {
        ErrorSubscriber subscriber = new ErrorSubscriber(){
            @Override
            public void onNext(Object t) {
                showMarketers((List<Marketer>) t);
            }

            public void showMarketers(List<Marketer> marketers) {
                List<BarMarketer> barMarketers = new ArrayList<>();
                BarMarketer barMarketer;
                for (Marketer marketer : marketers){
                    barMarketer = new BarMarketer(marketer.getBar_id(), marketer.getId());
                    barMarketers.add(barMarketer);
                }
                // Replaces the user's whole list on each call, entries for every bar and not only
                // this one.
                AppGlobals.currentUser.setBarMarketers(barMarketers);
            }
        };
        ApiClient.getInstance().getMarketers(AppGlobals.currentUser.getId())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // 180dp in pixels; at a density of 3 this gives 540.
        collapseHeight = DensityUtil.dp2px(this, 180.0F);
        logoView = getView2(R.id.iv_bar);

        ImageView btn_back = getView2(R.id.iv_back);
        btn_back.setOnClickListener(this);
        btn_back.setOnTouchListener(getTouchListener());

        getView2(R.id.iv_share).setOnClickListener(this);

        TabLayout tabLayout = getView2(R.id.tabLayout);
        appBarLayout = getView2(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(this);
        banner = getView2(R.id.bgaBanner);
        tableButton = getView2(R.id.btn_table);

        ViewPager vPagerAll = getView2(R.id.vPagerAll);
        // A limit of 3 with three pages keeps every fragment alive, since no page is ever more
        // than two away from the current one.
        vPagerAll.setOffscreenPageLimit(3);
        pagerAdapter = new BarPagerAdapter(getSupportFragmentManager(), barInfo.getId());
        vPagerAll.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(vPagerAll);

        tableButton.setOnClickListener(this);
        // Hidden when the list string is null or empty; otherwise the button keeps its layout
        // visibility.
        if (TextUtils.isEmpty(barInfo.getTable_bar_list())) {
            tableButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return barInfo.getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appBarLayout != null) {
            // Detaches the listener so the app bar stops calling back into this activity after it
            // is destroyed.
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    public BarInfo getBarInfo() {
        return barInfo;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // toolbar随折叠程度渐变
        float offset = collapseHeight + verticalOffset;
        // verticalOffset is 0 when expanded and grows negative while collapsing, so alpha equals
        // -verticalOffset / collapseHeight: with collapseHeight 540, an offset of 0 gives alpha 0,
        // -270 gives 0.5 and -540 gives 1.
        toolbar.setAlpha(1 - offset / collapseHeight);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.btn_table:
                openTableWebView();
                break;
        }
    }

    private void openTableWebView(){
        // "marketerID=" is appended directly to the stored string, so that string must already end
        // where a query parameter can start. For base "B?", bar "7" and marketer "12" the result
        // is "B?marketerID=12&barId=7"; with no matching pair the marketer value stays empty.
        String webUrl = barInfo.getTable_bar_list() + "marketerID=";
        List<BarMarketer> barMarketers = AppGlobals.currentUser.getBarMarketers();
        if (barMarketers != null) {
            for (BarMarketer marketer : barMarketers) {
                // Every matching pair is appended, so two entries for the same bar put both ids
                // one after the other.
                if (marketer.barId.equals(barInfo.getId())) {
                    webUrl += marketer.marketerID;
                }
            }
        }
        webUrl += "&barId=" + barInfo.getId();
        WebViewUrl webViewUrl = new WebViewUrl(null, webUrl);
        webViewUrl.setShowToolbar(false);

        ProblemActivity.startFromContext(this, webViewUrl);
    }

    private void showShareDialog() {
        // The dialog is created and bound to the barInfo current at the first share; later calls
        // reuse it without rebinding.
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
            shareDialog.shareBarInfo(this, barInfo);
        }
        shareDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UMShareAPI, after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
