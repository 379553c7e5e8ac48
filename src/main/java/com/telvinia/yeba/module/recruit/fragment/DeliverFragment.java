/*
 * Shows a paged list of Deliver items filtered by a type argument, with pull-to-refresh and
 * load-more. The page field is shared by the refresh handler, onLoadMore and the subscriber in
 * loadDeliverList. A refresh resets it to 1 and replaces the rows, load-more increments it and
 * appends, and a failed load steps it back. The first load waits until the created, userVisible
 * and shouldLoad flags from BaseFragment all allow it, and onVisible repeats that check. Clicking
 * a row opens EmploymentActivity with that item's advertise id.
 */
package com.telvinia.yeba.module.recruit.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.recruit.activity.EmploymentActivity;
import com.telvinia.yeba.module.recruit.adapter.DeliverAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Deliver;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DeliverFragment extends BaseFragment implements BGAOnRVItemClickListener, LoadRecyclerView.OnLoadListener {

    /**
     * Type 1 is sent as an empty filter; 2 and 3 are sent as their numbers in text.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    public static final String ARG_TYPE = "type";


    private LoadRecyclerView deliverList;
    private YebaPtrFrameLayout refreshLayout;
    private EmptyView emptyView5;

    private DeliverAdapter deliverAdapter;

    private int type;
    /**
     * The page most recently requested; it starts at 1.
     */
    private int page = 1;

    public static DeliverFragment newInstance(int type) {
        DeliverFragment fragment = new DeliverFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        deliverList = (LoadRecyclerView) findView(R.id.rv);
        deliverList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (YebaPtrFrameLayout) findView(R.id.ptr_frame);
        emptyView5 = (EmptyView) findView(R.id.tv_empty);
        deliverList.setEmptyView(emptyView5);

        deliverAdapter = new DeliverAdapter(deliverList);
        deliverList.setAdapter(deliverAdapter);

        emptyView5.setState(1);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // a refresh reloads from the first page
                page = 1;
                loadDeliverList();
            }
        });

        deliverList.setOnLoadListener(this);

        deliverAdapter.setOnRVItemClickListener(this);
    }

    @Override
    protected void afterInit() {
        // load once, when the view exists and the fragment is visible
        if (created && userVisible && shouldLoad) {
            // Clearing the flag first keeps later onVisible calls from reloading, and type is read
            // only here, just before the first load.
            shouldLoad = false;
            type = getArguments().getInt(ARG_TYPE);
            loadDeliverList();
        }
    }


    private void loadDeliverList() {
        ErrorSubscriber subscriber = new ErrorSubscriber(refreshLayout, deliverList) {
            @Override
            public void onNext(Object o) {
                handleResult((MetaData) o);
            }

            @Override
            public void onError(Throwable e) {
                // Rolls back the failed page so the next load-more asks for it again; for example,
                // a failed page 3 leaves page at 2 and the next scroll requests 3. Page 1 is never
                // reduced.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void handleResult(MetaData<List<Deliver>, Page> deliverPage) {
                // Page 1 replaces all rows; later pages are appended, then the whole list is
                // redrawn.
                if (page == 1) {
                    deliverAdapter.setData(deliverPage.getData());
                } else {
                    deliverAdapter.addAllLast(deliverPage.getData());
                    deliverAdapter.notifyDataSetChanged();
                }
                // Hands the server's pagination to the list after each successful load.
                deliverList.setPageEntity(deliverPage.getMeta().getPagination());

            }
        };
        // For example, type 2 is sent as "2" while type 1 sends "".
        ApiClient.getInstance().getDeliverPage(type == 1 ? "" : type + "", page).subscribe(subscriber);

        addSubscription(subscriber);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_deliver;
    }


    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onError undoes this if the request fails.
        page++;
        loadDeliverList();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        EmploymentActivity.start(getActivity(), deliverAdapter.getItem(position).getAdvertise_id());
    }

    @Override
    protected void onVisible() {
        afterInit();
    }

}
