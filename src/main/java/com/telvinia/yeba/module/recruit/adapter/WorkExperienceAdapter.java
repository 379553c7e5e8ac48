/*
 * Binds WorkExperience entries to rows showing duty name, company, a month range and job content.
 * The editable flag picks the layout variant: in edit mode tv_edit is shown and clickable and the
 * range goes into tv_time2, otherwise it goes into tv_time1.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.WorkExperience;

/**
 * 工作经历
 */
public class WorkExperienceAdapter extends BGARecyclerViewAdapter<WorkExperience> {

    private boolean editable;

    public WorkExperienceAdapter(RecyclerView recyclerView, int itemViewId, boolean editable) {
        super(recyclerView, itemViewId);
        this.editable = editable;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, WorkExperience model) {
        TextView mTvJob = helper.getTextView(R.id.tv_job);
        TextView mTvWorkplace = helper.getTextView(R.id.tv_workplace);
        TextView mTvContent = helper.getTextView(R.id.tv_content);
        TextView mTvTime;

        if (editable) {
            TextView mTvEdit = helper.getTextView(R.id.tv_edit);
            mTvTime = helper.getTextView(R.id.tv_time2);
            mTvEdit.setVisibility(View.VISIBLE);
        } else {
            mTvTime = helper.getTextView(R.id.tv_time1);
        }

        mTvJob.setText(model.getDuty().getDuty_name());
        mTvWorkplace.setText(model.getCompany());
        // Both times must contain at least one '-', and only the first two parts are used, e.g. a
        // start of "a-b-c" and an end of "d-e-f" show as "a.b-d.e".
        String[] start = model.getStart_time().split("-");
        String[] End = model.getEnd_time().split("-");
        mTvTime.setText(start[0] + "." + start[1] + "-"
                + End[0] + "." + End[1]);
        mTvContent.setText(model.getJob_content());
        mTvTime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // The click listener is registered only in edit mode, matching the only case where tv_edit
        // is made visible.
        if (editable) {
            helper.setItemChildClickListener(R.id.tv_edit);
        }
    }
}
