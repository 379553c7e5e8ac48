/*
 * Shows a paged list of job positions, optionally limited to one bar id from the launching intent,
 * and lets the user narrow it by duty, by a typed keyword and by one of two sort orders. Every
 * filter change funnels into loadPositions, which builds its query from the shared fields
 * selectedDuty, searchKeyword, sortOrder, barId and page, then either replaces the adapter's rows
 * (page 1) or appends to them. Duty choices come from the app-wide AppGlobals.dutyList, which
 * loadDuties fetches and which must exist before the duty popup can open. Search, pull to refresh,
 * retry and filter changes reset page to 1, while load-more advances it.
 */
package com.telvinia.yeba.module.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.ChooseDialog;
import com.telvinia.yeba.dialog.CityPickerDialog;
import com.telvinia.yeba.dialog.PopupBuilder;
import com.telvinia.yeba.dialog.ResumeChooseDialog;
import com.telvinia.yeba.module.recruit.adapter.RecruitPositionAdapter;
import com.telvinia.yeba.module.recruit.adapter.SpaceItemDecoration2;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.KeyValue;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Position list with duty filter, keyword search and sort options.
 */
public class EmploymentListActivity extends BaseActivity implements
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener, BGAOnRVItemClickListener,
        ChooseDialog.SelectListener<Duty>, EmptyView.OnErrorRetryListener,
        LoadRecyclerView.OnLoadListener {

    /**
     * Intent extra key for the bar id; when the extra is absent, barId stays null and is passed to
     * the search that way.
     */
    private static final String BAR_ID_KEY = "barId";
    /**
     * The two sort values sent to searchPositions; sort popup row 0 maps to SORT_UPDATED and row 1
     * to SORT_RECOMMEND.
     */
    public static final String SORT_UPDATED = "-updated_at";
    public static final String SORT_RECOMMEND = "recommend_sort";

    private ResumeChooseDialog filterDialog;

    private RecruitPositionAdapter positionAdapter;

    private String cityId;
    private String provinceId;
    private String areaId;
    private String searchKeyword;
    /**
     * Defaults to newest first; initData may replace it with the intent's type extra.
     */
    private String sortOrder = SORT_UPDATED;
    private ChooseDialog<Duty> dutyDialog;
    private String barId;
    private ChooseDialog<KeyValue> keyValueDialog;
    /**
     * Current duty filter; initToolbar seeds it with id -1, which loadPositions treats as no duty
     * filter.
     */
    private Duty selectedDuty;
    private PopupBuilder sortPopup, dutyPopup;
    private CityPickerDialog areaDialog;
    /**
     * Last offset reported to onOffsetChanged; pull to refresh is allowed only while it is 0.
     */
    public int scrollOffset;

    private AppBarLayout appBarLayout;
    private LinearLayout areaLayout, experienceLayout, workTypeLayout,
            dutyTypeLayout;//熟悉程度，工作性质(全职，兼职),职能
    private TextView cityText, experienceText, workTypeText, enterText;
    private EditText dutyEdit;

    /**
     * 1-based number of the page to request; onLoadMore raises it, a failed later page lowers it
     * again, and every reset sets it back to 1.
     */
    private int page = 1;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EmploymentListActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithBarId(Activity activity, String barId) {
        Intent intent = new Intent(activity, EmploymentListActivity.class);
        intent.putExtra(BAR_ID_KEY, barId);
        activity.startActivity(intent);
    }

    /**
     * The type string becomes sortOrder unchanged, so it is sent to the API as given, and the sort
     * popup preselects its second row only for SORT_RECOMMEND.
     */
    public static void startWithType(Activity activity, String type, String barId) {
        Intent intent = new Intent(activity, EmploymentListActivity.class);
        intent.putExtra(BAR_ID_KEY, barId);
        intent.putExtra("type", type);////排序类型, 最新 or 推荐
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        //请求该barId下所有职位信息列表
        barId = getIntent().getStringExtra(BAR_ID_KEY);
        String type = getIntent().getStringExtra("type");
        // A missing or empty type keeps the SORT_UPDATED default.
        if (!TextUtils.isEmpty(type))
            sortOrder = type;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        optionView = (ImageView) getView2(R.id.iv_option);
        appBarLayout = (AppBarLayout) getView2(R.id.appBarLayout);
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        areaLayout = (LinearLayout) getView2(R.id.ll_area);
        experienceLayout = (LinearLayout) getView2(R.id.ll_ex);
        dutyTypeLayout = (LinearLayout) getView2(R.id.ll_type);
        workTypeLayout = (LinearLayout) getView2(R.id.ll_work_type);
        experienceText = (TextView) getView2(R.id.tv_ex);
        workTypeText = (TextView) getView2(R.id.tv_wt);
        enterText = (TextView) getView2(R.id.tv_enter);
        dutyEdit = (EditText) getView2(R.id.et_duty);
        cityText = (TextView) getView2(R.id.tv_city);

        optionView.setImageResource(R.drawable.ic_classify);
        optionView.setOnClickListener(this);

        initRecyclerView();

        recyclerView.setEmptyView(emptyView);
        positionAdapter = new RecruitPositionAdapter(recyclerView);
        recyclerView.setAdapter(positionAdapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(this, 70));
        recyclerView.setOnLoadListener(this);

        //事件监听
        areaLayout.setOnClickListener(this);
        experienceLayout.setOnClickListener(this);
        dutyTypeLayout.setOnClickListener(this);
        workTypeLayout.setOnClickListener(this);
        enterText.setOnClickListener(this);
        positionAdapter.setOnRVItemClickListener(this);
        emptyView.setOnErrorRetryListener(this);
        // Id -1 marks the placeholder entry for all positions, named like the screen title.
        selectedDuty = new Duty(-1, getString(R.string.yeping_position));

        //搜索框点击事件
        dutyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,//这个是触发这个方法的视图
                                          int actionId,//actionId 是这个EditTextView可以设置几个形态，如IME_ACTION_UNSPECIFIED（不指定）、IME_ACTION_GO（前往）、IME_ACTION_DONE（完成）等
                                          KeyEvent event) {
                // Fires on the keyboard's search action or on a key event with key code 66; event
                // is null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == 66)) {
                    //如果点击的是 “搜索” 键，则更新搜索关键字并搜索。
                    searchKeyword = dutyEdit.getText().toString().trim();
                    // Starts again from page 1 so results for the new keyword replace the old
                    // list.
                    setupSwipeListener();
                    // Returning true consumes the action so it goes no further.
                    return true;
                }
                return false;
            }


        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the app bar offset is 0 and the list itself can be
                // pulled down, so the pull gesture does not compete with scrolling the header.
                return scrollOffset == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setupSwipeListener();
            }
        });
    }

    /**
     * Resets paging and reloads; shared by search, pull to refresh and retry.
     */
    private void setupSwipeListener() {
        page = 1;
        loadPositions();
    }

    @Override
    protected void initViews() {
        // Both requests start independently, so the first page of positions does not wait for the
        // duty list.
        loadDuties();
        loadPositions();
    }

    private void loadPositions() {
        ErrorSubscriber<MetaData<List<PositionData>, Page>> subscriber = new ErrorSubscriber<MetaData<List<PositionData>, Page>>(refreshLayout, recyclerView) {
            @Override
            public void onNext(MetaData<List<PositionData>, Page> data) {
                showPositions(data);
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; e.g. page 3 fails, page drops to 2, and the next scroll requests 3
                // again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                super.onError(e);
            }

            public void showPositions(MetaData<List<PositionData>, Page> data) {
                // Page 1 replaces the list, so results for a new filter never mix with older rows;
                // later pages append.
                if (page == 1)
                    positionAdapter.setData(data.getData());
                else {
                    positionAdapter.addAllLast(data.getData());
                    positionAdapter.notifyDataSetChanged();
                }
                // The pagination handed to the list is what it uses to track the paging state
                // after each response.
                Page.PageEntity entity = data.getMeta().getPagination();
                recyclerView.setPageEntity(entity);
            }
        };
        // No duty filter when nothing is chosen, when the placeholder id -1 is chosen, or when the
        // chosen duty is named 全部; otherwise the id is sent as a string, e.g. id 7 gives "7".
        boolean allDuties = selectedDuty == null || selectedDuty.getId() == -1 || "全部".equals(selectedDuty.getDuty_name());
        String duty = allDuties ? "" : "" + selectedDuty.getId();
        ApiClient.getInstance().searchPositions(areaId, cityId, "", searchKeyword, duty, sortOrder, barId, page).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void loadDuties() {
        // The duty list is kept in AppGlobals, so no request is made while it is already non-null.
        if (!hasDuties()) {
            ErrorSubscriber<List<Duty>> subscriber = new ErrorSubscriber<List<Duty>>(recyclerView) {
                @Override
                public void onNext(List<Duty> dutyList) {
                    bindDuties(dutyList);
                }

                public void bindDuties(List<Duty> data) {
                    // Once stored here, showDutyPopup can open; until then it only shows a wait
                    // message.
                    AppGlobals.dutyList = data;
                }
            };
            //load_Duties
            ApiClient.getInstance().getDuties().subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.yeping_position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employment_list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_enter:
                TalentsListActivity.start(this);
                break;
            case R.id.ll_type:
                showDutyPopup();
                break;
            case R.id.iv_option:
                showSortPopup();
                break;
        }
    }

    private void showSortPopup() {
        // The sort popup is built once and reused; its listener and initial selection are set only
        // on that first build.
        if (sortPopup == null) {
            List<String> sortItems = new ArrayList<String>();
            sortItems.add(getString(R.string.newest));
            sortItems.add(getString(R.string.fever));
            sortPopup = PopupBuilder.create(this)
                    .setAnchor(optionView)
                    .setContentLayout(R.layout.dialog_popupwindow)
                    .setItemLayout(R.layout.item_resume_dialog_text)
                    .setMode(2)
                    .setItems(sortItems)
                    .setRightMargin(DensityUtil.dp2px(this, 20.0F))
                    .setWidth(DensityUtil.dp2px(this, 100.0F))
                    .show();
            sortPopup.setListener(new PopupBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position) {
                    // Row 0 means newest, any other row means recommended.
                    String sort = position == 0 ? SORT_UPDATED : SORT_RECOMMEND;
                    // Picking the order already in use does nothing; a new order clears the list
                    // and reloads from page 1.
                    if (!sortOrder.equals(sort)) {
                        sortOrder = sort;
                        positionAdapter.clearData();
                        page = 1;
                        loadPositions();
                    }
                }
            });
            // Reflects a recommended sort passed in through startWithType.
            if (SORT_RECOMMEND.equals(sortOrder))
                sortPopup.setSelectedPosition(1);
        }
        sortPopup.showAtOffset(10);
    }

    private void showDutyPopup() {
        // Duties not fetched yet: show a wait message instead of opening the popup.
        if (AppGlobals.dutyList == null) {
            showToastRes(R.string.wait);
            return;
        }

        // Item i is built from dutyList entry i, which lets the click position index straight back
        // into dutyList.
        List<String> dutyItems = new ArrayList<String>();
        for (Duty duty : AppGlobals.dutyList) {
            dutyItems.add(duty.getDuty_photo());
        }
        // Unlike the sort popup, this one is rebuilt on every open, so it reflects the current
        // duty list.
        dutyPopup = new PopupBuilder(this)
                .setAnchor(toolbar)
                .setContentLayout(R.layout.dialog_grid_classify)
                .setItemLayout(R.layout.item_talent_classify_dialog)
                .setMode(3)
                .setItems(dutyItems)
                .show();
        dutyPopup.setListener(new PopupBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // Clears old rows, switches the filter and title, closes the popup, then reloads
                // from page 1.
                positionAdapter.clearData();
                selectedDuty = AppGlobals.dutyList.get(position);
                titleView.setText(selectedDuty.getDuty_name());
                dutyPopup.dismiss();
                page = 1;
                loadPositions();
            }
        });
        dutyPopup.showAsDropDown();
    }

    @Override
    public void onSelect(Duty duty) {
        dutyDialog.dismiss();
        selectedDuty = duty;
        titleView.setText(duty.getDuty_name());
        loadPositions();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        PositionData item = positionAdapter.getItem(position);
        EmploymentActivity.start(this, item.getId());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        scrollOffset = offset;
    }

    /**
     * Called by the list when the user reaches its end; advances page so loadPositions appends the
     * next batch.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadPositions();
    }

    @Override
    public void onRetry() {
        setupSwipeListener();
        if (AppGlobals.dutyList == null) {
            loadDuties();
        }
    }

    private boolean hasDuties() {
        return AppGlobals.dutyList != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While either popup is showing, a touch anywhere only dismisses it and is not passed on
        // to the views beneath; the duty popup is checked first.
        if (dutyPopup != null && dutyPopup.isShowing()) {
            dutyPopup.dismiss();
            return false;
        } else if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
