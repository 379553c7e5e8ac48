package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.a.a.h;
import cn.bingoogolapple.a.a.j;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.WorkExperience;

/**
 * 工作经历
 */
public class WorkExperienceAdapter extends h<WorkExperience> {

    private boolean editable;

    public WorkExperienceAdapter(RecyclerView recyclerView, int itemViewId, boolean editable) {
        super(recyclerView, itemViewId);
        this.editable = editable;
    }

    @Override
    protected void a(j helper, int position, WorkExperience model) {
        TextView mTvJob = helper.g(R.id.tv_job);
        TextView mTvWorkplace = helper.g(R.id.tv_workplace);
        TextView mTvContent = helper.g(R.id.tv_content);
        TextView mTvTime;

        if (editable) {
            TextView mTvEdit = helper.g(R.id.tv_edit);
            mTvTime = helper.g(R.id.tv_time2);
            mTvEdit.setVisibility(View.VISIBLE);
        } else {
            mTvTime = helper.g(R.id.tv_time1);
        }

        mTvJob.setText(model.getDuty().getDuty_name());
        mTvWorkplace.setText(model.getCompany());
        String[] start = model.getStart_time().split("-");
        String[] End = model.getEnd_time().split("-");
        mTvTime.setText(start[0] + "." + start[1] + "-"
                + End[0] + "." + End[1]);
        mTvContent.setText(model.getJob_content());
        mTvTime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void a(j helper) {
        if (editable) {
            helper.b(R.id.tv_edit);
        }
    }
}
