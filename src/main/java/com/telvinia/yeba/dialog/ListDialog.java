/*
 * A fixed list of three choices, built from the string resources alone, in_love and search_love,
 * with the current choice highlighted. Tapping a different row reports its index to the listener
 * and closes the dialog. Tapping the highlighted row does nothing.
 */
package com.telvinia.yeba.dialog;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinia.yeba.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends BaseBottomDialog implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {
    private ListAdapter listAdapter;
    /**
     * Index of the current choice, from 0 to 2 in the order set in initViews. It defaults to 0, so
     * the first row is highlighted unless setSelectedIndex is called.
     */
    private int selectedIndex;
    protected OnItemSelectedListener onItemSelectedListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the rows so that a selectedIndex set after initViews still shows as highlighted.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new ListAdapter(recyclerView);

        // These positions are the values reported to the listener, so reordering them changes what
        // each value means.
        List<String> items = new ArrayList<>(3);
        items.add(getString(R.string.alone));//0
        items.add(getString(R.string.in_love));//1
        items.add(getString(R.string.search_love));//2
        listAdapter.setDatas(items);
        recyclerView.setAdapter(listAdapter);

        listAdapter.setOnRVItemClickListener(this);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // With no listener set, taps are ignored and the dialog stays open.
        if (position != selectedIndex && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(position);
            dismiss();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }


    class ListAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<String> {

        public ListAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_dialog);

        }

        @Override
        protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper helper, int position, String item) {
            TextView textView = helper.getTextView(R.id.tv);
            textView.setText(item);

            // Both branches set the text and background colors, because a recycled row may still
            // carry the other state.
            if (position == selectedIndex) {
                textView.setBackgroundColor(getActivity().getResources().getColor(R.color.light_red));
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(getActivity().getResources().getColor(R.color.text_white));
                textView.setBackgroundColor(Color.parseColor("#2E2E2E"));
            }
        }
    }
}
