/*
 * Picks a year and a month on top of ResumeChooseDialog. The inherited list holds the years 1990
 * through 2017, and a second RecyclerView holds the month numbers. Callers set it up before
 * showing it with buildYears, then setYear or setInitialPosition, then setDefaultMonth and
 * setListener. Both lists snap items to their center, and when a scroll settles each list stores
 * and highlights the snapped index. When the current year is chosen, the month list is cut down to
 * the months reached so far. Confirm reports the year as text and the month as a two-digit string.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.EdgeSpacingDecoration;
import com.telvinia.yeba.module.recruit.adapter.ChooseResumeAdapter;
import com.obdanex.yebabase.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class ChooseDateDialog extends ResumeChooseDialog {
    private final int startYear = 1990;
    /**
     * Last selectable year, 2017. Together with startYear this gives 28 year entries, at positions
     * 0 to 27.
     */
    private final int endYear = 1990 + 27;
    protected OnDateChosenListener onDateChosenListener;
    private boolean firstScroll = true;
    private RecyclerView monthRecyclerView;
    private int currentYear;
    /**
     * Zero-based month index. Only the month scroll listener and the current-year clamp in
     * initRecyclerView change it.
     */
    private int selectedMonthIndex = 0;
    /**
     * Zero-based month that onStart highlights and scrolls to. It is set through setDefaultMonth.
     */
    private int defaultMonth = 0;
    /**
     * Month labels "1" to "N" that back the month list. fillDays rewrites this list in place.
     */
    private List<String> dayList = new ArrayList<>();
    private ChooseResumeAdapter monthAdapter;
    /**
     * One-based month read from the current date. Like currentYear, it stays 0 until
     * parseCurrentDate runs.
     */
    private int currentMonth;

    @Override
    public ResumeChooseDialog setInitialPosition(int initialPosition) {
        // The inherited position is treated as a year here, so setYear clamps it and turns it into
        // a list index.
        return setYear(initialPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        monthAdapter.setSelectedIndex(defaultMonth);
        // The centering scroll runs 300 ms later on the UI thread, not inside onStart itself.
        monthRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPositionCentered(monthRecyclerView, monthRecyclerView.getContext(), defaultMonth);
            }
        }, 300);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        monthRecyclerView = (RecyclerView) v.findViewById(R.id.rv_month);
        monthAdapter = new ChooseResumeAdapter(monthRecyclerView);
        monthAdapter.setDatas(dayList);

        monthRecyclerView.setAdapter(monthAdapter);
        setupMonthList();

        v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means nothing is selected in that list. In that case the listener is skipped
                // rather than given a partial date.
                if (onDateChosenListener != null && selectedPosition != -1 && selectedMonthIndex != -1) {
                    int month = selectedMonthIndex + 1;
                    // Turns the indexes into text. Year position 25 and month index 2 give "2015"
                    // and "03", and month index 10 gives "11" with no padding.
                    onDateChosenListener.onDateChosen("" + (selectedPosition + startYear), month > 9 ? "" + month : "0" + month);
                }
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs last in initViews. Until it has run, currentYear is 0 and no year position can
        // match it.
        parseCurrentDate();
    }

    private void parseCurrentDate() {
        // Takes the first two dash-separated fields of DateUtils2.now() as year and month. A value
        // without a dash throws here when split[1] is read.
        String[] split = DateUtils2.now().split("-");
        currentYear = Integer.parseInt(split[0]);
        currentMonth = Integer.parseInt(split[1]);
    }

    private void setupMonthList() {
        final LinearSnapHelper linearSnapHelper2 = new LinearSnapHelper();
        linearSnapHelper2.attachToRecyclerView(monthRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        monthRecyclerView.setLayoutManager(layoutManager);
        EdgeSpacingDecoration edgeSpacingDecoration2 = new EdgeSpacingDecoration(getContext(), true);
        monthRecyclerView.addItemDecoration(edgeSpacingDecoration2);
        monthRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is SCROLL_STATE_IDLE. The very first state change is also accepted, so
                // the snapped month is recorded once even if that first event is not idle.
                if (newState == 0 || firstScroll) {
                    if (firstScroll)
                        firstScroll = false;
                    // The adapter position of the view the snap helper centers becomes the
                    // selected month.
                    selectedMonthIndex = layoutManager.getPosition(linearSnapHelper2.findSnapView(layoutManager));
                    monthAdapter.setSelectedIndex(selectedMonthIndex);
                }
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        final LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        EdgeSpacingDecoration edgeSpacingDecoration = new EdgeSpacingDecoration(getContext(), true);
        recyclerView.addItemDecoration(edgeSpacingDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same rule as the month list, but driven by the inherited initialScroll flag.
                if (newState == 0 || initialScroll) {
                    if (initialScroll)
                        initialScroll = false;
                    selectedPosition = layoutManager.getPosition(linearSnapHelper.findSnapView(layoutManager));
                    adapter.setSelectedIndex(selectedPosition);

                    // In the current year only the months up to now are offered. With currentMonth
                    // 5 the list becomes 1 to 5, and a selected index of 8 is clamped to 4.
                    if (selectedPosition + startYear == currentYear) {
                        fillDays(currentMonth);
                        if (selectedMonthIndex > currentMonth - 1) {
                            selectedMonthIndex = currentMonth - 1;
                            monthAdapter.setSelectedIndex(selectedMonthIndex);
                        }
                        monthAdapter.notifyDataSetChanged();
                    } else if ((selectedPosition + startYear != currentYear) && (dayList.size() != 12 /*刷新月份数据*/)) {
                        fillDays(12);
                        monthAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void setListener(OnDateChosenListener listener) {
        this.onDateChosenListener = listener;
    }

    public ChooseDateDialog setDefaultMonth(int month) {
        // Turns the one-based month into an index, so 3 becomes 2.
        this.defaultMonth = month - 1;
        return this;
    }

    public ChooseDateDialog setYear(int initialYear) {
        // Years outside the range are clamped: 1985 becomes position 0 and 2020 becomes position
        // 27.
        if (initialYear > endYear) {
            initialYear = endYear;
        }
        if (initialYear < startYear) {
            initialYear = startYear;
        }
        this.initialPosition = initialYear - startYear;
        return this;
    }

    public ChooseDateDialog buildYears() {
        // Appends to the inherited items list, so each call adds another 28 entries.
        for (int i = startYear; i <= endYear; i++) {
            items.add("" + i);
        }

        // 构造默认月份
        fillDays(12);
        return this;
    }


    /**
     * Clears dayList and refills it with "1" through the given count; a count of 0 leaves it
     * empty. Once the list is on screen, callers notify monthAdapter after calling this.
     */
    private void fillDays(int months) {
        dayList.clear();
        for (int i = 1; i < (months + 1); i++) {
            dayList.add("" + i);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog__choose_date;
    }

    public interface OnDateChosenListener {
        void onDateChosen(String year, String month);
    }
}
