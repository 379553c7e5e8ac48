package com.telvinia.yeba.module.yehua.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.yehua.adapter.AddressAdapter;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.DividerDecoration;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址界面
 */
public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener,
        BGAOnRVItemClickListener,
        PoiSearch.OnPoiSearchListener,
        LoadRecyclerView.OnLoadListener {

    private List<PoiItem> poiItems = new ArrayList<>();
    private AddressAdapter poiAdapter;
    private int pageIndex = 0;
    private Page.PageEntity pageEntity = new Page.PageEntity();

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        rightView.setText(R.string.search);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);

        recyclerView = getView2(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnLoadListener(this);
        new DividerDecoration.Builder(recyclerView)
                .setDrawable(R.drawable.diver_marginleft15_windowbg)
                .build();
        recyclerView.setPageEntity(pageEntity);

        poiAdapter = new AddressAdapter(recyclerView);
        poiAdapter.setData(poiItems);
        recyclerView.setAdapter(poiAdapter);
        poiAdapter.setOnRVItemClickListener(this);

        if (isBlank(AppGlobals.currentUser.getCity())) {
            showToastRes(R.string.location_failed);
            finish();
        } else {
            //不显示位置
            PoiItem empty = new PoiItem(null, null, getString(R.string.no_show_location), null);
            //当前所在地
            PoiItem current = new PoiItem(AppGlobals.currentUser.getCity(),
                    new LatLonPoint(AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng()),
                    AppGlobals.currentUser.getCity(),
                    null);
            poiAdapter.insertLast(empty);
            poiAdapter.insertLast(current);
            if (AppGlobals.barInfo != null) {
                PoiItem last = new PoiItem(AppGlobals.barInfo.getName(),
                        new LatLonPoint(AppGlobals.barInfo.getLat(), AppGlobals.barInfo.getLng()), AppGlobals.barInfo.getName(), null);
                poiAdapter.insertLast(last);
            }
            setupSwipeListener();
        }
    }

    /**
     * 搜索当前位置周边1000米内的poi,每页20条
     */
    private void setupSwipeListener() {
        PoiSearch.Query query = new PoiSearch.Query("",
                "汽车服务|汽车销售|汽车维修|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施",
                AppGlobals.currentUser.getCity());
        query.setPageSize(20);
        query.setPageNum(pageIndex);
        PoiSearch poiSearch = new PoiSearch(this, query);
        PoiSearch.SearchBound search = new PoiSearch.SearchBound(new LatLonPoint(AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng()), 1000);
        poiSearch.setBound(search);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_address);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    public static void start(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (i != 1000) {
            showToastRes(R.string.get_location_error);
        } else {
            pageIndex++;
            pageEntity.setHasMore(poiResult.getPois().size() == 20);
            poiAdapter.addAllLast(poiResult.getPois());
        }
        recyclerView.setCanLoad(true);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onLoadMore() {
        recyclerView.setCanLoad(false);
        setupSwipeListener();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent();
        intent.putExtra("address", (Parcelable) poiAdapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        SearchAddressActivity.start(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //搜索位置页面返回
                case 1:
                    PoiItem result = data.getParcelableExtra("address");
                    Intent intent = new Intent();
                    intent.putExtra("address", result);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
