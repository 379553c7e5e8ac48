package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.MagicTextView;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;

import cn.bingoogolapple.a.a.f;
import cn.bingoogolapple.a.a.h;
import cn.bingoogolapple.a.a.j;

public class MagicColorAdapter extends h<MagicColor> implements f {

    private int selectedPosition = 0;
    private OnColorSelectedListener adapterListener;

    public MagicColorAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_magic);
        a(this);
    }

    public void setListener(OnColorSelectedListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    protected void a(j helper, int position, MagicColor item) {
        MagicTextView magic = helper.e(R.id.magicTextView);
        Context context = magic.getContext();
        helper.g(R.id.tv_gold).setText(item.getId() < 0 ? context.getString(R.string.free) : context.getString(R.string.fill_Yb, item.getYb()));
        magic.setText(item.getName());
        magic.setTextColor(item.getMultiColors());
        helper.e(R.id.constraintlayout).setSelected(item.isSelect());
    }

    public interface OnColorSelectedListener {
        void onColorSelected(MagicColor magicColor);
    }

    // Moves the selection to the clicked item and reports the new color
    @Override
    public void b(ViewGroup parent, View childView, int position) {
        if (position != selectedPosition) {
            c_3.get(selectedPosition).setSelect(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            c_3.get(selectedPosition).setSelect(true);
            notifyItemChanged(selectedPosition);
            if (adapterListener != null) {
                adapterListener.onColorSelected(c_3.get(position));
            }
        }
    }

}
