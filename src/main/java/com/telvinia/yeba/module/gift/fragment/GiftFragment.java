/*
 * Shows one page of up to eight gifts from the global gift list in a four-column grid inside a
 * parent send-gift dialog. The "type" argument picks which slice of eight to show. A tap turns the
 * cell position into a global list index, stores it and the gift on the parent dialog, marks the
 * gift selected and redraws its cell. clearSelect unmarks whatever the dialog currently holds.
 * initData must have run before a click or clearSelect, since it sets the dialog and adapter.
 */
package com.telvinia.yeba.module.gift.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.dialog.SendGiftDialog;
import com.telvinia.yeba.module.gift.adapter.SendGiftAdapter;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.util.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物的fragment
 */

public class GiftFragment extends BaseFragment implements BGAOnRVItemClickListener {
    private SendGiftAdapter adapter;
    private List<Gift> gifts;
    private int type;
    private SendGiftDialog dialog;
    private RecyclerView recyclerView4;
    private GridLayoutManager layoutManager;

    @Override
    protected void afterInit() {

    }

    public View getFirstItemView() {
        // Returns null when position 0 has not been laid out yet.
        return layoutManager.findViewByPosition(0);
    }

    @Override
    protected void initData() {
        gifts = new ArrayList<>();
        // The parent fragment must be a SendGiftDialog, or this cast throws.
        dialog = (SendGiftDialog) getParentFragment();
        type = getArguments().getInt("type");

        // Copies global indices type*8 up to type*8+7, stopping early at the list end; type 2 with
        // 20 gifts yields indices 16 to 19.
        for (int i = type * 8; i < ((type + 1) * 8) && i < AppGlobals.giftList.size(); i++) {
            gifts.add(AppGlobals.giftList.get(i));
        }

        recyclerView4 = (RecyclerView) findView(R.id.rv);
        layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView4.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged redraws the selected cell at once instead of
        // cross-fading it.
        recyclerView4.setItemAnimator(null);
        adapter = new SendGiftAdapter(recyclerView4);
        adapter.setDatas(gifts);
        recyclerView4.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift;
    }

    public static GiftFragment newInstance(int type) {
        GiftFragment giftFragment = new GiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        giftFragment.setArguments(bundle);
        return giftFragment;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        /** 礼物逻辑 */
        int index = type * 8 + position;
        if (dialog.selectedGiftIndex != index) {
            dialog.selectGift(position);
        }
        // Local position maps to a global index: type 1, position 3 gives 11.
        dialog.selectedGiftIndex = type * 8 + position;
        dialog.gift = AppGlobals.giftList.get(dialog.selectedGiftIndex);
        dialog.gift.setSelect(true);
        // Taking the index modulo 8 turns it back into this page's cell, so 11 refreshes cell 3.
        adapter.notifyItemChanged(dialog.selectedGiftIndex % 8);

        dialog.setSendEnabled(true);
    }

    public void clearSelect(int i) {
        // A negative index means no gift is selected, so there is nothing to unmark.
        if (dialog != null && dialog.selectedGiftIndex >= 0) {
            AppGlobals.giftList.get(dialog.selectedGiftIndex).setSelect(false);
            adapter.notifyItemChanged(dialog.selectedGiftIndex % 8);
        }
    }
}
