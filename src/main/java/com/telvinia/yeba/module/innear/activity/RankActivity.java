/*
 * Ranking screen with tabbed pages from RankPagerAdapter and a toolbar button that opens a popup
 * to choose day, week, month or total. selectedIndex starts at 1 (week) and indexes sortItems.
 * Choosing an item stores the index, refreshes the pages and updates both the button text and the
 * popup's selection. While the popup is open, the next touch only closes it.
 */
package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.dialog.OccupyPopup;
import com.telvinia.yeba.module.innear.adapter.RankPagerAdapter;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.ArrayList;

/**
 * 夜吧榜
 */
public class RankActivity extends BaseInnearActivity implements View.OnClickListener,
        OccupyPopup.OnItemSelectListener {

    private ArrayList<Item> sortItems;
    public int selectedIndex = 1; // 默认值：1=周
    private RankPagerAdapter rankAdapter;

    private OccupyPopup sortPopup;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RankActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The order here fixes the meaning of selectedIndex: 0 day, 1 week, 2 month, 3 total.
        sortItems = new ArrayList<>();
        sortItems.add(new Item(0, getString(R.string.day_list)));
        sortItems.add(new Item(0, getString(R.string.week_list)));
        sortItems.add(new Item(0, getString(R.string.mon_list)));
        sortItems.add(new Item(0, getString(R.string.total_list)));

        rightView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_sort),
                null, null, null);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setText(sortItems.get(selectedIndex).getDescription());

        TabLayout tabLayout = (TabLayout) getView2(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) getView2(R.id.vPager);
        // Keeps up to three pages on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(3);
        rankAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(rankAdapter);
        tabLayout.setupWithViewPager(viewPager);

        sortPopup = new OccupyPopup(rightView);
        sortPopup.setItems(sortItems);
        sortPopup.setOnItemSelectListener(this);
        sortPopup.setSelectedIndex(selectedIndex);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.rank);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    public void onClick(View v) {
        // Opens the popup 10dp from the corner at the bottom edge of the tapped button.
        sortPopup.showAtCorner(DensityUtil.dp2px(this, 10.0F), v.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onItemSelected(int which) {
        // 选择日/周/月/总Tab
        selectedIndex = which;
        // selectedIndex is public and is updated before the pages are refreshed.
        rankAdapter.refreshPages();

        rightView.setText(sortItems.get(which).getDescription());
        sortPopup.setSelectedIndex(which);
    }
}
