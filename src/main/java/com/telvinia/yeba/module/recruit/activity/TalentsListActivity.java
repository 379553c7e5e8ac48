/*
 * Shows a paged, pull-to-refresh list of resumes that can be filtered by a job category and sorted
 * by newest or recommended. pageIndex, type and selectedDuty together form the current query.
 * Every reload path (refresh, retry, load more, a category or sort pick, the resume event) adjusts
 * them and calls setupSwipeListener, which replaces the list on page 1 and appends otherwise.
 * Categories are cached in AppGlobals.dutyList and fetched only while that cache is empty. Two
 * popups pick category and sort, and while either is open a touch only closes it.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.module.recruit.adapter.ResumeInfoAdapter;
import com.telvinia.yeba.module.recruit.adapter.SpaceItemDecoration2;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.params.ResumeHolder;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按职业分类列表界面
 */
public class TalentsListActivity extends BaseActivity implements View.OnClickListener, BGAOnRVItemClickListener,
        EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Sort value sent as the list type for recommended ordering; an empty type means newest.
     */
    public static final String KEY_RECOMMEND_SORT = "recommend_sort";
    private static final String KEY_TYPE = "type";  // 分类类型字段
    private static final String KEY_DUTY = "duty";  // 职业分类字段

    private TextView myResumeText;
    private LinearLayout typeLayout;

    private ResumeInfoAdapter resumeAdapter;

    private String type;  // 列表类型, 传给setupSwipeListener()的请求
    /**
     * Page number starting at 1; onLoadMore raises it and a failed load lowers it again.
     */
    private int pageIndex = 1;
    /**
     * A placeholder with id -1 stands for no category filter.
     */
    private Duty selectedDuty;

    private PopupBuilder classifyDialog;
    private PopupBuilder sortDialog;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TalentsListActivity.class));
    }

    public static void startWithType(Activity activity, String type) {
        Intent intent = new Intent(activity, TalentsListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    public static void startWithDuty(Activity activity, Duty duty) {
        Intent intent = new Intent(activity, TalentsListActivity.class);
        intent.putExtra(KEY_DUTY, duty);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers for the ResumeHolder events handled by updateUI; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        initRecyclerView();  // 使用基类的recyclerView.

        myResumeText = getView2(R.id.tv_my_resume);
        typeLayout = getView2(R.id.ll_type);
        emptyView = getView2(R.id.tv_empty);
        recyclerView.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(this, 70));

        optionView.setVisibility(View.VISIBLE);

        typeLayout.setOnClickListener(this);
        myResumeText.setOnClickListener(this);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setOnLoadListener(this);
        optionView.setOnClickListener(this);

        // A candidate id of 0 means the current user has no resume yet, so the button offers to
        // publish one.
        myResumeText.setText(isMyResumeMissing() ? R.string.resume_publish_me : R.string.my_resume);

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh restarts from page 1 and also fetches categories if the category
                // dialog was never built.
                pageIndex = 1;
                setupSwipeListener();
                reloadIfNeeded();
            }
        });

        resumeAdapter = new ResumeInfoAdapter(recyclerView, R.layout.item_talents);
        resumeAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(resumeAdapter);
    }

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra(KEY_TYPE);
        selectedDuty = getIntent().getParcelableExtra(KEY_DUTY);

        if (selectedDuty == null) {
            // Without a passed duty the title keeps the default from getTitleText, and id -1 turns
            // filtering off.
            selectedDuty = new Duty(-1, getString(R.string.yeping_resume));
        } else {
            titleView.setText(selectedDuty.getDuty_name());
        }

        setupSwipeListener();
        loadDuties();
    }

    /**
     * 加载简历列表（全部、按职业分类或推荐）
     */
    private void setupSwipeListener() {
        ErrorSubscriber<MetaData<List<ResumeInfo>, Page>> subscriber = new ErrorSubscriber<MetaData<List<ResumeInfo>, Page>>(refreshLayout, recyclerView) {
            @Override
            public void onNext(MetaData<List<ResumeInfo>, Page> data) {
                handleResumes(data);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                super.onError(e);
            }

            public void handleResumes(MetaData<List<ResumeInfo>, Page> data) {
                // Page 1 replaces the rows and later pages are appended; for example, after
                // onLoadMore moves pageIndex from 1 to 2, the results go after the existing rows.
                if (pageIndex == 1) {
                    resumeAdapter.setData(data.getData());
                } else {  // 上拉加载更多
                    resumeAdapter.addAllLast(data.getData());
                    resumeAdapter.notifyDataSetChanged();
                }

                Page.PageEntity pageEntity = data.getMeta().getPagination();
                // The pagination from the response meta is passed to the recycler view on every
                // page.
                recyclerView.setPageEntity(pageEntity);
            }
        };
        // No filter is sent when the duty is missing, is the -1 placeholder or is named "全部";
        // otherwise the id goes as text, so duty 7 gives "7".
        boolean noSelectedType = selectedDuty == null || selectedDuty.getId() == -1 || "全部".equals(selectedDuty.getDuty_name());
        String id = noSelectedType ? "" : selectedDuty.getId() + "";
        ApiClient.getInstance().getResumeList(id, type, pageIndex).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 获取分类.
     */
    private void loadDuties() {
        // Fetches only while the shared cache is null or empty; the result is stored globally,
        // where showClassifyDialog and other screens read it.
        if (AppGlobals.dutyList == null || AppGlobals.dutyList.size() == 0) {
            ErrorSubscriber<List<Duty>> subscriber = new ErrorSubscriber<List<Duty>>() {
                @Override
                public void onNext(List<Duty> duties) {
                    setDuties(duties);
                }

                public void setDuties(List<Duty> duties) {
                    AppGlobals.dutyList = duties;
                }
            };
            ApiClient.getInstance().getDuties().subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_back:
                finish();
                break;
            case R.id.ll_type:
                showClassifyDialog();
                break;
            case R.id.iv_option:
                showSortDialog();
                break;
            case R.id.tv_my_resume:
                openMyResume();
                break;
        }
    }

    private void showSortDialog() {
        // Built once and reused; later calls only show it again.
        if (sortDialog == null) {
            List<String> sorts = new ArrayList<>();
            sorts.add(getString(R.string.newest));
            sorts.add(getString(R.string.fever));

            sortDialog = PopupBuilder.create(this)
                    .setAnchor(optionView)
                    .setContentLayout(R.layout.dialog_popupwindow)
                    .setItemLayout(R.layout.item_resume_dialog_text)
                    .setMode(2)
                    .setItems(sorts)
                    .setRightMargin(DensityUtil.dp2px(this, 21.0F))
                    .setWidth(DensityUtil.dp2px(this, 100.0F))
                    .show();
            sortDialog.setListener(new PopupBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position) {
                    // Position 0 (newest) clears the type and position 1 switches to recommended;
                    // the list is then cleared and reloaded from page 1.
                    if (position == 0) {
                        type = "";
                    } else if (position == 1) {
                        type = KEY_RECOMMEND_SORT;
                    }
                    resumeAdapter.clearData();
                    pageIndex = 1;
                    setupSwipeListener();
                }
            });

            // Preselects the recommended entry when type already holds that value at build time.
            if (KEY_RECOMMEND_SORT.equals(type)) {
                sortDialog.setSelectedPosition(1);
            }
        }
        sortDialog.showAtOffset(10);
    }

    private void openMyResume() {
        if (isMyResumeMissing()) {
            BasicsActivity.start(this, null, 0);
        } else {
            ResumeActivity.start(this, AppGlobals.currentUser.getCandidate_id());
        }
    }

    private void showClassifyDialog() {
        // Categories may still be loading, so the user is asked to wait.
        if (AppGlobals.dutyList == null) {
            showToastRes(R.string.wait);
        } else {
            List<String> items = new ArrayList<>();
            for (Duty duty : AppGlobals.dutyList) {
                // Items are the duties' photo values in dutyList order, so a tapped position
                // indexes dutyList directly.
                items.add(duty.getDuty_photo());
            }
            // Unlike the sort popup, this one is rebuilt every time it opens.
            classifyDialog = new PopupBuilder(this).setAnchor(toolbar)
                    .setContentLayout(R.layout.dialog_grid_classify)
                    .setItemLayout(R.layout.item_talent_classify_dialog)
                    .setMode(3)
                    .setItems(items).show();

            classifyDialog.setListener(new PopupBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position) {
                    // Choosing a category clears the list, sets the title and reloads page 1 with
                    // that filter, while the current sort type is kept.
                    resumeAdapter.clearData();
                    selectedDuty = AppGlobals.dutyList.get(position);
                    titleView.setText(selectedDuty.getDuty_name());
                    classifyDialog.dismiss();
                    pageIndex = 1;
                    setupSwipeListener();
                }
            });
            classifyDialog.showAsDropDown();
        }
    }

    private boolean isMyResumeMissing() {
        // A candidate id of 0 means no resume; the button label and openMyResume both rely on
        // this.
        return 0 == AppGlobals.currentUser.getCandidate_id();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        ResumeInfo info = resumeAdapter.getItem(position);
        ResumeActivity.start(this, info.getId(), info.getNickname());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // While a popup is showing, a touch only dismisses it and returns false without
        // dispatching to the views underneath.
        if (classifyDialog != null && classifyDialog.isShowing()) {
            classifyDialog.dismiss();
        } else if (sortDialog != null && sortDialog.isShowing()) {
            sortDialog.dismiss();
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void onRetry() {
        // Retry reloads page 1 and also the categories if the category dialog was never built.
        pageIndex = 1;
        setupSwipeListener();
        reloadIfNeeded();
    }

    private void reloadIfNeeded() {
        // loadDuties also checks the cache itself, so this is a no-op while dutyList is filled.
        if (classifyDialog == null) {
            loadDuties();
        }
    }

    /**
     * onLoad
     */
    @Override
    public void onLoadMore() {
        // Advances one page; setupSwipeListener appends it, and onError steps back on failure.
        pageIndex++;
        setupSwipeListener();
    }

    /**
     * 监听Event，修改“我的简历”标题并刷新列表.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(ResumeHolder nullResume) {
        // The label switches to "my resume" and the list reloads from page 1; the event's content
        // is not read.
        myResumeText.setText(R.string.my_resume);
        pageIndex = 1;
        setupSwipeListener();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.yeping_resume);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_talents_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
