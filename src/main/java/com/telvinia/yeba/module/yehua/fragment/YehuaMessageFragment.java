/*
 * Shows a paged, pull-to-refresh list of yehua notifications, with the kind (comment or praise
 * code) taken from the "type" argument. Here afterInit is the loader itself: each call fetches the
 * current page from getMessagePage. Refresh and retry reset page to 1, load-more advances it, and
 * a failed request steps it back. Tapping a row opens the yehua detail screen for that message,
 * and tapping its avatar opens the commenter's profile.
 */
package com.telvinia.yeba.module.yehua.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaDetailActivity;
import com.telvinia.yeba.module.yehua.adapter.YehuaMessageAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.gsonbean.YehuaComment;
import com.obdanex.yebabase.bean.gsonbean.YehuaMessage;
import com.obdanex.yebabase.view.decoration.DividerDecoration;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YehuaMessageFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener,
        EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Codes sent to getMessagePage. They also select the empty-state text and the adapter's
     * comment mode.
     */
    public static final String TYPE_PRAISE = "10402";
    public static final String TYPE_COMMENT = "10401";
    public static final String ARG_TYPE = "type";
    private String type;

    private YehuaMessageAdapter adapter;
    private int page = 1;
    /**
     * Set to the page-1 list on each refresh. Appended pages go only to the adapter, so this list
     * never holds them.
     */
    public List<NewResponse<YehuaMessage>> messages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Reads type from the arguments as a side effect; initData and afterInit both depend on it
        // being set.
        type = getArguments().getString(ARG_TYPE);
        return R.layout.include_refresh_load_view;
    }

    @Override
    protected void initData() {

        initViews();
        emptyView = findView(R.id.tv_empty);
        // Only TYPE_COMMENT gets the comment empty text; any other type gets the praise text.
        emptyView.setDatas(TYPE_COMMENT.equals(type) ? getString(R.string.no_yehuacomment) : getString(R.string.no_yehuaparise), R.drawable.ic_noyehua);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);

        new DividerDecoration(recyclerView).height(8).setDrawable(R.drawable.diver_marginleft15_cellbg_50).build();
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh resets to page 1 and reloads through afterInit.
                page = 1;
                afterInit();
            }
        });
        // The adapter is told whether it shows comments (true) or praises.
        adapter = new YehuaMessageAdapter(recyclerView, type.equals(TYPE_COMMENT));
        adapter.setOnItemChildClickListener(this);
        adapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(this);
    }

    @Override
    protected void afterInit() {
        ErrorSubscriber<MetaData<List<NewResponse<YehuaMessage>>, Page>> responseErrorSubscriber
                = new ErrorSubscriber<MetaData<List<NewResponse<YehuaMessage>>, Page>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(MetaData<List<NewResponse<YehuaMessage>>, Page> data) {
                handleResponse(data);
            }

            @Override
            public void onError(Throwable e) {
                // Page 1 is never lowered. A failed page 2 returns page to 1, so the next
                // load-more asks for page 2 again.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void handleResponse(MetaData<List<NewResponse<YehuaMessage>>, Page> data) {
                List<NewResponse<YehuaMessage>> responseData = data.getData();
                // Page 1 replaces both the adapter data and messages; later pages are appended to
                // the adapter only.
                if (page == 1) {
                    adapter.setData(responseData);
                    messages = responseData;
                } else {
                    adapter.addAllLast(responseData);
                }
                Page.PageEntity pageEntity = data.getMeta().getPagination();
                recyclerView.setPageEntity(pageEntity);
            }
        };

        ApiClient.getInstance().getMessagePage(page, type).subscribe(responseErrorSubscriber);
        addSubscription(responseErrorSubscriber);
    }

    public static YehuaMessageFragment newInstance(String type) {
        YehuaMessageFragment f = new YehuaMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onLoadMore() {
        page++;
        afterInit();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        NewResponse<YehuaMessage> data2 = adapter.getData().get(position);
        YehuaMessage data = data2.getData();
        // The detail screen gets a Yehua built from this message: the id comes from the comment
        // entity's nighttalk id, and content, date and a one-image list come from the message. The
        // liked flag is always passed as false.
        YehuaComment p = data.getExtension().getEntity();
        Yehua y = new Yehua();
        y.setId(p.getNighttalk_id());
        y.setContent(data.getContent());
        y.setCreated_at(data.getCreated_at());
        y.setImages(Collections.singletonList(data.getImage()));
        YehuaDetailActivity.launch(getActivity(), y, false);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        NewResponse<YehuaMessage> yehuaMessageNewResponse = adapter.getData().get(position);
        YehuaMessage data1 = yehuaMessageNewResponse.getData();
        YehuaComment yehuaComment = data1.getExtension().getEntity();
        // The profile opened is that of the user on the comment entity in the message's extension.
        User user = yehuaComment.getUser();
        switch (childView.getId()) {
            case R.id.iv_avatar:
                UserActivity.start(getActivity(), user.getId(),
                        user.getAvatar(), user.getNickname(), childView);
                break;


            case R.id.iv:
                if (TextUtils.isEmpty(data1.getImage())) {
                    return;
                }
                break;
        }
    }

    @Override
    public void onRetry() {
        // A retry from the empty view reloads from page 1.
        page = 1;
        afterInit();
    }
}
