/*
 * Shows the bar's photos in a three-column grid with load-more paging, and opens a photo viewer on
 * tap. The first request waits until both created and userVisible are true and then clears
 * shouldLoad, so only one of afterInit and onVisible starts it. page and the pics list are shared:
 * page 1 replaces the list, later pages append, and a failed load rolls page back so the next
 * scroll retries the same page.
 */
package com.telvinia.yeba.module.bar.detail;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.module.bar.adapter.BarPhotoAdapter;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BarPhotosFragment extends BaseFragment implements BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    private BarPhotoAdapter picAdapter;
    /**
     * Backing list handed to the adapter; loadPhotos changes it in place and then notifies the
     * adapter.
     */
    private List<NewPhoto> pics = new ArrayList<>();
    private int page = 1;
    private BarDetailActivity activity5;

    @Override
    protected void afterInit() {
        // load only once, after the view exists and the page is visible
        if (created && userVisible && shouldLoad) {
            loadPhotos();
            shouldLoad = false;
        }
    }

    private void loadPhotos() {
        ErrorSubscriber<MetaData<List<NewResponse<NewPhoto>>, Page>> subscriber = new ErrorSubscriber<MetaData<List<NewResponse<NewPhoto>>, Page>>(recyclerView) {
            @Override
            public void onNext(MetaData<List<NewResponse<NewPhoto>>, Page> o) {
                List<NewResponse<NewPhoto>> data = o.getData();
                // Page 1 comes from the first load or from onRetry, so the list is rebuilt rather
                // than appended to.
                if (page == 1) {
                    pics.clear();
                }
                for (NewResponse<NewPhoto> response : data) {
                    pics.add(response.getData());
                }
                picAdapter.notifyDataSetChanged();
                Page.PageEntity pagination = o.getMeta().getPagination();
                // Pagination lets the list decide whether more pages remain.
                recyclerView.setPageEntity(pagination);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment from onLoadMore: if page 3 fails, page goes back to 2, so
                // the next load-more asks for 3 again; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }
        };
        // The bar id comes from the host BarDetailActivity, which initData stores.
        ApiClient.getInstance().getBarPhotos(activity5.getBarInfo().getId(), page).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initData() {
        activity5 = (BarDetailActivity) getActivity();
        recyclerView = (LoadRecyclerView) findView(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 3, true));
        emptyView = (EmptyView) findView(R.id.tv_empty);
        recyclerView.setEmptyView(emptyView);
        emptyView.setOnErrorRetryListener(this);
        picAdapter = new BarPhotoAdapter(recyclerView, R.layout.item_pic, getActivity());
        picAdapter.setData(pics);
        picAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(picAdapter);
        recyclerView.setOnLoadListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bar_pics;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        PhotoViewActivity.start(getActivity(), (ArrayList<NewPhoto>) picAdapter.getData(), position, view, null);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadPhotos();
    }

    @Override
    protected void onVisible() {
        // Visibility may be the last condition to become true, so this retries the guarded first
        // load.
        afterInit();
    }

    @Override
    public void onRetry() {
        // Retry restarts from page 1, which also clears the list when the request succeeds.
        page = 1;
        loadPhotos();
    }
}
