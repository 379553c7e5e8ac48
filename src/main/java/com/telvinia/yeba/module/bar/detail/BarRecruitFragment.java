/*
 * Shows a bar's job positions in a paged list whose first page is passed in through newInstance
 * rather than fetched. afterInit reads the data, pagination and bar id from the arguments, and
 * needs initData to have created the adapter and list first. Further pages come from onLoadMore,
 * which starts at page 2 and appends; tapping a position opens EmploymentActivity with that
 * position's id.
 */
package com.telvinia.yeba.module.bar.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.recruit.activity.EmploymentActivity;
import com.telvinia.yeba.module.recruit.adapter.RecruitPositionAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BarRecruitFragment extends BaseFragment implements BGAOnRVItemClickListener, LoadRecyclerView.OnLoadListener {

    private LoadRecyclerView recyclerView2;
    private int page = 1;
    private RecruitPositionAdapter adapter;
    private String barId;
    /**
     * Argument keys shared by newInstance and afterInit; the data list uses the literal key "data"
     * in both places.
     */
    private static final String BAR_ID_KEY = "bar_id";
    private static final String PAGE_ENTITY_KEY = "pageEntity";

    public static BarRecruitFragment newInstance(List<PositionData> datas, Page.PageEntity entity, String barId) {
        BarRecruitFragment fragment = new BarRecruitFragment();
        Bundle args = new Bundle();
        // The raw cast requires datas to be an ArrayList at runtime.
        args.putParcelableArrayList("data", (ArrayList) datas);
        args.putString(BAR_ID_KEY, barId);
        args.putSerializable(PAGE_ENTITY_KEY, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterInit() {
        barId = getArguments().getString(BAR_ID_KEY);
        ArrayList<PositionData> data = getArguments().getParcelableArrayList("data");
        adapter.setData(data);
        recyclerView2.setPageEntity((Page.PageEntity) getArguments().getSerializable(PAGE_ENTITY_KEY));
    }

    @Override
    protected void initData() {
        recyclerView2 = (LoadRecyclerView) findView(R.id.rv);
        recyclerView2.setEmptyView(emptyView);
        adapter = new RecruitPositionAdapter(recyclerView2);
        recyclerView2.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
        recyclerView2.setOnLoadListener(this);
    }

    private void loadPositions() {
        ErrorSubscriber<MetaData<List<PositionData>, Page>> subscriber = new ErrorSubscriber<MetaData<List<PositionData>, Page>>() {
            @Override
            public void onNext(MetaData<List<PositionData>, Page> listPageMetaData) {
                // Appends without clearing, since page 1 was already set from the arguments.
                adapter.addAllLast(listPageMetaData.getData());
                adapter.notifyDataSetChanged();
                Page.PageEntity pagination = listPageMetaData.getMeta().getPagination();
                recyclerView2.setPageEntity(pagination);
            }

            @Override
            public void onError(Throwable e) {
                // Rolls back the onLoadMore increment so a failed page is requested again next
                // time; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }
        };
        ApiClient.getInstance().getPositionPage(barId, page).subscribe(subscriber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bar_recurit;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        PositionData itemPos = adapter.getItem(position);
        EmploymentActivity.start(getActivity(), itemPos.getId());
    }

    @Override
    public void onLoadMore() {
        // page starts at 1 for the preloaded data, so the first fetch asks for page 2.
        page++;
        loadPositions();
    }
}
