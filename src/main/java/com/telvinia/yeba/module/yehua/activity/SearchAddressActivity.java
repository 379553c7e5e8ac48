package com.telvinia.yeba.module.yehua.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.yehua.adapter.AddressAdapter;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.DividerDecoration;

/**
 * 搜索地址界面
 */
public class SearchAddressActivity extends BaseActivity implements View.OnClickListener,
        BGAOnRVItemClickListener,
        PoiSearch.OnPoiSearchListener {

    private ImageView searchButton;
    private EditText addressInput;
    private AddressAdapter resultAdapter;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        addressInput = getView2(R.id.et_address);
        searchButton = getView2(R.id.iv_search);
        searchButton.setOnClickListener(this);
        searchButton.setOnTouchListener(getTouchListener());
        RecyclerView resultList = getView2(R.id.rv);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        new DividerDecoration.Builder(resultList)
                .setDrawable(R.drawable.diver_marginleft15_windowbg)
                .build();
        resultAdapter = new AddressAdapter(resultList, false);
        resultAdapter.setOnRVItemClickListener(this);
        resultList.setAdapter(resultAdapter);

        addressInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboard2();
                    searchButton.performClick();
                }
                return false;
            }
        });
    }

    /**
     * 搜索附近地址
     */
    private void searchPoi(String searchString) {
        hideKeyboard2();
        showLoadingDialog(R.string.searching);
        PoiSearch.Query query = new PoiSearch.Query(searchString,
                "汽车服务|汽车销售|汽车维修|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施",
                AppGlobals.currentUser.getCity());
        query.setPageSize(20);
        PoiSearch poiSearch = new PoiSearch(this, query);
        PoiSearch.SearchBound search = new PoiSearch.SearchBound(new LatLonPoint(AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng()), 1000);
        poiSearch.setBound(search);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_address;
    }

    public static void start(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                String searchKey = addressInput.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)) {
                    searchPoi(searchKey);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent();
        intent.putExtra("address", (Parcelable) resultAdapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        if (code != 1000) {
            showToastRes(R.string.get_location_error);
        } else {
            if (result.getPois().size() == 0) {
                showToastRes(R.string.no_result);
            }
            resultAdapter.setData(result.getPois());
        }
        dismissLoadingDialog();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
