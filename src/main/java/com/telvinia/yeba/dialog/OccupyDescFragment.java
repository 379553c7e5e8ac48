/*
 * Page that shows the time, explanation and condition text of the occupy activity held by its
 * parent OccupyActivityDialog. initData finds the views and reads the activity from the parent,
 * then afterInit fills them, so afterInit relies on initData having run first.
 */
package com.telvinia.yeba.dialog;

import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivity;

public class OccupyDescFragment extends BaseFragment {
    private TextView timeText;
    private TextView areaText;
    private TextView levelText;
    private OccupyActivity occupyActivity;
    private OccupyActivityDialog parentFragment;

    @Override
    protected void afterInit() {
        timeText.setText(occupyActivity.getTime_text());
        areaText.setText(occupyActivity.getAct_explain());
        levelText.setText(occupyActivity.getCondition_text());
    }

    @Override
    protected void initData() {
        // The cast fails unless this fragment is a child of an OccupyActivityDialog.
        parentFragment = (OccupyActivityDialog) getParentFragment();
        occupyActivity = parentFragment.activity;
        timeText = (TextView) findView(R.id.tv_time);
        areaText = (TextView) findView(R.id.tv_area);
        levelText = (TextView) findView(R.id.tv_level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_occupy_desc;
    }
}
