/*
 * A list dialog opened from an OccupyScreenBaseFragment. It shows one of two global lists,
 * depending on the parent fragment's type, and reports the tapped index back to that parent. The
 * selected position and the allowMulti flag are set before showing and handed to the adapter when
 * the views are built.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.fragment.OccupyScreenBaseFragment;
import com.telvinia.yeba.module.innear.fragment.OccupyScreenFragment;
import com.telvinia.yeba.module.innear.fragment.OccupyVideoFragment;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.LoadRecyclerView;

public class OccupyRecyclerDialog extends BaseRedPacketDialog implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {

    private LoadRecyclerView recyclerView;
    private OccupyScreenAdapter occupyAdapter;
    private int selectedPosition;
    private OccupyScreenBaseFragment parentCallback;
    private boolean allowMulti;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_occupydialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the stored position on each start, so the highlight matches a setPosition call
        // made after the views were built.
        occupyAdapter.setSelectedPosition(selectedPosition);
    }

    @Override
    protected void initViews(View view) {
        getDialog().setCanceledOnTouchOutside(true);

        // The dialog must be shown with an OccupyScreenBaseFragment as its parent fragment, or
        // this cast throws.
        parentCallback = (OccupyScreenBaseFragment) getParentFragment();
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        occupyAdapter = new OccupyScreenAdapter(recyclerView, selectedPosition, allowMulti);
        recyclerView.setAdapter(occupyAdapter);
        // An OccupyScreenFragment parent gets AppGlobals.occupyScreenList, and an
        // OccupyVideoFragment parent gets occupyScreenHistory. Any other subclass leaves the
        // adapter without data.
        if (parentCallback instanceof OccupyScreenFragment) {
            occupyAdapter.setDatas(AppGlobals.occupyScreenList);
        } else if (parentCallback instanceof OccupyVideoFragment) {
            occupyAdapter.setDatas(AppGlobals.occupyScreenHistory);
        }
        occupyAdapter.setOnRVItemClickListener(this);
    }

    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {


        // The tapped index is stored, reported to the parent through onPayTypeChanged, and the
        // dialog then closes.
        selectedPosition = position;
        this.setPosition(selectedPosition);
        parentCallback.onPayTypeChanged(selectedPosition);
        dismiss();
    }

    public void setAllowMulti(boolean allowMulti) {
        this.allowMulti = allowMulti;
    }
}
