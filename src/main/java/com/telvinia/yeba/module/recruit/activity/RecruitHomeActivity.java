/*
 * Builds a recruiting home screen that fills five lists (duty categories, hot resumes, newest
 * resumes, bars and hot positions) from separate ApiClient requests, and routes taps to detail or
 * list screens. initToolbar binds the views and creates the adapters that initSwipeBack and every
 * load callback write into, so it must run before initViews starts the requests. Only the bar list
 * pages, using the pageNumber counter that its load-more listener increments. The empty view's
 * retry re-runs all five loads. A popup menu built on first use and a toolbar that fades with the
 * app bar's collapse complete the screen.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.customView.ResumeTextView;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.module.recruit.adapter.BarAdapter;
import com.telvinia.yeba.module.recruit.adapter.DutyAdapter;
import com.telvinia.yeba.module.recruit.adapter.PositionAdapter;
import com.telvinia.yeba.module.recruit.adapter.ResumeAdapter;
import com.telvinia.yeba.module.recruit.adapter.SpaceItemDecoration;
import com.telvinia.yeba.module.recruit.adapter.SpaceItemDecoration2;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, app-bar offset and retry listener, so one onClick switch on view id
 * serves every tappable header and button.
 */
public class RecruitHomeActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, EmptyView.OnErrorRetryListener {
    private DutyAdapter dutyAdapter;
    private ResumeAdapter hotResumeAdapter;
    private ResumeAdapter newestResumeAdapter;
    private BarAdapter barAdapter;
    private PositionAdapter positionAdapter;

    /**
     * Pixel height that onOffsetChanged divides by; initData sets it from 120dp, so it must be
     * non-zero before the app bar reports an offset.
     */
    private int toolbarHeight;
    /**
     * Next bar page to request; starts at 1 and only grows, and handleBars reads it to choose
     * between replacing and appending.
     */
    private int pageNumber = 1;
    /**
     * Created on the first menu tap and reused afterwards; dispatchTouchEvent also checks it.
     */
    private PopupBuilder popupDialog;

    private ResumeTextView hotResumeTextView;
    private ResumeTextView newestResumeTextView;
    private ResumeTextView hotPositionTextView;
    private ImageView backButton5;
    private ImageView yepingButton;
    private TextView classifyResumeText;
    private TextView barText;
    private EmptyView hotPositionEmptyView;
    private LinearLayout barLayout;
    private LoadRecyclerView hotPositionList;
    private LoadRecyclerView resumeClassifyList;
    private LoadRecyclerView hotResumeList;
    private LoadRecyclerView newestResumeList;
    private LoadRecyclerView barList;

    /**
     * Takes no extras because every section of this screen is fetched on its own.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecruitHomeActivity.class));
    }

    @Override
    protected void initData() {
        super.initData();

        // Converted at the current screen density, so on a 3x screen this is 360 pixels.
        toolbarHeight = DensityUtil.dp2px(this, 120);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        resumeClassifyList = (LoadRecyclerView) getView2(R.id.rv_resume_classify);
        hotResumeList = (LoadRecyclerView) getView2(R.id.rv_hot_resume);
        newestResumeList = (LoadRecyclerView) getView2(R.id.rv_newest_resume);
        barList = (LoadRecyclerView) getView2(R.id.rv_bar_classify);
        hotPositionList = (LoadRecyclerView) getView2(R.id.rv_hot_position);
        hotResumeTextView = (ResumeTextView) getView2(R.id.rtv_hot_resume);
        newestResumeTextView = (ResumeTextView) getView2(R.id.rtv_newest_resume);
        hotPositionTextView = (ResumeTextView) getView2(R.id.rtv_hot_position);
        backButton5 = (ImageView) getView2(R.id.iv_back);
        yepingButton = (ImageView) getView2(R.id.iv_yeping2);
        classifyResumeText = (TextView) getView2(R.id.tv_classify_resume);
        hotPositionEmptyView = (EmptyView) getView2(R.id.ev_hot_position);
        barText = (TextView) getView2(R.id.tv_bar);
        barLayout = (LinearLayout) getView2(R.id.ll_bar);

        // The positions list shows this view when it has no items; the same view's retry callback
        // is onRetry.
        hotPositionList.setEmptyView(hotPositionEmptyView);
        resumeClassifyList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 5)));
        // Unlike SpaceItemDecoration, which receives pixels converted here, SpaceItemDecoration2
        // is handed the context and an unconverted number.
        hotResumeList.addItemDecoration(new SpaceItemDecoration2(this, 20));
        newestResumeList.addItemDecoration(new SpaceItemDecoration2(this, 30));
        barList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8)));

        // Nested scrolling is turned off for the four lists inside the scrolling layout; the bar
        // list is left out of this.
        resumeClassifyList.setNestedScrollingEnabled(false);
        hotResumeList.setNestedScrollingEnabled(false);
        newestResumeList.setNestedScrollingEnabled(false);
        hotPositionList.setNestedScrollingEnabled(false);

        // Each adapter is built around its own RecyclerView and then set on that same view; the
        // two resume lists share the ResumeAdapter type but hold separate data.
        dutyAdapter = new DutyAdapter(resumeClassifyList);
        hotResumeAdapter = new ResumeAdapter(hotResumeList);
        newestResumeAdapter = new ResumeAdapter(newestResumeList);
        barAdapter = new BarAdapter(barList);
        positionAdapter = new PositionAdapter(hotPositionList);

        resumeClassifyList.setAdapter(dutyAdapter);
        hotResumeList.setAdapter(hotResumeAdapter);
        newestResumeList.setAdapter(newestResumeAdapter);
        barList.setAdapter(barAdapter);
        hotPositionList.setAdapter(positionAdapter);

        AppBarLayout layout = (AppBarLayout) getView2(R.id.appBarLayout);
        // Every offset change of the app bar calls onOffsetChanged below.
        layout.addOnOffsetChangedListener(this);

        hotResumeTextView.setOnClickListener(this);
        newestResumeTextView.setOnClickListener(this);
        hotPositionTextView.setOnClickListener(this);
        backButton5.setOnClickListener(this);
        // The back button gets the base class's touch listener as well as the click handling in
        // onClick.
        backButton5.setOnTouchListener(getTouchListener());
        yepingButton.setOnClickListener(this);
        barText.setOnClickListener(this);
        classifyResumeText.setOnClickListener(this);
        hotPositionEmptyView.setOnErrorRetryListener(this);
        // Load-more advances pageNumber before requesting, so the first extra load asks for page
        // 2.
        barList.setOnLoadListener(new LoadRecyclerView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                pageNumber++;
                loadBars();
            }
        });

        // Item listeners are attached only here, after all adapters exist.
        initSwipeBack();
    }

    /**
     * Each handler looks its item up by position at tap time, so it reflects whatever data the
     * latest load set on that adapter.
     */
    private void initSwipeBack() {
        hotResumeAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                ResumeInfo resumeInfo = hotResumeAdapter.getItem(position);
                ResumeActivity.start(RecruitHomeActivity.this, resumeInfo.getId(), resumeInfo.getNickname());
            }
        });

        dutyAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                TalentsListActivity.startWithDuty(RecruitHomeActivity.this, dutyAdapter.getItem(position));
            }
        });

        newestResumeAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                ResumeInfo resumeInfo = newestResumeAdapter.getItem(position);
                ResumeActivity.start(RecruitHomeActivity.this, resumeInfo.getId(), resumeInfo.getNickname());
            }
        });

        barAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                // Bar rows hold MetaData wrappers; the BarInfo is the wrapped data, and its id
                // opens that bar's job list.
                BarInfo barInfo = (BarInfo) barAdapter.getData().get(position).getData();
                EmploymentListActivity.startWithBarId(RecruitHomeActivity.this, barInfo.getId());
            }
        });

        positionAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View view, int position) {
                PositionData positionInfo = (PositionData) positionAdapter.getDatas().get(position);
                EmploymentActivity.start(RecruitHomeActivity.this, positionInfo.getId());
            }
        });

        // A tap on a child view inside a position row opens BarRecruitActivity with the whole
        // PositionData, instead of the position detail that a tap on the row opens.
        positionAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup viewGroup, View view, int i) {
                BarRecruitActivity.start(RecruitHomeActivity.this, (PositionData) positionAdapter.getDatas().get(i));
            }
        });
    }

    @Override
    protected void initViews() {
        // Starts all five requests; onRetry calls the same method.
        setupSwipeListener();
    }

    /**
     * The requests are fired back to back without waiting for each other; each callback fills only
     * its own adapter, so results may arrive in any order.
     */
    private void setupSwipeListener() {
        loadDuties();
        loadHotResumes();
        loadNewestResumes();
        loadBars();
        loadHotPositions();
    }

    private void loadDuties() {
        // This subscriber is given hotPositionList, as are both resume loads and the positions
        // load; only loadBars passes barList.
        ErrorSubscriber errorSubscriber = new ErrorSubscriber(hotPositionList) {
            @Override
            public void onNext(Object o) {
                handleDuties((List<Duty>) o);
            }

            public void handleDuties(List<Duty> dutyList) {
                // Besides being shown, the duty list is stored in the AppGlobals.dutyList static
                // field, where any code can read it after this screen is gone.
                AppGlobals.dutyList = dutyList;
                dutyAdapter.setDatas(dutyList);
            }
        };
        ApiClient.getInstance().getDuties().subscribe(errorSubscriber);
        addSubscription(errorSubscriber);
    }

    private void loadHotResumes() {
        ErrorSubscriber errorSubscriber = new ErrorSubscriber(hotPositionList) {
            @Override
            public void onNext(Object o) {
                handleResumes((List<ResumeInfo>) o);
            }

            public void handleResumes(List<ResumeInfo> resumeInfoList) {
                hotResumeAdapter.setDatas(resumeInfoList);
            }
        };
        // getResumeListAll feeds the hot list while getResumeListPage feeds the newest list; each
        // result replaces its adapter's data outright.
        ApiClient.getInstance().getResumeListAll().subscribe(errorSubscriber);
        addSubscription(errorSubscriber);
    }

    private void loadNewestResumes() {
        ErrorSubscriber errorSubscriber = new ErrorSubscriber(hotPositionList) {
            @Override
            public void onNext(Object o) {
                handleResumes((List<ResumeInfo>) o);
            }

            public void handleResumes(List<ResumeInfo> resumeInfoList) {
                newestResumeAdapter.setDatas(resumeInfoList);
            }
        };
        ApiClient.getInstance().getResumeListPage().subscribe(errorSubscriber);
        addSubscription(errorSubscriber);
    }

    private void loadBars() {
        ErrorSubscriber errorSubscriber = new ErrorSubscriber(barList) {
            @Override
            public void onNext(Object o) {
                handleBars((MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>) o);
            }

            public void handleBars(MetaData<List<MetaData<BarInfo, DoubleResult>>, Page> metaData) {
                // The response carries the page of bar items in getData and the pagination in
                // getMeta.
                List<MetaData<BarInfo, DoubleResult>> metaDataList = metaData.getData();

                // Visibility follows only the page just received: a non-empty page shows the
                // section, an empty one hides it.
                barLayout.setVisibility(metaDataList.size() == 0 ? View.GONE : View.VISIBLE);
                // first page replaces the list, later pages are appended
                if (pageNumber == 1)
                    barAdapter.setData(metaDataList);
                else
                    barAdapter.addAllLast(metaDataList);
                // The list is given the server's pagination after every page, first or later.
                barList.setPageEntity(metaData.getMeta().getPagination());
            }
        };
        Map<String, Object> query = new HashMap<String, Object>();
        // Every page request sends excellent_type 2 plus the current pageNumber, so a retry or
        // load-more asks for whatever page is current.
        query.put("excellent_type", 2);
        query.put("page", pageNumber);
        ApiClient.getInstance().getBarList(query).subscribe(errorSubscriber);
    }

    private void loadHotPositions() {
        ErrorSubscriber errorSubscriber = new ErrorSubscriber(hotPositionList) {
            @Override
            public void onNext(Object o) {
                handlePositions((MetaData<List<PositionData>, Page>) o);
            }

            public void handlePositions(MetaData<List<PositionData>, Page> metaData) {
                // show at most the first five positions
                List<PositionData> positions = metaData.getData();
                // For example, 8 positions keep indices 0 to 4 and 3 positions keep all 3. An
                // empty list gives an empty sublist rather than an exception, because min picks
                // the size.
                positionAdapter.setDatas(positions.subList(0, Math.min(5, positions.size())));
            }
        };
        Map<String, Object> query = new HashMap<String, Object>();
        // Positions are requested sorted by recommend_sort, so the five kept are the first five of
        // that order.
        query.put("_sort", "recommend_sort");
        ApiClient.getInstance().getPositionList(query).subscribe(errorSubscriber);
        addSubscription(errorSubscriber);
    }

    @Override
    public void onClick(View view) {
        // Several ids lead to the same screen: tv_bar and rtv_hot_position both open the
        // employment list sorted by recommend_sort, while tv_classify_resume and rtv_newest_resume
        // both open the unfiltered talent list.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bar:
                EmploymentListActivity.startWithType(this, "recommend_sort", "");
                break;
            case R.id.tv_classify_resume:
                TalentsListActivity.start(this);
                break;
            case R.id.rtv_hot_resume:
                TalentsListActivity.startWithType(this, "recommend_sort");
                break;
            case R.id.rtv_hot_position:
                EmploymentListActivity.startWithType(this, "recommend_sort", "");
                break;
            case R.id.rtv_newest_resume:
                TalentsListActivity.start(this);
                break;
            case R.id.iv_yeping2:
                showPopupMenu();
                break;
            default:
                break;
        }
    }

    private void showPopupMenu() {
        // The items and the listener are built once; later taps reuse the same popup and only show
        // it again.
        if (popupDialog == null) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.personal_center));
            items.add(getString(R.string.resume_list));
            items.add(getString(R.string.employment_list));

            popupDialog = PopupBuilder.create(this)
                    .setAnchor(yepingButton)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.cell_normal))
                    .setContentLayout(R.layout.dialog_popupwindow)
                    .setItemLayout(R.layout.item_popup_extra)
                    .setMode(5)
                    .setItems(items)
                    .setRightMargin(DensityUtil.dp2px(this, 16))
                    .setWidth(DensityUtil.dp2px(this, 140))
                    .show();
            // The listener maps by index, so the item order above must stay in step: 0 personal
            // center, 1 resume list, any other index the employment list.
            popupDialog.setListener(new PopupBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position) {
                    if (position == 0)
                        MyRecruitActivity.start(RecruitHomeActivity.this);
                    else if (position == 1)
                        TalentsListActivity.start(RecruitHomeActivity.this);
                    else
                        EmploymentListActivity.start(RecruitHomeActivity.this);
                    // Each choice closes the popup after starting the next screen.
                    popupDialog.dismiss();
                }
            });
        }
        // Runs on every tap, including the first one right after the builder's show call.
        popupDialog.showAtOffset(10);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res;
        // a touch while the popup is open only closes the popup
        if (popupDialog != null && popupDialog.isShowing()) {
            // The event never reaches super, so no child view sees it, and the tap that closes the
            // menu cannot also press a button underneath.
            popupDialog.dismiss();
            res = false;
        } else
            res = super.dispatchTouchEvent(ev);
        return res;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.yeping);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recruit_home;
    }

    @Override
    protected boolean showBackButton() {
        // The base back button is turned off; iv_back handles going back through onClick instead.
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // fade the toolbar in as the app bar collapses
        float scrollOffset = toolbarHeight + verticalOffset;
        // verticalOffset runs from 0 when the bar is expanded to negative values as it collapses.
        // With toolbarHeight 360, offset 0 gives alpha 0, offset -180 gives 1 - 180/360 = 0.5, and
        // offset -360 gives 1.
        toolbar.setAlpha(1f - (scrollOffset / toolbarHeight));
    }

    @Override
    public void onRetry() {
        // A retry from the hot position empty view reloads all five sections, and pageNumber keeps
        // its current value rather than going back to 1.
        setupSwipeListener();
    }
}
